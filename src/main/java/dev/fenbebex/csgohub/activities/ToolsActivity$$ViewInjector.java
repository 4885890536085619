/*
 * Binds the tools screen's list and toolbar views to the activity's fields, and clears them again.
 * inject first runs the base toolbar activity's binding, then looks up each view by id and casts
 * it into its field. reset undoes the base binding and sets both fields to null.
 */
package dev.fenbebex.csgohub.activities;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import dev.fenbebex.csgohub.R;
import dev.fenbebex.csgohub.ToolBarBaseActivity$$ViewInjector;

public class ToolsActivity$$ViewInjector {

  public static void inject(ButterKnife.Finder finder, final ToolsActivity target, Object source) {
    ToolBarBaseActivity$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.lvTools, "field 'lvTools'");
		target.lvTools = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
		target.toolbar = (Toolbar) view;
  }

  public static void reset(ToolsActivity target) {
    ToolBarBaseActivity$$ViewInjector.reset(target);
    target.lvTools = null;
    target.toolbar = null;
  }

}
