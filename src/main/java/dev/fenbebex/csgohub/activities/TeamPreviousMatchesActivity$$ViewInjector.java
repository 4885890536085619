/*
 * Binds the three view fields of a TeamPreviousMatchesActivity to views in its layout and sets
 * them back to null on reset. Unlike the Steam status injector it calls no base class injector,
 * since this activity binds all its views itself.
 */
package dev.fenbebex.csgohub.activities;

import android.view.View;

import butterknife.ButterKnife;

import dev.fenbebex.csgohub.R;

public class TeamPreviousMatchesActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final dev.fenbebex.csgohub.activities.TeamPreviousMatchesActivity target, Object source) {

        View view;
        // The finder raises an error naming this field when the id is missing from the layout.
        view = finder.findRequiredView(source, R.id.lvEndedMatches,
                "field 'lvEndedMatches'");
        target.lvEndedMatches = (android.widget.ListView) view;
        view = finder.findRequiredView(source, R.id.toolbar,
                "field 'toolbar'");
        target.toolbar = (android.support.v7.widget.Toolbar) view;
        view = finder.findRequiredView(source, R.id.progress_bar,
                "field 'progress_bar'");
        target.progress_bar = (android.widget.ProgressBar) view;
    }

    public static void reset(dev.fenbebex.csgohub.activities.TeamPreviousMatchesActivity target) {
        target.lvEndedMatches = null;
        target.toolbar = null;
        target.progress_bar = null;
    }
}
