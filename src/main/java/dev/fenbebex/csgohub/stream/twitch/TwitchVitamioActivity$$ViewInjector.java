/*
 * Binds the three views of TwitchVitamioActivity from the source by id, failing with the field's
 * name if a view is missing, and reset clears them again.
 */
package dev.fenbebex.csgohub.stream.twitch;

import android.view.View;

import butterknife.ButterKnife;

import dev.fenbebex.csgohub.R;
import dev.fenbebex.csgohub.classes.EmptyView;

import io.vov.vitamio.widget.VideoView;

public class TwitchVitamioActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TwitchVitamioActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, android.R.id.empty, "field 'emptyView'");
    target.emptyView = (EmptyView) view;
    view = finder.findRequiredView(source, R.id.videoView, "field 'videoView'");
    target.videoView = (VideoView) view;
    view = finder.findRequiredView(source, R.id.player, "field 'player'");
    target.player = view;
  }

  /**
   * Nulls every injected field so the activity no longer holds its views.
   */
  public static void reset(TwitchVitamioActivity target) {
    target.emptyView = null;
    target.videoView = null;
    target.player = null;
  }
}
