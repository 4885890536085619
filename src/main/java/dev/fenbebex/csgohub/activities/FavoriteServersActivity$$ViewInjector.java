/*
 * Binds the favorite-servers screen's list, toolbar and floating button from a view source onto
 * the activity's fields, and clears them again. inject runs the parent toolbar screen's binding
 * first and then looks up each view by id and casts it; reset mirrors this by nulling the same
 * three fields after the parent's reset.
 */
package dev.fenbebex.csgohub.activities;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.melnykov.fab.FloatingActionButton;

import dev.fenbebex.csgohub.R;
import dev.fenbebex.csgohub.ToolBarBaseActivity$$ViewInjector;

public class FavoriteServersActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FavoriteServersActivity target, Object source) {
    ToolBarBaseActivity$$ViewInjector.inject(finder, target, source);
    View view;
    // findRequiredView reports the quoted field name when the id is absent, so a layout missing
    // any of these views stops injection.
    view = finder.findRequiredView(source, R.id.lvFavoriteServers, "field 'lvFavoriteServers'");
    target.lvFavoriteServers = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.fab, "field 'fab'");
    target.fab = (FloatingActionButton) view;
  }

  public static void reset(FavoriteServersActivity target) {
    ToolBarBaseActivity$$ViewInjector.reset(target);
    target.lvFavoriteServers = null;
    target.toolbar = null;
    target.fab = null;
  }
}
