/*
 * Binds the upcoming matches screen's views to the activity's fields, and clears them again.
 * inject runs the base toolbar activity's binding first. It then looks up the list, progress bar,
 * toolbar and swipe refresh layout by id and casts each into its field. reset calls the base reset
 * and sets the same four fields to null.
 */
package dev.fenbebex.csgohub.activities;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import dev.fenbebex.csgohub.R;
import dev.fenbebex.csgohub.ToolBarBaseActivity$$ViewInjector;

public class UpcomingMatchesActivity$$ViewInjector {

  public static void inject(ButterKnife.Finder finder, final UpcomingMatchesActivity target, Object source) {
    ToolBarBaseActivity$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.lvUpcomingMatches, "field 'lvUpcomingMatches'");
		target.lvUpcomingMatches = (ListView) view;
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progress_bar'");
		target.progress_bar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
		target.toolbar = (Toolbar) view;
    // The layout id differs from the field name; the description string names the field.
    view = finder.findRequiredView(source, R.id.swiperefresh, "field 'mSwipeRefreshLayout'");
		target.mSwipeRefreshLayout = (SwipeRefreshLayout) view;
  }

  public static void reset(UpcomingMatchesActivity target) {
    ToolBarBaseActivity$$ViewInjector.reset(target);
    target.lvUpcomingMatches = null;
    target.progress_bar = null;
    target.toolbar = null;
    target.mSwipeRefreshLayout = null;
  }

}
