/*
 * Binds SettingsActivity's toolbar: inject looks up the view of id toolbar as a required view and
 * stores it in the field, and reset sets the field back to null.
 */
package dev.fenbebex.csgohub.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import dev.fenbebex.csgohub.R;

public class SettingsActivity$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, final SettingsActivity target, Object source)
  {
    View view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar)view;
  }

  public static void reset(SettingsActivity target)
  {
    target.toolbar = null;
  }
}
