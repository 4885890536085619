/*
 * Binds the news list screen's views to fields of NewsListActivity and clears them again. inject
 * first runs the ToolBarBaseActivity injector, then looks up each id in source through the finder
 * and casts the view to the field's type. reset mirrors this: it runs the parent reset, then nulls
 * the same four fields.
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

public class NewsListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final NewsListActivity target, Object source) {
    ToolBarBaseActivity$$ViewInjector.inject(finder, target, source);
    View view;
    // The text argument names the target field for the finder, which can report that field when
    // the id is absent from source.
    view = finder.findRequiredView(source, R.id.lvNews, "field 'lvNews'");
    target.lvNews = (ListView) view;
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progress_bar'");
    target.progress_bar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.swiperefresh, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = (SwipeRefreshLayout) view;
  }

  public static void reset(NewsListActivity target) {
    ToolBarBaseActivity$$ViewInjector.reset(target);
    target.lvNews = null;
    target.progress_bar = null;
    target.toolbar = null;
    target.mSwipeRefreshLayout = null;
  }
}
