/*
 * Covers the match lists: upcoming matches with refresh and countdown rows, paging of completed
 * matches, a favourite team's previous matches, and row recycling in EndedMatchesAdapter and
 * FavoriteTeamAdapter. Screen state lives in static MainApplication fields, so setUp resets every
 * list, page counter and scroll position before each test. Paging is checked against the request
 * log of StandIns: pages() extracts the page number of each matching request made since a given
 * log size. Helpers wait for the expected row counts, and data changed in the backend is restored
 * in a finally block.
 */
package dev.fenbebex.csgohub;

import android.content.Intent;
import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import dev.fenbebex.csgohub.activities.EndedMatchesActivity;
import dev.fenbebex.csgohub.activities.FavoriteTeamsActivity;
import dev.fenbebex.csgohub.activities.MatchActivity;
import dev.fenbebex.csgohub.activities.TeamPreviousMatchesActivity;
import dev.fenbebex.csgohub.activities.UpcomingMatchesActivity;
import dev.fenbebex.csgohub.adapter.EndedMatchesAdapter;
import dev.fenbebex.csgohub.adapter.FavoriteTeamAdapter;
import dev.fenbebex.csgohub.classes.SQLFunctions;
import dev.fenbebex.csgohub.classes.Team;
import dev.fenbebex.csgohub.classes.TeamInfo;
import dev.fenbebex.csgohub.classes.UpcomingMatch;

