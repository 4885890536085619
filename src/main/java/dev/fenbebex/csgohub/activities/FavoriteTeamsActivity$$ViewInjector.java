/*
 * Binds the favorite-teams screen's views. inject looks up the list and the floating button in the
 * given source and stores them on the activity, and reset sets both fields back to null.
 */
package dev.fenbebex.csgohub.activities;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.melnykov.fab.FloatingActionButton;

import dev.fenbebex.csgohub.R;
import dev.fenbebex.csgohub.ToolBarBaseActivity$$ViewInjector;

public class FavoriteTeamsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FavoriteTeamsActivity target, Object source) {
    // The parent toolbar views are bound first, so the base activity's fields are filled as well.
    ToolBarBaseActivity$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.lvFavoriteTeam, "field 'lvFavoriteTeam'");
    target.lvFavoriteTeam = (ListView) view;
    view = finder.findRequiredView(source, R.id.fab, "field 'fab'");
    target.fab = (FloatingActionButton) view;
  }

  public static void reset(FavoriteTeamsActivity target) {
    ToolBarBaseActivity$$ViewInjector.reset(target);

    target.lvFavoriteTeam = null;
    target.fab = null;
  }
}
