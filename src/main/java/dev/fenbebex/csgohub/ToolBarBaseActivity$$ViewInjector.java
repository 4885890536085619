/*
 * Binds the required view with id toolbar from the given source into ToolBarBaseActivity's toolbar
 * field as a Toolbar, and sets that field back to null on reset.
 */
package dev.fenbebex.csgohub;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

public class ToolBarBaseActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ToolBarBaseActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
  }

  public static void reset(ToolBarBaseActivity target) {
    target.toolbar = null;
  }
}
