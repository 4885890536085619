/*
 * Binds the activity's twelve layout views to the matching fields of a ScorebotActivity and clears
 * them again. inject looks up each view by resource id in the given source, casts it to the
 * field's widget type and stores it; it also wires the hide-controls button to the activity's
 * showHide method. reset sets the same twelve fields back to null, so it should follow inject when
 * the views are let go.
 */
package dev.fenbebex.csgohub.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.inqbarna.tablefixheaders.TableFixHeaders;

import dev.fenbebex.csgohub.R;

public class ScorebotActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ScorebotActivity target, Object source) {
    View view;
    // findRequiredView fails at once if the id is absent from the source, and the text argument
    // names the field in that error. A widget of the wrong type fails at the cast on the next
    // line.
    view = finder.findRequiredView(source, R.id.tvScore, "field 'tvScore'");
    target.tvScore = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvLog, "field 'tvLog'");
    target.tvLog = (TextView) view;
    view = finder.findRequiredView(source, R.id.bConnect, "field 'bConnect'");
    target.bConnect = (Button) view;
    view = finder.findRequiredView(source, R.id.bDisconnect, "field 'bDisconnect'");
    target.bDisconnect = (Button) view;
    view = finder.findRequiredView(source, R.id.etId, "field 'etId'");
    target.etId = (EditText) view;
    view = finder.findRequiredView(source, R.id.bFontSize, "field 'bFontSize'");
    target.bFontSize = (Button) view;
    view = finder.findRequiredView(source, R.id.tableScoreboard, "field 'tableScoreboard'");
    target.tableScoreboard = (TableFixHeaders) view;
    view = finder.findRequiredView(source, R.id.bHideControls, "field 'bHideControls' and method 'showHide'");
    target.bHideControls = (Button) view;
    // The debouncing listener drops clicks that arrive in quick succession, so one tap toggles the
    // controls only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
         @Override public void doClick(
           View p0
         ) {
           target.showHide();
         }
       });
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = (ScrollView) view;
    view = finder.findRequiredView(source, R.id.cbScorebotWakelock, "field 'cbScorebotWakeLock'");
    target.cbScorebotWakeLock = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.tvRoundTime, "field 'tvRoundTime'");
    target.tvRoundTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
  }

  /**
   * Clears exactly the fields that inject sets, including bHideControls; its click listener stays
   * on the view itself.
   */
  public static void reset(ScorebotActivity target) {
    target.tvScore = null;
    target.tvLog = null;
    target.bConnect = null;
    target.bDisconnect = null;
    target.etId = null;
    target.bFontSize = null;
    target.tableScoreboard = null;
    target.bHideControls = null;
    target.scrollView = null;
    target.cbScorebotWakeLock = null;
    target.tvRoundTime = null;
    target.toolbar = null;
  }
}
