/*
 * Binds the views of SingleInventoryHistoryActivity: inject looks up the toolbar and the
 * lvInventoryHistory RecyclerView by id as required views, casts them and stores each in its
 * field, and reset sets both fields back to null.
 */
package dev.fenbebex.csgohub.activities;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import dev.fenbebex.csgohub.R;

public class SingleInventoryHistoryActivity$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, final SingleInventoryHistoryActivity target, Object source)
  {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = ((Toolbar)view);
    view = finder.findRequiredView(source, R.id.lvInventoryHistory, "field 'lvInventoryHistory'");
    target.lvInventoryHistory = ((RecyclerView)view);
  }

  public static void reset(SingleInventoryHistoryActivity target)
  {
    target.toolbar = null;
    target.lvInventoryHistory = null;
  }
}
