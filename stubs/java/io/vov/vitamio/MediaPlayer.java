// Stand-in for io.vov.vitamio.MediaPlayer (Vitamio): only the prepared callback the app implements.
package io.vov.vitamio;

public class MediaPlayer {

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }
}
