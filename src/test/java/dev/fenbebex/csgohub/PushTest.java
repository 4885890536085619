/*
 * Robolectric tests for push handling. push broadcasts a RECEIVE intent carrying the type, message
 * and match id, then idles the main looper so the receiver has run before the assertions read the
 * NotificationManager shadow. Type "1" acts as a new-match push and type "2" as a result push.
 * Keys in the default SharedPreferences switch favourite-only filtering, compact mode and
 * match-time updates. The match-time test runs UpdateMatchesTimeService by hand and reads the rows
 * it wrote straight from the csgo SQLite database through row.
 */
package dev.fenbebex.csgohub;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.securepreferences.SecurePreferences;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import dev.fenbebex.csgohub.classes.SQLFunctions;
import dev.fenbebex.csgohub.classes.Team;
import dev.fenbebex.csgohub.service.UpdateMatchesTimeService;
import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private StandIns standIns;
    private Context app;
    private NotificationManager notifications;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        standIns = TestSupport.standIns();
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The app's pref_ switches are read from these default preferences.
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** With only-favourites on, a new-match push shows just the favourite team's matches. */
    @Test
    public void newMatchPushOnlyForFavouriteTeams() {
        // Stores a team with web id 5001 and marks it favourite; open and close bracket the SQL
        // access.
        SQLFunctions sql = new SQLFunctions(app);
        sql.open();
        Team team = new Team();
        team.setId("101");
        team.setWebId("5001");
        team.setName("Northwind");
        team.setFlag("SE");
        team.setImage("");
        sql.addTeam(team);
        sql.updateFavoriteTeam("5001", "1");
        sql.close();
        prefs.edit().putBoolean("pref_push_only_favorite_teams", true).commit();

        // Neither pairing in this message involves the stored favourite team, so no notification
        // appears.
        push("1", "Kestrel Gaming vs Team Valkyr", "2002");
        assertEquals(0, shadowOf(notifications).size());
        // A message with comma-separated pairings gives one notification whose text keeps only the
        // pairing that contains the favourite team.
        push("1", "Kestrel Gaming vs Team Valkyr, Northwind vs Iron Lynx", "");
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("Northwind vs Iron Lynx", text(shadowOf(notifications).getAllNotifications().get(0)));
    }

    /** Compact mode shows new-match pushes under one notification id. */
    @Test
    public void compactModeUsesOneNotification() {
        prefs.edit().putBoolean("pref_notifications_compact", true).commit();
        push("1", "Northwind vs Iron Lynx", "2001");
        push("1", "Kestrel Gaming vs Team Valkyr", "2002");
        // Two pushes leave one notification, and under id 999 it shows the later message, so
        // compact mode replaces the earlier text.
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("Kestrel Gaming vs Team Valkyr", text(shadowOf(notifications).getNotification(999)));

        prefs.edit().putBoolean("pref_notifications_compact", false).commit();
        // With compact mode off, the next push adds its own notification, giving two.
        push("1", "Ember Five vs Polar Vortex", "2003");
        assertEquals(2, shadowOf(notifications).size());
    }

    /** A result push opens the match dialog with the teams and per-map scores from the backend, also after a later push and after leaving it while it loads. */
    @Test
    public void resultPushOpensMatchDialog() {
        push("2", "Team Valkyr won 2:0", "1990");
        // The first result notification's tap intent is kept so it can be checked after a second
        // push.
        PendingIntent tap = shadowOf(notifications).getAllNotifications().get(0).contentIntent;
        push("2", "Kestrel Gaming won 2:1", "2002");
        // The later push must not cancel the first PendingIntent, and its saved intent still names
        // match 1990.
        assertFalse(shadowOf(tap).isCanceled());
        Intent intent = shadowOf(tap).getSavedIntent();
        assertEquals("1990", intent.getStringExtra(Consts.MATCHID));
        assertEquals(MatchInformationDialogActivity.class.getName(), intent.getComponent().getClassName());

        // The extra pause and resume after setup cover leaving the dialog and returning while its
        // data loads.
        MatchInformationDialogActivity dialog = Robolectric.buildActivity(MatchInformationDialogActivity.class, intent).setup().pause().resume().get();
        View maps = dialog.findViewById(R.id.tvMatchMapsResult);
        // The maps view turns visible once backend data has been bound.
        assertTrue(TestSupport.waitUntil(() -> maps.getVisibility() == View.VISIBLE, 20000));
        List<String> texts = TestSupport.texts(dialog.getWindow().getDecorView());
        assertEquals("Northwind vs. Team Valkyr", texts.get(0));
        // Each map shows its name, then the total score and the two half scores in parentheses.
        // startsWith ignores any further lines, and the actual text is used as the failure
        // message.
        assertTrue(texts.get(1), texts.get(1).startsWith("de_train\n12:16 (4:11; 8:5)\n\nde_mirage\n10:16 (8:7; 2:9)"));

        // A copy of the same intent with an id the test expects no map scores for; only the teams
        // line may be shown.
        MatchInformationDialogActivity unknown = Robolectric.buildActivity(MatchInformationDialogActivity.class,
                new Intent(intent).putExtra(Consts.MATCHID, "9999")).setup().get();
        assertTrue(TestSupport.waitUntil(() -> unknown.findViewById(R.id.tvMatchTeams).getVisibility() == View.VISIBLE, 20000));
        assertEquals(Collections.singletonList("Northwind vs. Team Valkyr"), TestSupport.texts(unknown.getWindow().getDecorView()));
    }

    /** A new-match push starts the match-time update, which writes times and statuses from the backend into SQL. */
    @Test
    public void newMatchPushUpdatesMatchTimes() throws Exception {
        // With matches_time zeroed an update would be due, yet with pref_update_match_timing off
        // no service may start.
        new SecurePreferences(app).edit().putLong("matches_time", 0).commit();
        push("1", "Northwind vs Iron Lynx", "2001");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        prefs.edit().putBoolean("pref_update_match_timing", true).commit();
        push("1", "Northwind vs Iron Lynx", "2001");
        Intent work = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateMatchesTimeService.class.getName(), work.getComponent().getClassName());

        // The started component is registered as a running service with the ActivityManager shadow
        // before the service is run by hand.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = work.getComponent();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        runService(work);
        // Row 2001 must hold status "2" and countdown "0" from the backend data.
        assertEquals(Arrays.asList("2", "0"), row("2001"));

        String matches = TestSupport.data("matches").getAsJsonArray("matches").toString();
        JSONArray ended = new JSONArray(matches);
        // Item 1 of a copy of the matches is marked ended with status "1"; the finally block
        // restores the original data for later tests.
        ended.getJSONObject(1).put("status", "1");
        try {
            standIns.backend().setMatches(ended.toString());
            runService(work);
            assertEquals("1", row(ended.getJSONObject(1).getString("id")).get(0));
        } finally {
            standIns.backend().setMatches(matches);
        }
    }

    private void runService(Intent work) {
        // Resetting matches_time before each run makes the refresh due, so
        // shouldRefreshMatchesTime turns false only once this run has stamped a new time.
        new SecurePreferences(app).edit().putLong("matches_time", 0).commit();
        Robolectric.buildService(UpdateMatchesTimeService.class, work).create().startCommand(0, 1);
        assertTrue(TestSupport.waitUntil(() -> !new Utils(app).shouldRefreshMatchesTime(), 20000));
    }

    private List<String> row(String id) {
        SQLiteDatabase db = app.openOrCreateDatabase("csgo", Context.MODE_PRIVATE, null);
        // Reads status and countdown by _id with a bound parameter; try-with-resources closes the
        // cursor.
        try (Cursor c = db.rawQuery("SELECT upcomingMatchesStatus, upcomingMatchesCOUNTDOWN FROM upcomingMatches WHERE _id = ?", new String[]{id})) {
            // The id is the failure message, so a missing row names which match was absent.
            assertTrue(id, c.moveToFirst());
            return Arrays.asList(c.getString(0), c.getString(1));
        }
    }

    private void push(String type, String message, String matchId) {
        // The package category aims the broadcast at this app's receiver; the title and shortTitle
        // are the same for every push here.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("messageType", type).putExtra("shortTitle", "New match").putExtra("title", "Northwind vs. Team Valkyr")
                .putExtra("message", message).putExtra(Consts.MATCHID, matchId).putExtra("randomNumber", "true"));
        // Running the queued main-looper work delivers the broadcast before push returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Notification n) {
        // Notification text comes from EXTRA_TEXT.
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** A shown notification updated with new text keeps a small icon. */
    @Test
    public void updatedNotificationKeepsSmallIcon() {
        Utils utils = new Utils(app);
        utils.setNotification("Title", "Text", 24);
        // An update with an empty title must replace the text and still leave a small icon on the
        // notification.
        utils.updateNotification("", "Changed", 24);
        Notification n = shadowOf(notifications).getNotification(24);
        assertEquals("Changed", text(n));
        assertNotNull(n.getSmallIcon());
    }
}
