/*
 * Exercises the list screens that load remote data: the majors bracket, the matchmaking status,
 * favourite servers and favourite teams. Tests open activities with open(), poll the visible texts
 * with shows(), fill the app's MaterialDialog input with answer() and choose a search result with
 * pick(). Tests that change data held by StandIns restore it in a finally block, so the original
 * data comes back even after a failed assertion. Others pause an activity mid-load to check that
 * its progress dialog still closes.
 */
package dev.fenbebex.csgohub;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import dev.fenbebex.csgohub.activities.FavoriteServersActivity;
import dev.fenbebex.csgohub.activities.FavoriteTeamsActivity;
import dev.fenbebex.csgohub.activities.MajorCompetitionActivity;
import dev.fenbebex.csgohub.activities.SteamStatusActivity;
import dev.fenbebex.csgohub.classes.SQLFunctions;
import standin.StandIns;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    /**
     * Taken from TestSupport before each test; the tests use its request log and its data setters
     * directly.
     */
    private StandIns standIns;

    @Before
    public void setUp() {
        standIns = TestSupport.standIns();
    }

    /**
     * Runs the activity through Robolectric's setup, so it is created, started and resumed before
     * it is returned.
     */
    private static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /**
     * Gives pending main-looper work 50 ms, then returns every text in the window's view tree.
     */
    private static List<String> screen(Activity activity) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        return TestSupport.texts(activity.getWindow().getDecorView());
    }

    /**
     * Becomes true once all the given texts are on screen in the same poll; their order and any
     * extra texts do not matter, and it gives up after 20000 ms.
     */
    private static boolean shows(Activity activity, String... texts) {
        return TestSupport.waitUntil(() -> screen(activity).containsAll(Arrays.asList(texts)), 20000);
    }

    /**
     * Fills the given EditText in the latest dialog's custom view and presses its positive button,
     * so a dialog with that field must be the latest one shown.
     */
    private static void answer(int field, String text) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCustomView().findViewById(field)).setText(text);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    /**
     * Waits until the latest dialog is a showing MaterialDialog with a list and an adapter, then
     * requires exactly one result, named name, and clicks it as a ListView would.
     */
    private static void pick(String name) {
        assertTrue(TestSupport.waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d.isShowing() && d instanceof MaterialDialog && ((MaterialDialog) d).getListView() != null
                    && ((MaterialDialog) d).getListView().getAdapter() != null;
        }, 20000));
        ListView results = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(1, results.getAdapter().getCount());
        assertEquals(name, results.getAdapter().getItem(0).toString());
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
    }

    /**
     * Counts every recorded request to the majors data endpoint, so a test can compare the counts
     * before and after it opens the screen.
     */
    private long majorRequests() {
        return standIns.requests().stream().filter(r -> r.startsWith("majordata.example/csgohub/eslone.php")).count();
    }

    /** The majors screen lists the bracket pairs, and within 30 minutes a new open reads them from the cache. */
    @Test
    public void majorBracketListsTeams() {
        long before = majorRequests();
        Activity activity = open(MajorCompetitionActivity.class);
        assertTrue(shows(activity, "Northwind", "Iron Lynx", "Group A", "Northwind qualified as group A seed."));
        assertEquals(before + 1, majorRequests());
        assertTrue(shows(open(MajorCompetitionActivity.class), "Kestrel Gaming", "Team Valkyr"));
        // The count is still before + 1 after the second screen shows its teams, so that screen
        // read them without a new request.
        assertEquals(before + 1, majorRequests());
    }

    /** Matchmaking status lists each datacenter with its load; an empty answer shows the error toast. */
    @Test
    public void steamStatusListsDatacenters() throws Exception {
        // The full data lists these datacenters with their loads; rows are matched by text only.
        assertTrue(shows(open(SteamStatusActivity.class), "EU West", "low", "US Northeast", "idle"));
        // Saved before the array is emptied, so the finally block can put the same array back.
        String datacenters = TestSupport.data("steam").getAsJsonArray("datacenters").toString();
        standIns.steam().setDatacenters("[]");
        try {
            open(SteamStatusActivity.class);
            // An empty datacenter array must end in the error toast rather than an empty list.
            assertTrue(TestSupport.waitUntil(() -> "Error getting Steam matchmaking status".equals(ShadowToast.getTextOfLatestToast()), 20000));
        } finally {
            standIns.steam().setDatacenters(datacenters);
        }
    }

    /** A server added by ip:port is queried at once and listed with name, map and players, also on the next open and after an offline one. */
    @Test
    public void favoriteServerShowsItsInfo() {
        // The name that the server on the gameServer port is expected to report.
        String name = "Stand-in Community #1 | 128 tick | Retakes";
        // The gameServer's port is read at run time rather than fixed.
        String address = "127.0.0.1:" + standIns.gameServer().port();
        FavoriteServersActivity activity = open(FavoriteServersActivity.class);
        activity.findViewById(R.id.fab).performClick();
        // Free text fails the ip:port check and shows the format toast.
        answer(R.id.etFavoriteServerIPPort, "not a server");
        assertEquals("Wrong IP and Port format", ShadowToast.getTextOfLatestToast());
        // A well-formed address; nothing is asserted about it, and the add dialog is then opened
        // again for the real server.
        answer(R.id.etFavoriteServerIPPort, "127.0.0.1:27099");
        activity.findViewById(R.id.fab).performClick();
        answer(R.id.etFavoriteServerIPPort, address);
        // The row shows the gameServer's reply: its name, its map, 5 of 16 players and the
        // address.
        assertTrue(shows(activity, name, "Map: de_inferno", "5/16", "IP: " + address));
        // A new screen lists the saved server again with the queried details.
        assertTrue(shows(open(FavoriteServersActivity.class), name, "Map: de_inferno", "5/16"));
    }

    /** A favourite team whose stats the server does not have is still listed. */
    @Test
    public void favoriteTeamWithoutStatsIsListed() throws Exception {
        String teams = TestSupport.data("teams").getAsJsonArray("teams").toString();
        // Replaces the team list with a single team, so the search for "owls" has exactly one
        // result.
        standIns.backend().setTeams("[{\"id\":\"190\",\"teamId\":\"5090\",\"name\":\"Quiet Owls\",\"flag\":\"EE\",\"image\":\"\"}]");
        try {
            FavoriteTeamsActivity activity = open(FavoriteTeamsActivity.class);
            activity.findViewById(R.id.fab).performClick();
            answer(R.id.etFavoriteTeamName, "owls");
            // pick also checks that this is the only result.
            pick("Quiet Owls");
            assertTrue(shows(activity, "Quiet Owls"));
        } finally {
            standIns.backend().setTeams(teams);
        }
    }

    /** A team found by the search is added and its row shows the stats from teamInfo; a search without result says so. */
    @Test
    public void favoriteTeamShowsItsStats() {
        FavoriteTeamsActivity activity = open(FavoriteTeamsActivity.class);
        activity.findViewById(R.id.fab).performClick();
        // Text that matches no team must end in the "No teams found" toast instead of a result
        // list.
        answer(R.id.etFavoriteTeamName, "no such team");
        assertTrue(TestSupport.waitUntil(() -> "No teams found".equals(ShadowToast.getTextOfLatestToast()), 20000));
        activity.findViewById(R.id.fab).performClick();
        answer(R.id.etFavoriteTeamName, "lynx");
        pick("Iron Lynx");
        assertTrue(shows(activity, "Iron Lynx"));
        // Joins the screen texts line by line so the four stat lines can be matched in order as
        // one block; the joined text is also the failure message.
        String stats = String.join("\n", screen(activity));
        assertTrue(stats, stats.contains("Maps Played: 76\nW/D/L: 36 / 2 / 38\nK/D Ratio: 0.94\nBest Player: Szept(1.10)"));
    }

    /** A majors screen paused while its download runs still closes the dialog and fills the list. */
    @Test
    public void majorBracketFillsAfterPause() {
        ActivityController<MajorCompetitionActivity> screen = Robolectric.buildActivity(MajorCompetitionActivity.class).setup();
        // Taken straight after setup while the download runs, so this is the progress dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        // The pause falls during the download, and the list must still fill and the dialog close
        // afterwards.
        screen.pause();
        assertTrue(shows(screen.get(), "Northwind", "Iron Lynx"));
        assertFalse(progress.isShowing());
    }

    /** A server refresh that runs on while the screen is paused still closes its dialog. */
    @Test
    public void favoriteServerRefreshEndsAfterPause() throws Exception {
        // A UDP socket on a free loopback port that the test never reads or answers, so a query to
        // it gets no reply; try-with-resources closes it when the test ends.
        try (DatagramSocket silent = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            // Stores the server directly in the database, so the screen queries it as soon as it
            // opens.
            SQLFunctions sql = new SQLFunctions(RuntimeEnvironment.getApplication());
            sql.open();
            sql.addFavoriteServer("127.0.0.1:" + silent.getLocalPort());
            sql.close();
            ActivityController<FavoriteServersActivity> screen = Robolectric.buildActivity(FavoriteServersActivity.class).setup();
            // Waits for the refresh's progress dialog to show before pausing.
            assertTrue(TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20000));
            Dialog progress = ShadowDialog.getLatestDialog();
            screen.pause();
            // The dialog must close even though the server never answers and the screen is paused.
            assertTrue(TestSupport.waitUntil(() -> !progress.isShowing(), 20000));
        }
    }

    /** After a failed status fetch the list and its pull-to-refresh are shown, not the spinner. */
    @Test
    public void steamStatusErrorLeavesRefresh() throws Exception {
        String datacenters = TestSupport.data("steam").getAsJsonArray("datacenters").toString();
        standIns.steam().setDatacenters("[]");
        try {
            Activity activity = open(SteamStatusActivity.class);
            assertTrue(TestSupport.waitUntil(() -> "Error getting Steam matchmaking status".equals(ShadowToast.getTextOfLatestToast()), 20000));
            // The pull-to-refresh container stays visible and the spinner stays gone, so a swipe
            // can retry the fetch.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.swiperefresh).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
        } finally {
            standIns.steam().setDatacenters(datacenters);
        }
    }
}
