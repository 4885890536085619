/*
 * Binds the activity's list, progress bar and toolbar fields to views found by id in the given
 * source, after the base toolbar activity's own bindings, and clears them again on reset.
 */
package dev.fenbebex.csgohub.activities;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import dev.fenbebex.csgohub.R;
import dev.fenbebex.csgohub.ToolBarBaseActivity$$ViewInjector;

public class MajorCompetitionActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final dev.fenbebex.csgohub.activities.MajorCompetitionActivity target, Object source) {
    ToolBarBaseActivity$$ViewInjector.inject(finder, target, source);
        View view;
    // findRequiredView fails with the quoted field description when no view has the id, so a
    // layout lacking any of these ids stops binding here.
    view = finder.findRequiredView(source, R.id.lvMajorCompetition, "field 'lvMajorCompetition'");
    target.lvMajorCompetition = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progress_bar'");
    target.progress_bar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
  }

  public static void reset(dev.fenbebex.csgohub.activities.MajorCompetitionActivity target) {
    ToolBarBaseActivity$$ViewInjector.reset(target);
    target.lvMajorCompetition = null;
    target.progress_bar = null;
    target.toolbar = null;
  }
}
