/*
 * Binds the fields of a SteamStatusActivity to views in its inflated layout and clears them again.
 * inject first runs the base class injector, then looks up each id through the finder and casts
 * the view to the field's type. reset clears the base fields first, then nulls the four fields
 * here.
 */
package dev.fenbebex.csgohub.activities;

import android.view.View;

import butterknife.ButterKnife;

import dev.fenbebex.csgohub.R;

public class SteamStatusActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final dev.fenbebex.csgohub.activities.SteamStatusActivity target, Object source) {
        dev.fenbebex.csgohub.ToolBarBaseActivity$$ViewInjector.inject(finder, target, source);

        View view;
        // The text names the field for the error the finder raises when a required view is absent
        // from the layout.
        view = finder.findRequiredView(source, R.id.lvSteamStatus,
                "field 'lvSteamStatus'");
        target.lvSteamStatus = (android.support.v7.widget.RecyclerView) view;
        view = finder.findRequiredView(source, R.id.toolbar,
                "field 'toolbar'");
        target.toolbar = (android.support.v7.widget.Toolbar) view;
        view = finder.findRequiredView(source, R.id.progress_bar,
                "field 'progress_bar'");
        target.progress_bar = (android.widget.ProgressBar) view;
        view = finder.findRequiredView(source, R.id.swiperefresh,
                "field 'mSwipeRefreshLayout'");
        target.mSwipeRefreshLayout = (android.support.v4.widget.SwipeRefreshLayout) view;
    }

    public static void reset(dev.fenbebex.csgohub.activities.SteamStatusActivity target) {
        dev.fenbebex.csgohub.ToolBarBaseActivity$$ViewInjector.reset(target);
        target.lvSteamStatus = null;
        target.toolbar = null;
        target.progress_bar = null;
        target.mSwipeRefreshLayout = null;
    }
}
