/*
 * Binds the MatchActivity view fields: inject looks up each layout id through the ButterKnife
 * finder on the given source and casts the found view into the matching field, and reset sets the
 * same fourteen fields back to null. Both methods cover the same field list, so a field added to
 * one must also be added to the other.
 */
package dev.fenbebex.csgohub.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;

import dev.fenbebex.csgohub.R;

/**
 * Helper class used by ButterKnife to inject views declared in 'MatchActivity'. You should not
 * modify the contents of this class and instead let ButterKnife create it for you. These methods
 * will not be called by your application directly and are left public only because they need to be
 * accessed from a different class in the same package.
 *
 * @see butterknife.ButterKnife
 */
public class MatchActivity$$ViewInjector {
  /**
   * source is the object the views are searched in, here the activity passed from
   * ButterKnife.inject(this). Every lookup is required, so an id absent from the layout stops
   * injection with an error naming the quoted field, instead of leaving that field null.
   */
  public static void inject(ButterKnife.Finder finder, final MatchActivity target, Object source) {
    View view;
    // One local view variable is reused for every lookup; each cast must match the widget type
    // declared in the layout, or it fails with a ClassCastException.
    view = finder.findRequiredView(source, R.id.rlMatchFull, "field 'rlMatchFull'");
    target.rlMatchFull = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.ivTeamOneImage, "field 'ivTeamOneImage'");
    target.ivTeamOneImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.ivTeamTwoImage, "field 'ivTeamTwoImage'");
    target.ivTeamTwoImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tvBestOf, "field 'tvBestOf'");
    target.tvBestOf = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvTeamOneName, "field 'tvTeamOneName'");
    target.tvTeamOneName = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvTeamTwoName, "field 'tvTeamTwoName'");
    target.tvTeamTwoName = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvTeamOneNameSmall, "field 'tvTeamOneNameSmall'");
    target.tvTeamOneNameSmall = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvTeamTwoNameSmall, "field 'tvTeamTwoNameSmall'");
    target.tvTeamTwoNameSmall = (TextView) view;
    // The ids here are spelled tvTeamOnePLayers and tvTeamTwoPLayers while the fields use
    // tvTeamOnePlayers; the id must match the layout resource and the field name must match the
    // activity.
    view = finder.findRequiredView(source, R.id.tvTeamOnePLayers, "field 'tvTeamOnePlayers'");
    target.tvTeamOnePlayers = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvTeamTwoPLayers, "field 'tvTeamTwoPlayers'");
    target.tvTeamTwoPlayers = (TextView) view;
    view = finder.findRequiredView(source, R.id.llMatchFull, "field 'llMatchFull'");
    target.llMatchFull = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.scroll, "field 'scroll'");
    target.scroll = (ObservableScrollView) view;
    view = finder.findRequiredView(source, R.id.ivEventImage, "field 'ivEventImage'");
    target.ivEventImage = (ImageView) view;
  }

  /**
   * Drops the activity's view references; any access to these fields after this and before a new
   * inject sees null.
   */
  public static void reset(MatchActivity target) {
    target.rlMatchFull = null;
    target.ivTeamOneImage = null;
    target.ivTeamTwoImage = null;
    target.tvBestOf = null;
    target.tvTeamOneName = null;
    target.tvTeamTwoName = null;
    target.tvTeamOneNameSmall = null;
    target.tvTeamTwoNameSmall = null;
    target.tvTeamOnePlayers = null;
    target.tvTeamTwoPlayers = null;
    target.llMatchFull = null;
    target.toolbar = null;
    target.scroll = null;
    target.ivEventImage = null;
  }
}
