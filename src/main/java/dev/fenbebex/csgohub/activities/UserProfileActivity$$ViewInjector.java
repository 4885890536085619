/*
 * Binds the profile activity's grid and toolbar from its layout by id, casting each found view to
 * its field type. ButterKnife's findRequiredView fails with the quoted field description when an
 * id is missing. Reset sets both fields back to null.
 */
package dev.fenbebex.csgohub.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;

import dev.fenbebex.csgohub.R;

public class UserProfileActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final UserProfileActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lvUserProfile, "field 'lvUserProfile'");
    target.lvUserProfile = (ObservableRecyclerView) view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
  }

  public static void reset(UserProfileActivity target) {
    target.lvUserProfile = null;
    target.toolbar = null;
  }
}
