/*
 * Full-screen player activity that plays the stream address passed in the intent's URL extra
 * through a Vitamio VideoView with a media controller. onCreate binds the views, registers the
 * activity as the prepare listener and starts playback once the Vitamio libraries are present.
 * onPrepared then hides the empty view and shows the player.
 */
package dev.fenbebex.csgohub.stream.twitch;

import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import dev.fenbebex.csgohub.R;
import dev.fenbebex.csgohub.classes.EmptyView;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class TwitchVitamioActivity extends ActionBarActivity implements MediaPlayer.OnPreparedListener {

    @InjectView(R.id.videoView)
    VideoView videoView;

    @InjectView(android.R.id.empty)
    EmptyView emptyView;

    @InjectView(R.id.player)
    View player;

    public static final String URL = "url";

    @Override
    protected void onCreate(Bundle bundle) {
        // The no-title feature is requested before super.onCreate and setContentView, because
        // window features must be set before content is added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(bundle);
        setContentView(R.layout.activity_twitch_video);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Injection runs after setContentView so the ids resolve in the inflated layout.
        ButterKnife.inject(this);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnPreparedListener(this);
        // check vitamio library: until it is installed nothing is played
        if (!LibsChecker.checkVitamioLibs(this))
            return;
        playVideo();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the full-screen flag is cleared on pause, so keep-screen-on stays set.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    /**
     * The stream address comes from the URL extra. If the intent has no URL extra, a toast is
     * shown and the activity closes.
     */
    public void playVideo() {

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(URL)) {
            videoView.setVideoURI(Uri.parse(getIntent().getExtras().getString(URL)));
            videoView.start();
        } else {
            Toast.makeText(this, "Unable to load stream link", Toast.LENGTH_LONG).show();
            finish();
        }
    }


    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Called once the stream is prepared, so the empty view covers the wait until playback can
        // start.
        emptyView.setVisibility(View.GONE);
        player.setVisibility(View.VISIBLE);
    }
}
