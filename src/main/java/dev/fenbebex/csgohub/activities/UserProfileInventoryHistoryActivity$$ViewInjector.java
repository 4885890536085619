/*
 * Binds the history list and the toolbar from the layout by id into the history activity's fields,
 * casting each view to its declared type. ButterKnife's findRequiredView fails, naming the field,
 * when a view is absent. Reset clears both fields.
 */
package dev.fenbebex.csgohub.activities;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import dev.fenbebex.csgohub.R;

public class UserProfileInventoryHistoryActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final UserProfileInventoryHistoryActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lvUserProfileInventoryHistory, "field 'lvUserProfileInventoryHistory'");
    target.lvUserProfileInventoryHistory = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
  }

  public static void reset(UserProfileInventoryHistoryActivity target) {
    target.lvUserProfileInventoryHistory = null;
    target.toolbar = null;
  }
}
