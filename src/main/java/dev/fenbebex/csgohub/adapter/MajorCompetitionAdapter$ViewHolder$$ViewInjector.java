/*
 * Binds MajorCompetitionAdapter.ViewHolder's two team names, two team images, group view and notes
 * view by resource id when ButterKnife.inject runs in the holder's constructor.
 */
package dev.fenbebex.csgohub.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import dev.fenbebex.csgohub.R;

public class MajorCompetitionAdapter$ViewHolder$$ViewInjector {
    /**
     * Each lookup is required and fails with the quoted field name if the row layout lacks the id.
     * Each cast assumes that id's widget type.
     */
    public static void inject(ButterKnife.Finder finder, final MajorCompetitionAdapter.ViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tvTeamOneName, "field 'tvTeamOneName'");
        target.tvTeamOneName = (TextView) view;
        view = finder.findRequiredView(source, R.id.ivTeamOneImage, "field 'ivTeamOneImage'");
        target.ivTeamOneImage = (ImageView) view;
        view = finder.findRequiredView(source, R.id.tvTeamTwoName, "field 'tvTeamTwoName'");
        target.tvTeamTwoName = (TextView) view;
        view = finder.findRequiredView(source, R.id.ivTeamTwoImage, "field 'ivTeamTwoImage'");
        target.ivTeamTwoImage = (ImageView) view;
        view = finder.findRequiredView(source, R.id.tvGroup, "field 'tvGroup'");
        target.tvGroup = (TextView) view;
        view = finder.findRequiredView(source, R.id.tvNotes, "field 'tvNotes'");
        target.tvNotes = (TextView) view;
    }

    /**
     * Nulls all six fields so the holder releases the row's views.
     */
    public static void reset(MajorCompetitionAdapter.ViewHolder target) {
        target.tvTeamOneName = null;
        target.ivTeamOneImage = null;
        target.tvTeamTwoName = null;
        target.ivTeamTwoImage = null;
        target.tvGroup = null;
        target.tvNotes = null;
    }
}
