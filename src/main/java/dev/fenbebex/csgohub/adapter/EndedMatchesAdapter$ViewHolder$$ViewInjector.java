/*
 * Binds each view field of EndedMatchesAdapter.ViewHolder to its child view by resource id, and
 * clears the fields again. ButterKnife.inject, called from the holder's constructor, reaches
 * inject here with the row view as the source. reset nulls the fields so the holder drops its
 * references to that row's views.
 */
package dev.fenbebex.csgohub.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.android.gms.ads.AdView;

import dev.fenbebex.csgohub.R;

public class EndedMatchesAdapter$ViewHolder$$ViewInjector {
    /**
     * Each required lookup fails with the quoted field name when the row layout lacks the id. Each
     * cast assumes that id's widget type, so layout ids and field types must agree.
     */
    public static void inject(ButterKnife.Finder finder, final EndedMatchesAdapter.ViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tvEndedMatchTimeAgo, "field 'tvEndedMatchTimeAgo'");
        target.tvEndedMatchTimeAgo = (TextView) view;
        view = finder.findRequiredView(source, R.id.tvEndedMatchMapResult, "field 'tvEndedMatchMapResult'");
        target.tvEndedMatchMapResult = (TextView) view;
        view = finder.findRequiredView(source, R.id.tvTeamOneName, "field 'tvTeamOneName'");
        target.tvTeamOneName = (TextView) view;
        view = finder.findRequiredView(source, R.id.tvTeamTwoName, "field 'tvTeamTwoName'");
        target.tvTeamTwoName = (TextView) view;
        view = finder.findRequiredView(source, R.id.ivTeamOneFlag, "field 'ivTeamOneFlag'");
        target.ivTeamOneFlag = (ImageView) view;
        view = finder.findRequiredView(source, R.id.ivTeamTwoFlag, "field 'ivTeamTwoFlag'");
        target.ivTeamTwoFlag = (ImageView) view;
        view = finder.findRequiredView(source, R.id.adView, "field 'adView'");
        target.adView = (AdView) view;
    }

    public static void reset(EndedMatchesAdapter.ViewHolder target) {
        target.tvEndedMatchTimeAgo = null;
        target.tvEndedMatchMapResult = null;
        target.tvTeamOneName = null;
        target.tvTeamTwoName = null;
        target.ivTeamOneFlag = null;
        target.ivTeamTwoFlag = null;
        target.adView = null;
    }
}
