/*
 * Drives MatchActivity as it is reached from the upcoming matches list. It covers the details
 * rendering, stream selection into the built-in player, the start alarm with its notification, and
 * the match-end subscription that needs registration. openMatch() opens the list, clicks a row and
 * runs the match screen's lifecycle by hand, and it stores that screen's controller in match so
 * subscribeEnd() can pause and resume it later. Dialogs are reached through ShadowDialog's latest
 * dialog, so each step works on whichever MaterialDialog the previous click showed.
 */
package dev.fenbebex.csgohub;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.securepreferences.SecurePreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Set;

import dev.fenbebex.csgohub.activities.MatchActivity;
import dev.fenbebex.csgohub.activities.UpcomingMatchesActivity;
import dev.fenbebex.csgohub.activities.WelcomeScreenActivity;
import dev.fenbebex.csgohub.receiver.UpcomingMatchBroadcastReceiver;
import dev.fenbebex.csgohub.stream.twitch.TwitchVitamioActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MatchActivityTest {

    /**
     * The Robolectric application, used for system services, preferences and Utils.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Only its side effects are needed; the return value is ignored.
        TestSupport.standIns();
        // The upcoming list and its scroll position live in static fields, so they are reset for
        // the list to load anew in each test.
        MainApplication.upcomingMatches = new ArrayList<>();
        MainApplication.upcomingMatchesFragmentListViewIndex = 0;
        MainApplication.upcomingMatchesFragmentListViewTop = 0;
    }

    /** Loading box, then event, best-of, maps and players from matchdetails. */
    @Test
    public void matchPageShowsDetails() {
        MatchActivity activity = openMatch(1);
        // tvBestOf holds the event name, then the best-of line, then one map per line.
        assertEquals("Nordic Masters 2015\nBest of 3 (LAN) * Nordic Masters 2015 * Semi-final\nde_cache\nde_inferno\nde_train",
                ((TextView) activity.findViewById(R.id.tvBestOf)).getText().toString());
        assertEquals("Kestrel Gaming", ((TextView) activity.findViewById(R.id.tvTeamOneName)).getText().toString());
        assertEquals("hawkeye\nbolle\nSkaer\nnisse\nfjord", ((TextView) activity.findViewById(R.id.tvTeamOnePLayers)).getText().toString());
        assertEquals("Mistral\nb0ulette\ncrepe\nLueur\nsabre", ((TextView) activity.findViewById(R.id.tvTeamTwoPLayers)).getText().toString());
    }

    /** Streams menu, then quality, then the built-in player gets the playlist URL. */
    @Test
    public void streamOpensPlayerWithPlaylist() {
        MatchActivity activity = openMatch(0);
        shadowOf(activity).clickMenuItem(R.id.menu_match_streams);
        MaterialDialog streams = latestDialog();
        // Row 0 of the streams dialog is the first stream, with its platform in brackets.
        assertEquals("NorthwindTV [Twitch]", streams.getListView().getAdapter().getItem(0).toString());
        clickItem(streams, 0);
        // The quality list is a new dialog; it counts as loaded once it differs from streams and
        // its adapter holds 5 entries.
        assertTrue(TestSupport.waitUntil(() -> latestDialog() != streams && latestDialog().getListView() != null
                && latestDialog().getListView().getAdapter() != null && latestDialog().getListView().getAdapter().getCount() == 5, 20000));
        clickItem(latestDialog(), 0);
        MaterialDialog viewer = latestDialog();
        // Chooses the first entry of the viewer dialog and then confirms with the positive button,
        // which starts the player.
        clickItem(viewer, 0);
        viewer.getActionButton(DialogAction.POSITIVE).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(TwitchVitamioActivity.class.getName(), player.getComponent().getClassName());
        // The url extra carries the playlist for the chosen channel and quality.
        assertEquals("http://usher.twitch.tv/hls/northwindtv/source/index-live.m3u8", player.getStringExtra("url"));
    }

    /** "Live" sets the start alarm; the alarm posts the going-live notification, and nothing for a removed match. */
    @Test
    public void liveAlarmPostsGoingLiveNotification() {
        MatchActivity activity = openMatch(1);
        shadowOf(activity).clickMenuItem(R.id.menu_match_favorite);
        // The positive button is the "Live" choice, while the negative one is used by
        // subscribeEnd.
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // getCountdown holds the start time in seconds, so multiplying by 1000 gives milliseconds;
        // the alarm may differ from that by less than 2000 ms.
        long start = Long.parseLong(MainApplication.upcomingMatches.get(1).getCountdown()) * 1000;
        assertTrue(Math.abs(alarm.getTriggerAtMs() - start) < 2000);
        assertTrue(MainApplication.upcomingMatches.get(1).isFavorite());
        // The alarm's PendingIntent must name the match by its id so the receiver can find it.
        assertEquals("2002", shadowOf(alarm.operation).getSavedIntent().getStringExtra(Consts.MATCHID));
        alarms.fireAlarm(alarm);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // After the alarm fires, the notification is polled for up to 5000 ms.
        assertTrue(TestSupport.waitUntil(() -> shadowOf(nm).getAllNotifications().size() == 1, 5000));
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Kestrel Gaming vs Team Valkyr", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Going live!", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The same intent with an id that is not in the list; the receiver must post nothing, so
        // the count stays at 1.
        new UpcomingMatchBroadcastReceiver().onReceive(app, new Intent(shadowOf(alarm.operation).getSavedIntent()).putExtra(Consts.MATCHID, "9999"));
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    /** "End" asks an unregistered user to register, and subscribes once registered. */
    @Test
    public void endSubscriptionNeedsRegistration() {
        final Utils utils = new Utils(app);
        // The unique id is the key under which the backend records this device's subscriptions.
        final String uid = utils.getUniqueId();
        // Unregistering runs on its own thread and is awaited; it runs again in finally so later
        // tests start unregistered.
        inBackground(utils::unregisterUser);
        // Marks the signup as not confirmed locally, so the app treats the user as unregistered.
        new SecurePreferences(app).edit().putString("signup_confirmed", "0").commit();
        MatchActivity activity = openMatch(1);
        subscribeEnd(activity, "You're not registered for push notification. Register at Settings");
        assertFalse(TestSupport.standIns().backend().matchEndSubscriptions().containsKey(uid));

        // Setting up the welcome screen performs the registration, and the test waits for
        // signup_confirmed to turn "1".
        Robolectric.buildActivity(WelcomeScreenActivity.class).setup();
        assertTrue(TestSupport.waitUntil(() -> new SecurePreferences(app).getString("signup_confirmed", "0").equals("1"), 20000));
        try {
            subscribeEnd(activity, "Successfully subscribed to push notification!");
            Set<String> subscribed = TestSupport.standIns().backend().matchEndSubscriptions().get(uid);
            // The backend's set for this uid must now contain the match id.
            assertTrue(subscribed.contains("2002"));
            assertTrue(MainApplication.upcomingMatches.get(1).isFavorite());
        } finally {
            inBackground(utils::unregisterUser);
        }
    }

    /**
     * Presses End in the favourite dialog, cycles the screen through pause and resume, and waits
     * up to 20000 ms for the given toast; it uses match, so openMatch must already have run for
     * the same activity.
     */
    private void subscribeEnd(MatchActivity activity, final String toast) {
        shadowOf(activity).clickMenuItem(R.id.menu_match_favorite);
        latestDialog().getActionButton(DialogAction.NEGATIVE).performClick();
        match.pause().resume();
        assertTrue(TestSupport.waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()), 20000));
    }

    /**
     * Controller of the screen most recently opened by openMatch; subscribeEnd reuses it.
     */
    private ActivityController<MatchActivity> match;

    /** Opens the row's match from the upcoming list, left and returned to at once: the loading box shows until the details are in. */
    private MatchActivity openMatch(int position) {
        UpcomingMatchesActivity upcoming = Robolectric.buildActivity(UpcomingMatchesActivity.class).setup().get();
        final ListView list = (ListView) upcoming.findViewById(R.id.lvUpcomingMatches);
        // The upcoming data yields 5 rows, and position picks one of them.
        assertTrue(TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5, 20000));
        shadowOf(list).performItemClick(position);
        // Only create runs at first, so the content can be checked before any loading finishes.
        ActivityController<MatchActivity> match = Robolectric.buildActivity(MatchActivity.class, shadowOf(upcoming).getNextStartedActivity()).create();
        View content = match.get().findViewById(R.id.rlMatchFull);
        // Before loading, the full content is hidden while the loading box shows.
        assertEquals(View.GONE, content.getVisibility());
        // Runs the rest of the lifecycle, then pauses and resumes once to mimic leaving the screen
        // and coming straight back.
        match.start().postCreate(null).resume().visible().pause().resume();
        this.match = match;
        // The content turns visible once the details arrive, within 20000 ms.
        assertTrue(TestSupport.waitUntil(() -> content.getVisibility() == View.VISIBLE, 20000));
        return match.get();
    }

    private static MaterialDialog latestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when no dialog was shown or the latest dialog is not a MaterialDialog.
        return d instanceof MaterialDialog ? (MaterialDialog) d : null;
    }

    private static void clickItem(MaterialDialog dialog, int position) {
        // The wait's result is ignored, so after 2000 ms the click is tried anyway.
        TestSupport.waitUntil(() -> dialog.getListView().getChildCount() > position, 2000);
        shadowOf(dialog.getListView()).performItemClick(position);
    }

    /**
     * Runs work on a new thread and asserts that it finishes within 20000 ms; exceptions thrown in
     * that thread are not passed back to the test.
     */
    private static void inBackground(Runnable work) {
        Thread t = new Thread(work);
        t.start();
        assertTrue(TestSupport.waitUntil(() -> !t.isAlive(), 20000));
    }
}
