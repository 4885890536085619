/*
 * Binds the weapon stats list, header image and toolbar from the view source into
 * WeaponStatsActivity fields, and reset nulls those same fields; unlike the videos binder, it
 * calls no base-class binder.
 */
package dev.fenbebex.csgohub.activities;

import android.view.View;

import butterknife.ButterKnife;

import dev.fenbebex.csgohub.R;

public class WeaponStatsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final dev.fenbebex.csgohub.activities.WeaponStatsActivity target, Object source) {
    View view;
    // findRequiredView fails when an id is missing, so the layout must hold all three views.
    view = finder.findRequiredView(source, R.id.lvWeaponStats, "field 'lvWeaponStats'");
    target.lvWeaponStats = (android.widget.ListView) view;
    view = finder.findRequiredView(source, R.id.ivListViewHeaderImage, "field 'ivListViewHeaderImage'");
    target.ivListViewHeaderImage = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (android.support.v7.widget.Toolbar) view;
  }

  public static void reset(WeaponStatsActivity target) {
    target.lvWeaponStats = null;
    target.ivListViewHeaderImage = null;
    target.toolbar = null;
  }
}
