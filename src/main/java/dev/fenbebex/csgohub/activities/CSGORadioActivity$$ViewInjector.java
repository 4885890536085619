/*
 * Binds the view fields of CSGORadioActivity from its inflated layout and clears them again.
 * inject first runs the base class injector so inherited fields are bound, then looks up each id
 * with findRequiredView and casts the result to the field's type. reset follows the same order:
 * base fields first, then this class's references are set to null.
 */
package dev.fenbebex.csgohub.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import dev.fenbebex.csgohub.R;
import dev.fenbebex.csgohub.ToolBarBaseActivity$$ViewInjector;

// Generated code from Butter Knife. Do not modify!
public class CSGORadioActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CSGORadioActivity target, Object source) {
    ToolBarBaseActivity$$ViewInjector.inject(finder, target, source);

    View view;
    // The description string names the field in the error raised when this id is absent from the
    // source.
    view = finder.findRequiredView(source, R.id.ivPlay, "field 'ivPlay'");
    target.ivPlay = (ImageView) view;
    view = finder.findRequiredView(source, R.id.ivPause, "field 'ivPause'");
    target.ivPause = (ImageView) view;
    view = finder.findRequiredView(source, R.id.ivStop, "field 'ivStop'");
    target.ivStop = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tvRadioEvent, "field 'tvRadioEvent'");
    target.tvRadioEvent = (TextView) view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
  }

  public static void reset(CSGORadioActivity target) {
    ToolBarBaseActivity$$ViewInjector.reset(target);

    target.ivPlay = null;
    target.ivPause = null;
    target.ivStop = null;
    target.tvRadioEvent = null;
    target.toolbar = null;
  }
}