import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MatchesTest {

    /**
     * Taken from TestSupport in setUp; the tests use its backend data and its request log.
     */
    private StandIns standIns;

    @Before
    public void setUp() {
        standIns = TestSupport.standIns();
        MainApplication.upcomingMatches = new ArrayList<>();
        MainApplication.upcomingMatchesFragmentListViewIndex = 0;
        MainApplication.upcomingMatchesFragmentListViewTop = 0;
        MainApplication.endedMatches = new ArrayList<>();
        // Page counters start at 1, so the first request asks for page 1, as pages() expects.
        MainApplication.endedMatchesPage = 1;
        MainApplication.endedMatchesFragmentListViewIndex = 0;
        MainApplication.endedMatchesFragmentListViewTop = 0;
        MainApplication.teamPreviousMatches = new ArrayList<>();
        MainApplication.teamPreviousMatchesPage = 1;
        MainApplication.teamPreviousMatchesFragmentListViewIndex = 0;
        MainApplication.teamPreviousMatchesFragmentListViewTop = 0;
    }

    /** The upcoming list from the stand-in, with teams and start times; a tap opens the match. */
    @Test
    public void upcomingMatchesListAndOpen() {
        UpcomingMatchesActivity activity = Robolectric.buildActivity(UpcomingMatchesActivity.class).setup().get();
        ListView list = upcomingList(activity);
        List<String> texts = TestSupport.texts(list);
        // The first row has four texts followed by Live!, since its match has started.
        assertEquals(List.of("Northwind", "vs", "Iron Lynx", "Nordic Masters 2015", "Live!"), texts.subList(0, 5));
        assertEquals(List.of("Kestrel Gaming", "vs", "Team Valkyr", "Nordic Masters 2015"), texts.subList(5, 9));
        // The second row ends with a start time written as two digits, a colon and two digits.
        assertTrue(texts.get(9).matches("\\d\\d:\\d\\d"));
        shadowOf(list).performItemClick(1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MatchActivity.class.getName(), next.getComponent().getClassName());
        // Position 1 must carry its own UpcomingMatch, and the index extra must be that position.
        assertEquals("2002", ((UpcomingMatch) next.getSerializableExtra("match")).getId());
        assertEquals(1, next.getIntExtra("index", -1));
    }

    /** A swipe asks matchtime for every match; one the stand-in reports ended leaves the list. */
    @Test
    public void swipeRefreshDropsEndedMatch() throws IOException {
        UpcomingMatchesActivity activity = Robolectric.buildActivity(UpcomingMatchesActivity.class).setup().get();
        ListView list = upcomingList(activity);
        // A fresh copy of the sample data in which match 2002 gets status 1, which the list must
        // treat as ended.
        JsonArray matches = sampleMatches();
        for (JsonElement m : matches) {
            if (m.getAsJsonObject().get("id").getAsString().equals("2002")) {
                m.getAsJsonObject().addProperty("status", "1");
            }
        }
        standIns.backend().setMatches(matches.toString());
        try {
            SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swiperefresh);
            ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
            // There are 5 rows before the refresh and 4 after it, so only the ended match leaves.
            assertTrue(TestSupport.waitUntil(() -> list.getAdapter().getCount() == 4, 20000));
            assertFalse(TestSupport.texts(list).contains("Team Valkyr"));
        } finally {
            // Reads the data file again instead of reusing matches, whose entry was edited.
            standIns.backend().setMatches(sampleMatches().toString());
        }
    }

    /** Completed matches page on scrolling until the stand-in has no more, then stop asking. */
    @Test
    public void endedMatchesStopPagingAtTheEnd() {
        int before = standIns.requests().size();
        ListView list = endedList(Robolectric.buildActivity(EndedMatchesActivity.class).setup());
        // Each poll scrolls to the last row to trigger the next page; a page counter of 4 means
        // that pages 1 to 3 have loaded.
        assertTrue(TestSupport.waitUntil(() -> scrollToEnd(list) && MainApplication.endedMatchesPage == 4, 20000));
        // The full data set holds 12 rows across those pages.
        assertEquals(12, list.getAdapter().getCount());
        // scrollToEnd always returns true, so this condition never holds and scrolling repeats
        // until the 1500 ms timeout, giving the screen every chance to ask for a page 4.
        TestSupport.waitUntil(() -> !scrollToEnd(list), 1500);
        // Only pages 1, 2 and 3 may be requested, so any request for page 4 fails this check.
        assertEquals(List.of("1", "2", "3"), pages(before, "type=matches&ended=1"));
    }

    /** A favourite team's row opens its previous matches, only that team's, paged to the end; a team opened next shows none of them. */
    @Test
    public void favoriteTeamPreviousMatches() {
        ActivityController<EndedMatchesActivity> ended = Robolectric.buildActivity(EndedMatchesActivity.class).setup();
        endedList(ended);
        ended.pause().stop().destroy();
        SQLFunctions sql = new SQLFunctions(RuntimeEnvironment.getApplication());
        sql.open();
        // Marks the team whose teamId is 5001 as a favourite and gives it a new TeamInfo, so the
        // favourite list has exactly one row.
        sql.updateFavoriteTeam("5001", "1");
        sql.updateTeamInfo("5001", new TeamInfo());
        sql.close();
        FavoriteTeamsActivity teams = Robolectric.buildActivity(FavoriteTeamsActivity.class).setup().get();
        ListView teamList = (ListView) teams.findViewById(R.id.lvFavoriteTeam);
        assertTrue(TestSupport.waitUntil(() -> teamList.getAdapter() != null && teamList.getAdapter().getCount() == 1, 20000));
        shadowOf(teamList).performItemClick(0);
        Intent next = shadowOf(teams).getNextStartedActivity();
        // The row passes the team's database id, 101, not its teamId 5001.
        assertEquals("101", next.getStringExtra("teamDbId"));
        // The request log size before the screen opens, so pages() sees only that screen's
        // requests.
        int before = standIns.requests().size();
        ActivityController<TeamPreviousMatchesActivity> controller = Robolectric.buildActivity(TeamPreviousMatchesActivity.class, next).setup();
        TeamPreviousMatchesActivity previous = controller.get();
        assertEquals("Northwind", previous.getSupportActionBar().getTitle().toString());
        ListView list = (ListView) previous.findViewById(R.id.lvEndedMatches);
        assertTrue(TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 20000));
        for (int i = 0; i < 3; i++) {
            UpcomingMatch m = MainApplication.teamPreviousMatches.get(i);
            // Every loaded match must have Northwind on one side.
            assertTrue(m.getTeamOne().getName().equals("Northwind") || m.getTeamTwo().getName().equals("Northwind"));
        }
        // The same endless scroll as in the completed list test, here checking that paging stops
        // after page 2.
        TestSupport.waitUntil(() -> !scrollToEnd(list), 1500);
        assertEquals(List.of("1", "2"), pages(before, "type=teamPrevMatches&id=101"));
        controller.pause().stop().destroy();

        // The same intent with a team id and name that have no matches; it shows that the next
        // screen does not inherit the first team's matches.
        Intent other = new Intent(next).putExtra("teamDbId", "999").putExtra("teamName", "Nobody");
        controller = Robolectric.buildActivity(TeamPreviousMatchesActivity.class, other).setup();
        // Waits for the screen's page task, then drains the looper so the task's result is applied
        // before the list is read.
        TestSupport.awaitPageTask(controller.get());
        shadowOf(Looper.getMainLooper()).idle();
        ListView emptyList = (ListView) controller.get().findViewById(R.id.lvEndedMatches);
        // Having no adapter and having an empty adapter both count as showing no matches.
        assertTrue(emptyList.getAdapter() == null || emptyList.getAdapter().getCount() == 0);
        controller.pause().stop().destroy();
    }

    /** Leaving while the first load finishes and coming back shows the list, not the spinner. */
    @Test
    public void upcomingLeftDuringFirstLoadShowsListOnReturn() {
        ActivityController<UpcomingMatchesActivity> controller = Robolectric.buildActivity(UpcomingMatchesActivity.class).setup();
        // The static list fills when the first load returns, so the pause comes just as that load
        // finishes.
        assertTrue(TestSupport.waitUntil(() -> !MainApplication.upcomingMatches.isEmpty(), 20000));
        controller.pause();
        // The page task completes while the screen is paused; resume must then show the list and
        // hide the progress bar.
        TestSupport.awaitPageTask(controller.get());
        controller.resume();
        upcomingList(controller.get());
        assertEquals(View.GONE, controller.get().findViewById(R.id.progress_bar).getVisibility());
    }

    /** With countdowns on, a counting row rebound to a started match keeps showing Live!. */
    @Test
    public void recycledCountdownRowStaysLive() {
        // Turns countdowns on, so rows whose match has not started show a ticking countdown.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pref_upcoming_matches_countdown_or_relative", true).commit();
        ListView list = upcomingList(Robolectric.buildActivity(UpcomingMatchesActivity.class).setup().get());
        // Robolectric reports the window GONE; shown, as on a device, the rows' countdowns tick.
        list.dispatchWindowVisibilityChanged(View.VISIBLE);
        // Binds position 0, the started match, into the view of row 1, a match still counting
        // down, as ListView recycling would.
        View row = list.getAdapter().getView(0, list.getChildAt(1), list);
        // Three seconds let any countdown left running on that view tick, and the text must still
        // read Live!.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Live!", ((TextView) row.findViewById(R.id.tvCountDown)).getText().toString());
    }

    /** A recycled row keeps no map result, logo or stats of the earlier match or team. */
    @Test
    public void recycledEndedAndTeamRowsAreReset() {
        Application app = RuntimeEnvironment.getApplication();
        ListView parent = new ListView(app);
        ArrayList<UpcomingMatch> matches = new ArrayList<>(List.of(endedMatch("Best of 3"), endedMatch(null)));
        EndedMatchesAdapter ended = new EndedMatchesAdapter(app, matches);
        // Row 0's view, bound with a best-of value, is reused for a match whose best-of is null,
        // and its map result must then be empty.
        View row = ended.getView(1, ended.getView(0, null, parent), parent);
        assertEquals("", ((TextView) row.findViewById(R.id.tvEndedMatchMapResult)).getText().toString());

        ArrayList<Team> teams = new ArrayList<>(List.of(team("http://images.example/csgohub/teams/northwind.png"), team("")));
        teams.get(0).setTeamInfo(new TeamInfo());
        FavoriteTeamAdapter adapter = new FavoriteTeamAdapter(app, teams);
        View teamRow = adapter.getView(0, null, parent);
        ImageView logo = teamRow.findViewById(R.id.ivFavoriteTeamPicture);
        // Polls in 250 ms steps until the first team's logo replaces the launcher icon, which
        // means its image has loaded.
        assertTrue(TestSupport.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return shadowOf(logo.getDrawable()).getCreatedFromResId() != R.drawable.ic_launcher;
        }, 20000));
        // Rebinds the view to the team with an empty image and no TeamInfo, so the logo must fall
        // back to the launcher icon and the info text must be empty.
        adapter.getView(1, teamRow, parent);
        assertEquals(R.drawable.ic_launcher, shadowOf(logo.getDrawable()).getCreatedFromResId());
        assertEquals("", ((TextView) teamRow.findViewById(R.id.tvTeamInfo)).getText().toString());
    }

    /**
     * An ended match between two Northwind teams with a fixed countdown and winner "none"; only
     * bestOf varies.
     */
    private static UpcomingMatch endedMatch(String bestOf) {
        UpcomingMatch m = new UpcomingMatch();
        m.setTeamOne(team(""));
        m.setTeamTwo(team(""));
        m.setCountdown("1440000000");
        m.setWinner("none");
        m.setBestOf(bestOf);
        return m;
    }

    /**
     * A team named Northwind with a flag; only the image varies.
     */
    private static Team team(String image) {
        Team t = new Team();
        t.setName("Northwind");
        t.setFlag("se");
        t.setImage(image);
        return t;
    }

    private static ListView upcomingList(UpcomingMatchesActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.lvUpcomingMatches);
        // The upcoming data has 5 matches; this returns once all are in the adapter and fails
        // after 20000 ms.
        assertTrue(TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5, 20000));
        return list;
    }

    private static ListView endedList(ActivityController<EndedMatchesActivity> ended) {
        ListView list = (ListView) ended.get().findViewById(R.id.lvEndedMatches);
        // At least 10 rows means the first load has arrived.
        assertTrue(TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 10, 20000));
        return list;
    }

    /**
     * Selects the last row and gives the list 50 ms to react; it always returns true so it can sit
     * inside waitUntil conditions.
     */
    private static boolean scrollToEnd(ListView list) {
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return true;
    }

    /**
     * Returns, in order, the page number of every request at or after index before whose text
     * contains type; the greedy pattern drops everything up to the last "page=", so a request
     * ending in page=3 yields "3".
     */
    private List<String> pages(int before, String type) {
        List<String> pages = new ArrayList<>();
        for (String r : standIns.requests().subList(before, standIns.requests().size())) {
            if (r.contains(type)) {
                pages.add(r.replaceAll(".*page=", ""));
            }
        }
        return pages;
    }

    /**
     * Reads the matches array from the "matches" data file.
     */
    private static JsonArray sampleMatches() throws IOException {
        return TestSupport.data("matches").getAsJsonArray("matches");
    }
}
