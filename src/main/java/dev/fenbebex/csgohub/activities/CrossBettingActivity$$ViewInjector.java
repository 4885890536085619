/*
 * Binds the view fields of CrossBettingActivity from its layout and wires the calculate button's
 * click to target.calculate(). Each id is looked up with findRequiredView, which fails if the id
 * is missing, and the result is cast to the field's type. reset nulls every bound field in the
 * same order, and the click listener already set on the button is left in place.
 */
package dev.fenbebex.csgohub.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.rengwuxian.materialedittext.MaterialEditText;

import dev.fenbebex.csgohub.R;

// Generated code from Butter Knife. Do not modify!
public class CrossBettingActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CrossBettingActivity target, Object source) {
    View view;
    // One lookup serves both the field and the click binding, so the description names both.
    view = finder.findRequiredView(source, R.id.bCalculate, "field 'bCalculate' and method 'calculate'");
    target.bCalculate = (Button) view;
    // The debouncing listener drops taps that follow one another too closely and forwards the rest
    // to calculate, so one quick double tap runs a single calculation.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.calculate();
        }
      });
    view = finder.findRequiredView(source, R.id.etLoungeTeamAOdds, "field 'etLoungeTeamAOdds'");
    target.etLoungeTeamAOdds = (MaterialEditText) view;
    view = finder.findRequiredView(source, R.id.etLoungeTeamBOdds, "field 'etLoungeTeamBOdds'");
    target.etLoungeTeamBOdds = (MaterialEditText) view;
    view = finder.findRequiredView(source, R.id.etTNTeamAOdds, "field 'etTNTeamAOdds'");
    target.etTNTeamAOdds = (MaterialEditText) view;
    view = finder.findRequiredView(source, R.id.etTNTeamBOdds, "field 'etTNTeamBOdds'");
    target.etTNTeamBOdds = (MaterialEditText) view;
    view = finder.findRequiredView(source, R.id.etBudget, "field 'etBudget'");
    target.etBudget = (MaterialEditText) view;
    view = finder.findRequiredView(source, R.id.tvResult, "field 'tvResult'");
    target.tvResult = (TextView) view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
  }

  public static void reset(CrossBettingActivity target) {
    target.bCalculate = null;
    target.etLoungeTeamAOdds = null;
    target.etLoungeTeamBOdds = null;
    target.etTNTeamAOdds = null;
    target.etTNTeamBOdds = null;
    target.etBudget = null;
    target.tvResult = null;
    target.toolbar = null;
  }
}
