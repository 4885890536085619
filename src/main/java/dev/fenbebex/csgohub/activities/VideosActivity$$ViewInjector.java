/*
 * Binds the video screen's list, progress bar and swipe-refresh layout from the view source into
 * VideosActivity fields, after the toolbar base class binds its own views; reset nulls the same
 * fields in the same order.
 */
package dev.fenbebex.csgohub.activities;

import android.view.View;

import butterknife.ButterKnife;

import dev.fenbebex.csgohub.R;

public class VideosActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final dev.fenbebex.csgohub.activities.VideosActivity target, Object source) {
    dev.fenbebex.csgohub.ToolBarBaseActivity$$ViewInjector.inject(finder, target, source);
    View view;
    // The lvVideos field is bound to the view with id lvNews; findRequiredView fails with the
    // given description if the layout lacks it.
    view = finder.findRequiredView(source, R.id.lvNews, "field 'lvVideos'");
    target.lvVideos = (android.widget.ListView) view;
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progress_bar'");
    target.progress_bar = (android.widget.ProgressBar) view;
    view = finder.findRequiredView(source, R.id.swiperefresh, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = (android.support.v4.widget.SwipeRefreshLayout) view;
  }

  public static void reset(VideosActivity target) {
    dev.fenbebex.csgohub.ToolBarBaseActivity$$ViewInjector.reset(target);
    target.lvVideos = null;
    target.progress_bar = null;
    target.mSwipeRefreshLayout = null;
  }
}
