// Stand-in for io.vov.vitamio.widget.VideoView (Vitamio): the platform VideoView, reporting prepared to a Vitamio listener.
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreparedListener(final MediaPlayer.OnPreparedListener l) {
        super.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                // Hands the listener a new, empty MediaPlayer, not the player that was prepared,
                // which is what Vitamio's VideoView passes.
                l.onPrepared(new MediaPlayer());
            }
        });
    }
}
