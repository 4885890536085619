package dev.fenbebex.csgohub;

import android.app.Notification;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPendingIntent;

import java.time.Duration;

import dev.fenbebex.csgohub.activities.CSGORadioActivity;
import dev.fenbebex.csgohub.service.BackgroundAudioService;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RadioTest {

    private ActivityController<CSGORadioActivity> controller;
    private ServiceController<BackgroundAudioService> service;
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
        assertEquals(BackgroundAudioService.class.getName(), intent.getComponent().getClassName());
        if (service != null && shadowOf(service.get()).isStoppedBySelf()) {
            service.destroy();
            service = null;
        }
        if (service == null) {
            service = Robolectric.buildService(BackgroundAudioService.class, intent).create();
        }
        service.withIntent(intent).startCommand(0, ++startId);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private void tap(int id) {
        controller.get().findViewById(id).performClick();
        deliver();
    }

    private String state() {
        return ((TextView) controller.get().findViewById(R.id.tvRadioEvent)).getText().toString();
    }

    /** J25: the radio screen plays on open, pauses, resumes, stops and plays again through the service. */
    @Test
    public void playsPausesAndStops() {
        assertEquals("Playing", state());
        Notification n = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(101, shadowOf(service.get()).getLastForegroundNotificationId());
        assertEquals("[Playing]", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertFalse(controller.get().findViewById(R.id.ivPlay).isEnabled());
        tap(R.id.ivPause);
        assertEquals("Paused", state());
        assertTrue(controller.get().findViewById(R.id.ivPlay).isEnabled());
        tap(R.id.ivPlay);
        assertEquals("Playing", state());
        tap(R.id.ivStop);
        assertEquals("Stopped", state());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        tap(R.id.ivPlay);
        assertEquals("Playing", state());
    }

    /** J25 (slip 11): a tap on the radio notification opens the radio screen. */
    @Test
    public void notificationOpensTheRadioScreen() {
        ShadowPendingIntent tapIntent = shadowOf(shadowOf(service.get()).getLastForegroundNotification().contentIntent);
        assertTrue(tapIntent.isActivityIntent());
        assertEquals(CSGORadioActivity.class.getName(), tapIntent.getSavedIntent().getComponent().getClassName());
    }
}
