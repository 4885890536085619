/*
 * Robolectric tests for the radio screen and BackgroundAudioService, in which the activity sends
 * commands as started-service intents and the test hands each one to the service. deliver takes
 * the next intent the activity started, rebuilds the service if it stopped itself, feeds it the
 * intent with a rising startId, and advances the main looper 600 ms so playback and the status
 * text settle. setUp opens the screen, which issues the first start intent; tap clicks a control
 * and delivers what it sends. The last two tests drive the service's MediaPlayer, read from its mp
 * field, with a chosen invalid-state behaviour.
 */
package dev.fenbebex.csgohub;

import android.app.Notification;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import dev.fenbebex.csgohub.activities.CSGORadioActivity;
import dev.fenbebex.csgohub.service.BackgroundAudioService;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RadioTest {

    private ActivityController<CSGORadioActivity> controller;
    private ServiceController<BackgroundAudioService> service;
    /**
     * Increases with each delivered intent, as the system numbers separate start requests.
     */
    private int startId;

    @Before
    public void setUp() {
        TestSupport.standIns();
        controller = Robolectric.buildActivity(CSGORadioActivity.class).setup();
        deliver();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        service.destroy();
    }

    private void deliver() {
        Intent intent = shadowOf(controller.get()).getNextStartedService();
        // getNextStartedService consumes the intent, so each call sees the next command the
        // activity sent, and it must target BackgroundAudioService.
        assertEquals(BackgroundAudioService.class.getName(), intent.getComponent().getClassName());
        // A service that stopped itself, as after Stop, is destroyed and rebuilt, the way the
        // system starts a new instance for the next command.
        if (service != null && shadowOf(service.get()).isStoppedBySelf()) {
            service.destroy();
            service = null;
        }
        if (service == null) {
            service = Robolectric.buildService(BackgroundAudioService.class, intent).create();
        }
        service.withIntent(intent).startCommand(0, ++startId);
        // 600 ms lets the player's posted preparation and start run, and lets the screen's status
        // update.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private void tap(int id) {
        controller.get().findViewById(id).performClick();
        deliver();
    }

    private String state() {
        return ((TextView) controller.get().findViewById(R.id.tvRadioEvent)).getText().toString();
    }

    /** The radio screen plays on open, pauses, resumes, stops and plays again through the service. */
    @Test
    public void playsPausesAndStops() {
        assertEquals("Playing", state());
        Notification n = shadowOf(service.get()).getLastForegroundNotification();
        // The playing notification is posted in the foreground under the service's
        // FOREGROUND_SERVICE id.
        assertEquals(BackgroundAudioService.FOREGROUND_SERVICE, shadowOf(service.get()).getLastForegroundNotificationId());
        assertEquals("[Playing]", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // FLAG_ONGOING_EVENT keeps the notification from being dismissed while the radio plays.
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Play is disabled while playing and enabled again after pause.
        assertFalse(controller.get().findViewById(R.id.ivPlay).isEnabled());
        tap(R.id.ivPause);
        assertEquals("Paused", state());
        assertTrue(controller.get().findViewById(R.id.ivPlay).isEnabled());
        tap(R.id.ivPlay);
        assertEquals("Playing", state());
        tap(R.id.ivStop);
        assertEquals("Stopped", state());
        // Stop makes the service stop itself and leave the foreground; the Play tap that follows
        // goes through deliver, which builds a new instance.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        tap(R.id.ivPlay);
        assertEquals("Playing", state());
    }

    /** A tap on the radio notification opens the radio screen. */
    @Test
    public void notificationOpensTheRadioScreen() {
        ShadowPendingIntent tapIntent = shadowOf(shadowOf(service.get()).getLastForegroundNotification().contentIntent);
        assertTrue(tapIntent.isActivityIntent());
        assertEquals(CSGORadioActivity.class.getName(), tapIntent.getSavedIntent().getComponent().getClassName());
    }

    /** The paused notification keeps its small icon and buttons, and its Play resumes. */
    @Test
    public void pausedNotificationKeepsItsButtons() {
        tap(R.id.ivPause);
        Notification paused = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("[Paused]", paused.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(paused.getSmallIcon());
        // The paused notification keeps three actions; the saved intent of actions[1] is replayed
        // straight into the service, as a tap on that button would, and playback resumes.
        assertEquals(3, paused.actions.length);
        service.withIntent(shadowOf(paused.actions[1].actionIntent).getSavedIntent()).startCommand(0, ++startId);
        shadowOf(getMainLooper()).idle();
        assertEquals("Playing", state());
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification().getSmallIcon());
    }

    /** Play tapped while the stream still prepares leaves the player to start once prepared. */
    @Test
    public void playWhilePreparingWaitsForTheStream() {
        // A separate service built without an intent, so its player starts from scratch.
        ServiceController<BackgroundAudioService> fresh = Robolectric.buildService(BackgroundAudioService.class).create();
        MediaPlayer player = ReflectionHelpers.getField(fresh.get(), "mp");
        // The real player's answer to a call in the wrong state: the error state and onError.
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // PLAY follows STARTFOREGROUND with no looper idle in between, so it arrives while the
        // stream is still preparing; in that state, a start call on the emulated player would
        // drive it into its error state.
        fresh.withIntent(new Intent(BackgroundAudioService.STARTFOREGROUND_ACTION)).startCommand(0, 1);
        fresh.withIntent(new Intent(BackgroundAudioService.PLAY_ACTION)).startCommand(0, 2);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        // Once the looper has run, the player is playing and the notification reads Playing.
        assertTrue(player.isPlaying());
        assertEquals("[Playing]", shadowOf(fresh.get()).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        fresh.destroy();
    }

    /** A failed stream shows an error notification with its small icon, and Stop then ends the service. */
    @Test
    public void stopAfterStreamError() {
        MediaPlayer player = ReflectionHelpers.getField(service.get(), "mp");
        // Robolectric's player asserts where the real one throws IllegalStateException.
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        // Simulates the stream server dying; under ASSERT, any later player call made in the wrong
        // state fails the test.
        shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        Notification n = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("[Error - May be down]", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(n.getSmallIcon());
        // STOP after the error must still make the service stop itself.
        service.withIntent(new Intent(BackgroundAudioService.STOP_ACTION)).startCommand(0, ++startId);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }
}
