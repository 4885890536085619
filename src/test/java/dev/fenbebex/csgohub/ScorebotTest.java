/*
 * Robolectric tests drive ScorebotActivity and ScorebotService while the StandIns scorebot
 * supplies match events through setEvents and emit and records subscribed match ids in
 * requested(). Before each test, setUp blocks until Utils.getUpcomingMatches(true) has finished on
 * a worker thread. After each test, tearDown shuts down whatever activity or service the test
 * built and resets QUIET_MATCH's events to an empty list. Activity tests open the screen through
 * open, which returns only once the scorebot has been asked for the match, and service tests read
 * notification 1337 through notificationText. Asynchronous results are polled with
 * TestSupport.waitUntil, mostly with a limit of 20000.
 */
package dev.fenbebex.csgohub;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.TextView;

import com.inqbarna.tablefixheaders.TableFixHeaders;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import dev.fenbebex.csgohub.activities.ScorebotActivity;
import dev.fenbebex.csgohub.service.ScorebotService;
import standin.StandIns;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScorebotTest {

    /**
     * Match id whose events the tests set to "[]", so only lines a test emits itself reach the
     * screen or notification; tearDown resets it so no test inherits another's events.
     */
    private static final String QUIET_MATCH = "7700001";

    private StandIns standIns;
    private Application app;
    private ActivityController<ScorebotActivity> controller;
    private ServiceController<ScorebotService> service;

    @Before
    public void setUp() {
        standIns = TestSupport.standIns();
        app = RuntimeEnvironment.getApplication();
        // The load runs on its own thread while the test thread waits for it to end; setUp fails
        // if the thread is still alive when waitUntil gives up.
        final Thread load = new Thread(() -> new Utils(app).getUpcomingMatches(true));
        load.start();
        assertTrue(TestSupport.waitUntil(() -> !load.isAlive(), 20000));
    }

    @After
    public void tearDown() {
        // Either field stays null when a test built no activity or no service, so each is checked
        // before shutdown, and the activity goes through pause, stop and destroy in lifecycle
        // order.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (service != null) {
            service.destroy();
        }
        standIns.scorebot().setEvents(QUIET_MATCH, "[]");
    }

    private ScorebotActivity open(String matchId) {
        // The intent carries both "matchId" and "id", and setup() runs the activity through
        // create, start and resume before subscription is checked.
        controller = Robolectric.buildActivity(ScorebotActivity.class, new Intent(app, ScorebotActivity.class)
                .putExtra("matchId", matchId).putExtra("id", "2001")).setup();
        // Returning only after requested() contains the id ensures that events a test emits
        // afterwards reach a subscribed screen.
        assertTrue(TestSupport.waitUntil(() -> standIns.scorebot().requested().contains(matchId), 20000));
        return controller.get();
    }

    private static String text(ScorebotActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The scorebot screen subscribes to the match and shows its log, score and scoreboard. */
    @Test
    public void showsLogScoreAndScoreboard() {
        final ScorebotActivity activity = open("2301911");
        // Both conditions are polled together because score and log events arrive asynchronously
        // and in no fixed order relative to the check.
        assertTrue(TestSupport.waitUntil(() -> text(activity, R.id.tvScore).equals("T - 9 : CT - 12")
                && text(activity, R.id.tvLog).contains("Round over"), 20000));
        String log = text(activity, R.id.tvLog);
        assertTrue(log, log.contains("[Connected] 2301911"));
        assertTrue(log, log.contains("rdzen > mjod with AK-47 (headshot)"));
        assertTrue(log, log.contains("frostbyte > zolw with M4A1"));
        assertEquals("Northwind vs Iron Lynx", activity.getSupportActionBar().getTitle());
        TableFixHeaders table = (TableFixHeaders) activity.findViewById(R.id.tableScoreboard);
        // The full board is 33 texts: three header cells plus ten players of three cells each (3 +
        // 10 × 3 = 33), and waiting for "15" at index 4 ensures the first player row has its
        // values and not only its cells.
        assertTrue(TestSupport.waitUntil(() -> TestSupport.texts(table).size() == 33 && TestSupport.texts(table).get(4).equals("15"), 20000));
        List<String> rows = TestSupport.texts(table);
        assertEquals(List.of("Player", "K", "D", "frostbyte", "15", "9"), rows.subList(0, 6));
        // Texts 30 to 32 form the last of the ten player rows.
        assertEquals(List.of("Szept", "5", "12"), rows.subList(30, 33));
    }

    /** The round timer counts down from "Round started" and stops at "Round over" or "Game restarted". */
    @Test
    public void roundEndStopsTheTimer() {
        // An empty event list means the round timer starts only from the "Round started" line
        // emitted below.
        standIns.scorebot().setEvents(QUIET_MATCH, "[]");
        ScorebotActivity activity = open(QUIET_MATCH);
        standIns.scorebot().emit(QUIET_MATCH, "log", "{\"lines\":[\"Round started\"]}");
        // The pattern accepts 100 to 105 seconds, allowing a little time between the emit and the
        // first match.
        assertTrue(TestSupport.waitUntil(() -> text(activity, R.id.tvRoundTime).matches("10[0-5]s"), 20000));
        // Advancing the main looper by 10.5 s moves a timer that showed 100 to 105 s down to about
        // 89.5 to 94.5 s, which should display as 90s to 95s.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10500));
        assertTrue(text(activity, R.id.tvRoundTime).matches("9[0-5]s"));
        // The round ends within a batch that also carries a bomb line, so the timer must react to
        // the "Round over" line itself.
        standIns.scorebot().emit(QUIET_MATCH, "log", "{\"lines\":[\"Kruk planted the bomb\",\"Round over - Winner: CT (12-9)\"]}");
        assertTrue(TestSupport.waitUntil(() -> text(activity, R.id.tvRoundTime).equals("Round Ended"), 20000));
        // Five more seconds of looper time show the text no longer changes once the round has
        // ended.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("Round Ended", text(activity, R.id.tvRoundTime));
        // "Round started" and "Game restarted" arrive in one batch; the timer must end up stopped,
        // not restarted by the first line.
        standIns.scorebot().emit(QUIET_MATCH, "log", "{\"lines\":[\"Round started\",\"Game restarted\"]}");
        // Waiting for "Game restarted" in the log ensures both lines were processed before the
        // timer text is checked.
        assertTrue(TestSupport.waitUntil(() -> text(activity, R.id.tvLog).contains("Game restarted"), 20000));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("Round Ended", text(activity, R.id.tvRoundTime));
    }

    /** Scoreboards with short rosters replace the rosters that colour names instead of adding to them. */
    @Test
    public void shortRostersAreReplaced() {
        standIns.scorebot().setEvents(QUIET_MATCH, "[]");
        ScorebotActivity activity = open(QUIET_MATCH);
        // One player on each side, so a roster that replaces the old one always holds exactly one
        // entry.
        String board = "{\"CT\":[{\"name\":\"frostbyte\",\"score\":\"1\",\"deaths\":\"0\",\"id\":\"400\"}],"
                + "\"TERRORIST\":[{\"name\":\"Kruk\",\"score\":\"0\",\"deaths\":\"1\",\"id\":\"501\"}]}";
        standIns.scorebot().emit(QUIET_MATCH, "scoreboard", board);
        // The same board is emitted twice; rosters that were appended to would hold two entries
        // per side.
        standIns.scorebot().emit(QUIET_MATCH, "scoreboard", board);
        // The test waits on this later log line before reading the rosters, relying on events
        // being handled in the order they were emitted.
        standIns.scorebot().emit(QUIET_MATCH, "log", "{\"lines\":[\"frostbyte killed Kruk\"]}");
        assertTrue(TestSupport.waitUntil(() -> text(activity, R.id.tvLog).contains("frostbyte"), 20000));
        // ReflectionHelpers reads the activity's private fields "ct" and "t" directly.
        assertEquals(1, ReflectionHelpers.<List<?>>getField(activity, "ct").size());
        assertEquals(1, ReflectionHelpers.<List<?>>getField(activity, "t").size());
    }

    /** The menu item starts ScorebotService, whose ongoing notification shows score and log and can be stopped. */
    @Test
    public void notificationFollowsTheMatch() {
        ScorebotActivity activity = open("2301911");
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // performIdentifierAction returns true only when the item was handled; the activity then
        // finishes after starting the service.
        assertTrue(menu.performIdentifierAction(R.id.menu_scorebot_show_notification, 0));
        assertTrue(activity.isFinishing());
        // Robolectric records the started service intent without running it, so the test builds
        // the service from that intent itself.
        Intent intent = shadowOf(activity).getNextStartedService();
        assertEquals(ScorebotService.class.getName(), intent.getComponent().getClassName());
        assertEquals("0", intent.getAction());
        // startCommand(0, 1) runs onStartCommand with flags 0 and start id 1.
        service = Robolectric.buildService(ScorebotService.class, intent).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(TestSupport.waitUntil(() -> {
            Notification n = shadowOf(manager).getNotification(1337);
            // The notification title uses " | " between the two sides, where the activity's score
            // view uses " : ".
            return n != null && "T - 9 | CT - 12".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))
                    && "Round over - Winner: CT (12-9) - Bomb defused".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }, 20000));
        Notification n = shadowOf(manager).getNotification(1337);
        // The notification must be marked ongoing, and the service must have gone to the
        // foreground with the same id 1337.
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(1337, shadowOf(service.get()).getLastForegroundNotificationId());
        // getSavedIntent unwraps the PendingIntent of the notification's first action; delivering
        // it as start id 2 must make the service stop itself.
        Intent stop = shadowOf(n.actions[0].actionIntent).getSavedIntent();
        service.withIntent(stop).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    /** The system's sticky restart brings no intent; the service, with no match to follow, stops. */
    @Test
    public void stickyRestartWithoutIntentStops() {
        service = Robolectric.buildService(ScorebotService.class).create();
        // onStartCommand is called directly with a null intent and START_FLAG_RETRY, as the system
        // does on a sticky restart.
        service.get().onStartCommand(null, Service.START_FLAG_RETRY, 1);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    /** Following a second match drops the first match's socket. */
    @Test
    public void secondMatchReplacesTheFirst() {
        String second = "7700002";
        standIns.scorebot().setEvents(QUIET_MATCH, "[]");
        service = Robolectric.buildService(ScorebotService.class).create();
        try {
            // follow sends each match to the same service instance, with start ids 1 and then 2.
            follow(QUIET_MATCH, 1);
            follow(second, 2);
            standIns.scorebot().emit(QUIET_MATCH, "log", "{\"lines\":[\"First match line\"]}");
            // assertFalse with a 2000 limit: if the first match's socket were still open, its line
            // would reach the notification within that time.
            assertFalse(TestSupport.waitUntil(() -> "First match line".equals(notificationText()), 2000));
            standIns.scorebot().emit(second, "log", "{\"lines\":[\"Second match line\"]}");
            assertTrue(TestSupport.waitUntil(() -> "Second match line".equals(notificationText()), 20000));
        } finally {
            // tearDown resets only QUIET_MATCH, so the second match's events are reset here even
            // when an assertion fails.
            standIns.scorebot().setEvents(second, "[]");
        }
    }

    /** With the scorebot unreachable the notification says so and the service stops. */
    @Test
    public void unreachableScorebotStopsService() {
        // StandIns is stopped before the service starts, so its connection attempt fails.
        standIns.stop();
        service = Robolectric.buildService(ScorebotService.class, new Intent(app, ScorebotService.class).setAction("0")
                .putExtra("matchId", QUIET_MATCH).putExtra("id", "2001")).create().startCommand(0, 1);
        assertTrue(TestSupport.waitUntil(() -> shadowOf(service.get()).isStoppedBySelf(), 20000));
        assertEquals("Unable to connect", notificationText());
    }

    private void follow(String matchId, int startId) {
        // The earlier count of requests for this id is taken first, so following an id that was
        // already requested is still detected by the count growing.
        int asked = Collections.frequency(standIns.scorebot().requested(), matchId);
        service.withIntent(new Intent(app, ScorebotService.class).setAction("0").putExtra("matchId", matchId).putExtra("id", "2001"))
                .startCommand(0, startId);
        assertTrue(TestSupport.waitUntil(() -> Collections.frequency(standIns.scorebot().requested(), matchId) > asked, 20000));
    }

    private String notificationText() {
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1337);
        // Returns null while notification 1337 does not exist yet; callers compare by calling
        // equals on the expected literal, which handles null.
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
