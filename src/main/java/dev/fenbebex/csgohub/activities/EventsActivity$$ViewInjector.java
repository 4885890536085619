/*
 * Binds EventsActivity's progress bar, RecyclerView and toolbar fields to required views from the
 * Finder's source, after the ToolBarBaseActivity binder has run. A missing id makes
 * findRequiredView fail, and a view of another type fails the cast; reset clears the same fields
 * after the parent reset.
 */
package dev.fenbebex.csgohub.activities;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import dev.fenbebex.csgohub.R;
import dev.fenbebex.csgohub.ToolBarBaseActivity$$ViewInjector;

public class EventsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, EventsActivity target, Object source) {
    ToolBarBaseActivity$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progress_bar'");
    target.progress_bar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.lvEvents, "field 'lvEvents'");
    target.lvEvents = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
  }

  /**
   * Nulls the fields so the activity no longer holds the views after reset.
   */
  public static void reset(EventsActivity target) {
    ToolBarBaseActivity$$ViewInjector.reset(target);
    target.progress_bar = null;
    target.lvEvents = null;
    target.toolbar = null;
  }
}
