/*
 * Robolectric tests of VideosActivity, each run against the backend object from
 * TestSupport.standIns(), which serves the sample videos JSON. setUp loads that sample and resets
 * the static video list and paging fields on MainApplication, so every test starts at page 1 with
 * no cached videos. Screens are opened through start(), which records each controller so tearDown
 * can close it, or through open(), which also waits for the first load to finish. requests()
 * counts how often the app sent an exact backend URL. tearDown puts the sample back because one
 * test replaces it with an empty array.
 */
package dev.fenbebex.csgohub;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import dev.fenbebex.csgohub.activities.VideosActivity;
import dev.fenbebex.csgohub.activities.YoutubePlayerActivity;
import dev.fenbebex.csgohub.classes.Video;
import standin.StandIns;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    /**
     * Every controller made by start() goes here, including ones a test has already destroyed, so
     * tearDown can close all screens a test opened.
     */
    private final List<ActivityController<VideosActivity>> opened = new ArrayList<>();
    private StandIns standIns;
    /**
     * The sample videos array as JSON text, kept so tearDown can restore it after a test has
     * served something else.
     */
    private String sample;

    /** The list holds only the videos of the sources chosen in the videos_sources setting, from every page. */
    @Test
    public void listsVideosOfChosenSources() {
        String[] sources = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.videos_sources);
        // Chooses entries 2, 3 and 5 of the videos_sources array, so the list should hold only
        // videos from those three sources.
        new Utils(RuntimeEnvironment.getApplication()).setVideosSources(new ArrayList<>(Arrays.asList(sources[2], sources[3], sources[5])));
        ListView list = list(open().get());
        // Scrolling to the end on every poll makes the screen request further pages until the
        // adapter holds exactly 4 videos from all pages, or the 20000 limit runs out.
        assertTrue(TestSupport.waitUntil(() -> {
            TestSupport.scrollToEnd(list);
            return list.getAdapter().getCount() == 4;
        }, 20000));
        // Back to the top, then idling the looper for 50 ms, so that getChildAt(i), which indexes
        // the views on screen, maps to row i; row 3 is checked through the adapter item rather
        // than a view.
        list.setSelection(0);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals("Spray control drills", text(list.getChildAt(1), R.id.tvTitle));
        assertEquals("EcoRound TV", text(list.getChildAt(1), R.id.tvDomain));
        assertEquals("Retake basics on de_mirage", text(list.getChildAt(2), R.id.tvTitle));
        assertEquals("RetakeRadio", text(list.getChildAt(2), R.id.tvDomain));
        assertEquals("AWP positioning guide", ((Video) list.getAdapter().getItem(3)).getTitle());
    }

    /** Scrolling to the end loads page 2 from the stand-in; after the last page a pull refreshes and paging goes on. */
    @Test
    public void scrollingLoadsNextPage() {
        VideosActivity activity = open().get();
        ListView list = list(activity);
        // The first page of the sample gives 10 rows.
        assertEquals(10, list.getAdapter().getCount());
        // The lambda maps a page number to how many times that page's query was sent, so the
        // helper can check the request made for each page.
        TestSupport.pageToEndAndRefresh(activity, list, page -> requests("type=videos&page=" + page), 12);
    }

    /** A page cut off by leaving the screen loads once on return, and paging goes on. */
    @Test
    public void pageCutOffByLeavingLoadsOnReturn() {
        ActivityController<VideosActivity> controller = open();
        TestSupport.leavePageAndReturn(controller, list(controller.get()), 12);
    }

    /** A tap opens the player with the video's id. */
    @Test
    public void tapOpensPlayer() {
        VideosActivity activity = open().get();
        ListView list = list(activity);
        // Clicks row 1 as position 1 with id 1; the started intent must target
        // YoutubePlayerActivity and carry the video's token in the extra named "image", as
        // secondVisitTapsAndRefreshes confirms with getToken().
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(YoutubePlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("b178d539bx6", player.getStringExtra("image"));
    }

    /** A new screen over cached videos still opens a tapped video and refreshes on a pull. */
    @Test
    public void secondVisitTapsAndRefreshes() {
        // A first screen is opened, loaded and fully destroyed, so the second one starts after a
        // finished load instead of from the state setUp reset.
        open().pause().stop().destroy();
        VideosActivity second = open().get();
        ListView list = list(second);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(((Video) list.getAdapter().getItem(0)).getToken(), shadowOf(second).getNextStartedActivity().getStringExtra("image"));
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) second.findViewById(R.id.swiperefresh);
        // The count is taken before the pull so the wait below can tell that a new page-1 request
        // was sent.
        int before = requests("type=videos&page=1");
        // SwipeRefreshLayout has no public getter for its listener, so the private mListener field
        // is read by reflection and onRefresh is called directly to act as a pull.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        assertTrue(TestSupport.waitUntil(() -> requests("type=videos&page=1") > before && !swipe.isRefreshing(), 20000));
        // After the refresh the list again holds only page 1's 10 rows.
        assertEquals(10, list.getAdapter().getCount());
    }

    /** An empty first page takes the spinner away and says there is nothing. */
    @Test
    public void emptyFirstPageHidesSpinner() {
        // The backend now answers with an empty array, so the first page has no videos.
        standIns.backend().setVideos("[]");
        VideosActivity activity = start().get();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swiperefresh);
        assertTrue(TestSupport.waitUntil(() -> !swipe.isRefreshing(), 20000));
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.VISIBLE, list(activity).getVisibility());
        assertEquals("No more videos", ShadowToast.getTextOfLatestToast());
    }

    @Before
    public void setUp() throws Exception {
        standIns = TestSupport.standIns();
        sample = TestSupport.data("videos").getAsJsonArray("videos").toString();
        standIns.backend().setVideos(sample);
        // These statics on MainApplication outlive a single test, so without this reset cached
        // videos, the page number or the saved scroll position would carry over from earlier
        // tests.
        MainApplication.videos.clear();
        MainApplication.videosPage = 1;
        MainApplication.videosFragmentListViewIndex = 0;
        MainApplication.videosFragmentListViewTop = 0;
    }

    @After
    public void tearDown() {
        TestSupport.closeListScreens(opened);
        standIns.backend().setVideos(sample);
    }

    /**
     * setup() drives the activity through its creation and resume steps; the controller is
     * recorded before returning so tearDown closes it even when an assertion fails later.
     */
    private ActivityController<VideosActivity> start() {
        ActivityController<VideosActivity> controller = Robolectric.buildActivity(VideosActivity.class).setup();
        opened.add(controller);
        return controller;
    }

    /**
     * Waiting until the spinner stops and then idling the main looper for 50 ms lets the first
     * page load and lay out its rows before a test reads list children.
     */
    private ActivityController<VideosActivity> open() {
        ActivityController<VideosActivity> controller = start();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) controller.get().findViewById(R.id.swiperefresh);
        assertTrue(TestSupport.waitUntil(() -> !swipe.isRefreshing(), 20000));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        return controller;
    }

    private static ListView list(VideosActivity activity) {
        return (ListView) activity.findViewById(R.id.lvNews);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Counts full request strings, so the query must match exactly, for example
     * "type=videos&page=2".
     */
    private int requests(String query) {
        return Collections.frequency(standIns.requests(), "hub-backend.example/csgohub/api.php?" + query);
    }
}
