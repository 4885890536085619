/*
 * Binds the dialog activity's three views from the layout into its fields by id, and nulls them
 * again.
 */
package dev.fenbebex.csgohub;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

public class MatchInformationDialogActivity$$ViewInjector
{
	/**
	 * For each field, looks up the view in source through the finder, passing a field description
	 * for its error text, then casts it to the field's type. It only works after the layout has
	 * been set.
	 */
	public static void inject(final ButterKnife.Finder finder, final dev.fenbebex.csgohub.MatchInformationDialogActivity target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.progress_bar, "field 'progress_bar'");
		target.progress_bar = (android.widget.ProgressBar) view;
		view = finder.findRequiredView(source, R.id.tvMatchTeams, "field 'tvMatchTeams'");
		target.tvMatchTeams = (android.widget.TextView) view;
		view = finder.findRequiredView(source, R.id.tvMatchMapsResult, "field 'tvMatchMapsResult'");
		target.tvMatchMapsResult = (android.widget.TextView) view;
	}

	/**
	 * Clears the same three fields so the target drops its view references.
	 */
	public static void reset(dev.fenbebex.csgohub.MatchInformationDialogActivity target) {
		target.progress_bar = null;
		target.tvMatchTeams = null;
		target.tvMatchMapsResult = null;
	}
}
