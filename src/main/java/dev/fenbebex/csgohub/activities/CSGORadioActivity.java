/*
 * Controls background radio playback by sending action intents to BackgroundAudioService, and
 * shows the player state it receives as RadioResult events on the default EventBus. onCreate binds
 * the views, starts the service in the foreground and registers for events. Each click sends an
 * intent and sets the three buttons' enabled state at once, and later events set the status text
 * and the same buttons again. The enabled state of the buttons doubles as the known player state:
 * Play reads Stop's state to choose between resuming and starting anew.
 */
package dev.fenbebex.csgohub.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.malinskiy.materialicons.IconDrawable;
import com.malinskiy.materialicons.Iconify;

import de.greenrobot.event.EventBus;

import dev.fenbebex.csgohub.R;
import dev.fenbebex.csgohub.ToolBarBaseActivity;
import dev.fenbebex.csgohub.classes.RadioResult;
import dev.fenbebex.csgohub.service.BackgroundAudioService;

/**
 * A single click listener serves all three buttons, and onClick tells them apart by view id.
 */
public class CSGORadioActivity extends ToolBarBaseActivity implements View.OnClickListener {

    @InjectView(R.id.ivPlay)
    ImageView ivPlay;
    @InjectView(R.id.ivPause)
    ImageView ivPause;
    @InjectView(R.id.ivStop)
    ImageView ivStop;
    @InjectView(R.id.tvRadioEvent)
    TextView tvRadioEvent;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Registered in onCreate and unregistered in onDestroy, so events reach this activity only
     * while it exists.
     */
    private EventBus bus = EventBus.getDefault();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_csgoradio);
        // Must follow setContentView, since the generated injector looks each id up in the content
        // just set, including the base class's fields.
        ButterKnife.inject(this);
        getSupportActionBar().setTitle("CSGORadio");

        //inits the imageviews
        ivPlay.setImageDrawable(new IconDrawable(this, Iconify.IconValue.md_play_arrow)
                .colorRes(R.color.md_divider_white)
                .actionBarSize());
        ivPause.setImageDrawable(new IconDrawable(this, Iconify.IconValue.md_pause)
                .colorRes(R.color.md_divider_white)
                .actionBarSize());
        ivStop.setImageDrawable(new IconDrawable(this, Iconify.IconValue.md_stop)
                .colorRes(R.color.md_divider_white)
                .actionBarSize());

        // Playback is requested as soon as the screen opens, without waiting for a tap.
        Intent playIntent = new Intent(this, BackgroundAudioService.class)
                .setAction(BackgroundAudioService.STARTFOREGROUND_ACTION);
        startService(playIntent);

        // Play starts disabled because playback was just requested, and a later event from the
        // service sets the full button state.
        ivPlay.setEnabled(false);

        // Registration comes after the views are bound, because onEvent writes to them.
        bus.register(this);

        ivPlay.setOnClickListener(this);
        ivPause.setOnClickListener(this);
        ivStop.setOnClickListener(this);
    }

    /**
     * EventBus finds this handler by its onEvent name and its RadioResult parameter. The event
     * name is compared with the service's action constants, and a name matching none of them is
     * shown as raw text without changing any button.
     */
    public void onEvent(RadioResult event) {
        if(event.getName().equals(BackgroundAudioService.PAUSE_ACTION)){
            tvRadioEvent.setText("Paused");
            ivPlay.setEnabled(true);
            ivPause.setEnabled(false);
            ivStop.setEnabled(true);
        }
        else if(event.getName().equals(BackgroundAudioService.STOP_ACTION)){
            tvRadioEvent.setText("Stopped");
            ivPlay.setEnabled(true);
            ivPause.setEnabled(false);
            ivStop.setEnabled(false);
        }
        else if(event.getName().equals(BackgroundAudioService.PLAY_ACTION)){
            tvRadioEvent.setText("Playing");
            ivPlay.setEnabled(false);
            ivPause.setEnabled(true);
            ivStop.setEnabled(true);
        } else if(event.getName().equals(BackgroundAudioService.PLAYER_ERROR)){
            tvRadioEvent.setText("Error. CSGORadio may be down.");
            ivPlay.setEnabled(true);
            ivPause.setEnabled(false);
            ivStop.setEnabled(false);

            // restart the service and then stop it to reset the player
            ivPlay.performClick();
            ivStop.performClick();
        }
        else{
            tvRadioEvent.setText(event.getName());
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy keeps events from reaching views that are being
        // torn down.
        bus.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.ivPause:
                // The status is set right away, before the service confirms; a PAUSE event later
                // replaces it with "Paused".
                tvRadioEvent.setText(getResources().getString(R.string.pause));
                ivPause.setEnabled(false);
                ivStop.setEnabled(true);
                ivPlay.setEnabled(true);
                Intent pauseIntent = new Intent(this, BackgroundAudioService.class)
                        .setAction(BackgroundAudioService.PAUSE_ACTION);
                startService(pauseIntent);
                break;
            case R.id.ivPlay:
                // Stop is still enabled only while paused: then the player resumes, else the service starts anew.
                String playAction = ivStop.isEnabled() ? BackgroundAudioService.PLAY_ACTION : BackgroundAudioService.STARTFOREGROUND_ACTION;
                // Play is disabled at once, so a second tap cannot resend the action; the loading
                // text stays until the service posts an event.
                tvRadioEvent.setText(getResources().getString(R.string.loading));
                ivPause.setEnabled(true);
                ivStop.setEnabled(true);
                ivPlay.setEnabled(false);
                Intent playIntent = new Intent(this, BackgroundAudioService.class)
                        .setAction(playAction);
                startService(playIntent);
                break;
            case R.id.ivStop:
                // Only Play stays enabled, and that matches the state Play's branch uses to decide
                // on a fresh foreground start.
                tvRadioEvent.setText(getResources().getString(R.string.stop));
                ivPause.setEnabled(false);
                ivStop.setEnabled(false);
                ivPlay.setEnabled(true);
                Intent stopIntent = new Intent(this, BackgroundAudioService.class)
                        .setAction(BackgroundAudioService.STOP_ACTION);
                startService(stopIntent);
                break;
        }
    }
}
