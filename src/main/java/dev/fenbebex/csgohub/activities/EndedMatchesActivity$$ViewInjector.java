/*
 * Binds EndedMatchesActivity's view fields to views looked up through a ButterKnife Finder, and
 * clears them on reset. inject first runs the ToolBarBaseActivity binder so the inherited fields
 * are set, then fetches each id as a required view and casts it to its field's type; reset calls
 * the parent reset first, then nulls the same fields.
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

public class EndedMatchesActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, EndedMatchesActivity target, Object source) {
    ToolBarBaseActivity$$ViewInjector.inject(finder, target, source);

    View view;
    // The quoted text names the field in the error findRequiredView raises when the id is absent
    // from the source; the cast after it fails if the layout holds a view of another type.
    view = finder.findRequiredView(source, R.id.lvEndedMatches, "field 'lvEndedMatches'");
    target.lvEndedMatches = (ListView) view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progress_bar'");
    target.progress_bar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.swiperefresh, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = (SwipeRefreshLayout) view;
  }

  public static void reset(EndedMatchesActivity target) {
    ToolBarBaseActivity$$ViewInjector.reset(target);
    target.lvEndedMatches = null;
    target.toolbar = null;
    target.progress_bar = null;
    target.mSwipeRefreshLayout = null;
  }
}
