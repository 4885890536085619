/*
 * Looks up seven views of C4TimerActivity by id with findRequiredView: two TextViews, two
 * CheckBoxes, a ProgressBar, a SeekBar and the Toolbar. Each one is cast to its widget type and
 * assigned to the field of the same name. The quoted field name is the description the finder uses
 * if a view is missing. reset sets all seven fields back to null.
 */
package dev.fenbebex.csgohub.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import dev.fenbebex.csgohub.R;

public class C4TimerActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final C4TimerActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvTimer, "field 'tvTimer'");
    target.tvTimer = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvThreshold, "field 'tvThreshold'");
    target.tvThreshold = (TextView) view;
    view = finder.findRequiredView(source, R.id.cbNormalMMTime, "field 'cbNormalMMTime'");
    target.cbNormalMMTime = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.cbVoiceActivator, "field 'cbVoiceActivator'");
    target.cbVoiceActivator = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.pbTimer, "field 'pbTimer'");
    target.pbTimer = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.sbThreshold, "field 'sbThreshold'");
    target.sbThreshold = (SeekBar) view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
  }

  public static void reset(C4TimerActivity target) {
    target.tvTimer = null;
    target.tvThreshold = null;
    target.cbNormalMMTime = null;
    target.cbVoiceActivator = null;
    target.pbTimer = null;
    target.sbThreshold = null;
    target.toolbar = null;
  }
}
