/*
 * Binds each view of an upcoming-match row to the matching field of
 * UpcomingMatchesAdapter.ViewHolder, and clears those fields again. ButterKnife.inject in the
 * holder's constructor reaches this class by its name. inject looks each view up by resource id,
 * casts it and stores it in the field. reset sets the same eight fields back to null.
 */
package dev.fenbebex.csgohub.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.android.gms.ads.AdView;

import dev.fenbebex.csgohub.R;
import dev.fenbebex.csgohub.classes.CountdownChronometer;

/**
 * ViewInjector for dev.fenbebex.csgohub.adapter.UpcomingMatchesAdapter$ViewHolder
 * 
 * @see android.view.View
 */
public class UpcomingMatchesAdapter$ViewHolder$$ViewInjector {
	/**
	 * findRequiredView throws when an id is absent, naming the quoted field in its message, so a
	 * row layout missing any of these ids fails here instead of leaving a null field. A view of
	 * the wrong class fails at its cast.
	 */
	public static void inject(ButterKnife.Finder finder,
			final dev.fenbebex.csgohub.adapter.UpcomingMatchesAdapter.ViewHolder target,
			Object view) {
		View __view__;

		__view__ = finder.findRequiredView(view, R.id.tvTeamOneName,
				"field 'tvTeamOneName'");
		target.tvTeamOneName = (TextView) __view__;

		__view__ = finder.findRequiredView(view, R.id.tvTeamTwoName,
				"field 'tvTeamTwoName'");
		target.tvTeamTwoName = (TextView) __view__;

		__view__ = finder.findRequiredView(view, R.id.tvCountDown,
				"field 'tvCountDown'");
		// The layout's tvCountDown element must itself be a CountdownChronometer, not a plain
		// TextView, or this cast throws.
		target.tvCountDown = (CountdownChronometer) __view__;

		__view__ = finder.findRequiredView(view, R.id.ivTeamOneFlag,
				"field 'ivTeamOneFlag'");
		target.ivTeamOneFlag = (ImageView) __view__;

		__view__ = finder.findRequiredView(view, R.id.ivTeamTwoFlag,
				"field 'ivTeamTwoFlag'");
		target.ivTeamTwoFlag = (ImageView) __view__;

		__view__ = finder.findRequiredView(view, R.id.ivFavorite,
				"field 'ivFavorite'");
		target.ivFavorite = (ImageView) __view__;

		__view__ = finder.findRequiredView(view, R.id.tvEventName,
				"field 'tvEventName'");
		target.tvEventName = (TextView) __view__;

		__view__ = finder.findRequiredView(view, R.id.adView, "field 'adView'");
		target.adView = (AdView) __view__;
	}

	/**
	 * Drops the holder's references to the row views. It does not touch the views themselves.
	 */
	public static void reset(
			dev.fenbebex.csgohub.adapter.UpcomingMatchesAdapter.ViewHolder target) {
		target.tvTeamOneName = null;
		target.tvTeamTwoName = null;
		target.tvCountDown = null;
		target.ivTeamOneFlag = null;
		target.ivTeamTwoFlag = null;
		target.ivFavorite = null;
		target.tvEventName = null;
		target.adView = null;
	}
}
