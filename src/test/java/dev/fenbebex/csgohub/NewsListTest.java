/*
 * Robolectric tests that drive the news list screen against the StandIns backend, which is loaded
 * with the "news" test data. They check the first page, paging, source filtering, taps, dialogs,
 * ads and row recycling. setUp hands the sample JSON to the backend and resets the static news
 * cache, page counter and scroll position on MainApplication, so no test inherits another's list.
 * Screens are opened through start or open, which record every controller in opened so tearDown
 * can close them all. open also waits until at least ten items are bound. requests counts how
 * often an exact api query reached the backend, so a test can tell whether a pull or a scroll
 * really fetched a page.
 */
package dev.fenbebex.csgohub;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.securepreferences.SecurePreferences;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import dev.fenbebex.csgohub.activities.NewsActivity;
import dev.fenbebex.csgohub.activities.NewsListActivity;
import dev.fenbebex.csgohub.activities.YoutubePlayerActivity;
import dev.fenbebex.csgohub.classes.News;
import standin.StandIns;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsListTest {

    /**
     * Holds every controller made by start, in creation order, so index 1 is the second screen
     * opened in a test.
     */
    private final List<ActivityController<NewsListActivity>> opened = new ArrayList<>();
    private StandIns standIns;
    /**
     * The parsed news array that setUp also sends to the backend, so expected titles and URLs come
     * from the same items the screen receives.
     */
    private JsonArray sample;

    /** The launcher screen lists the stand-in's ten newest news, a row showing title, source and age. */
    @Test
    public void listsNews() {
        ListView list = list(open().get());
        // Titles go into a set, so the comparison with the ten newest by date ignores the order in
        // which the adapter holds them.
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add(((News) list.getAdapter().getItem(i)).getTitle());
        }
        assertEquals(newestTitles(10), shown);
        // Row 0 is read from the laid-out views, so this checks what the row binding actually
        // rendered rather than the adapter item.
        View row = list.getChildAt(0);
        assertEquals("Northwind book their place in the Nordic Masters semi-finals", text(row, R.id.tvTitle));
        assertEquals("hltv", text(row, R.id.tvDomain));
        // The age is matched by pattern because the minute count depends on when the test runs.
        assertTrue(text(row, R.id.tvDate).matches("\\d+ minutes ago"));
    }

    /** Scrolling to the end loads page 2 from the stand-in; after the last page a pull refreshes and paging goes on. */
    @Test
    public void scrollingLoadsNextPage() {
        NewsListActivity activity = open().get();
        ListView list = list(activity);
        // The lambda maps a page number to its request count; 14 is the same total that a single
        // scroll past the first ten reaches in adsFallingDueLaterKeepPaging.
        TestSupport.pageToEndAndRefresh(activity, list, page -> requests("type=news&page=" + page), 14);
    }

    /** With one news source chosen, scrolling reaches every story of that source on the server's pages. */
    @Test
    public void sourceFilterPagesThroughTheSource() {
        // The source choice is stored before start, so the screen's first load already applies it.
        new Utils(RuntimeEnvironment.getApplication()).setNewsSources(1);
        List<String> stories = new ArrayList<>();
        sample.forEach(n -> stories.add(n.getAsJsonObject().get("url").getAsString()));
        // Only sample URLs on the one host the chosen source is expected to serve remain, which
        // gives the expected story count.
        stories.removeIf(url -> !url.contains("www.gosugamers.net"));
        ListView list = list(start().get());
        // Each poll scrolls to the end again, so every finished page triggers the next until the
        // adapter count equals the filtered story count. The adapter is null until the first load,
        // hence the guard.
        assertTrue(TestSupport.waitUntil(() -> {
            if (list.getAdapter() != null) {
                TestSupport.scrollToEnd(list);
            }
            return list.getAdapter() != null && list.getAdapter().getCount() == stories.size();
        }, 20000));
        // Each bound item's URL must belong to the filtered set, so no story from another source
        // slipped in.
        for (int i = 0; i < stories.size(); i++) {
            assertTrue(stories.contains(((News) list.getAdapter().getItem(i)).getUrl()));
        }
    }

    /** A new screen over cached news still refreshes on a pull and pages on scroll. */
    @Test
    public void secondVisitRefreshesAndPages() {
        // The first screen fills MainApplication.news and is fully destroyed, so the next screen
        // starts over an existing cache.
        open().pause().stop().destroy();
        NewsListActivity second = start().get();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) second.findViewById(R.id.swiperefresh);
        // Baseline taken before the pull, so the wait below needs a new page-1 request, not the
        // one made by the first screen.
        int before = requests("type=news&page=1");
        // The private mListener field of the SwipeRefreshLayout is read and called directly, which
        // is the same callback a pull gesture fires.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        assertTrue(TestSupport.waitUntil(() -> requests("type=news&page=1") > before && !swipe.isRefreshing(), 20000));
        // After a refresh the list holds only the first page again: 10 items.
        assertEquals(10, list(second).getAdapter().getCount());
        // opened.get(1) is the second screen; it is destroyed so a third one opens over the
        // refreshed cache.
        opened.get(1).pause().stop().destroy();
        ListView list = list(start().get());
        TestSupport.scrollToEnd(list);
        // 14 is the first ten plus the next page.
        assertTrue(TestSupport.waitUntil(() -> list.getAdapter().getCount() == 14, 20000));
    }

    /** A tap opens the article, or the player for a row whose image is a YouTube thumbnail. */
    @Test
    public void tapOpensArticleOrPlayer() {
        NewsListActivity activity = open().get();
        ListView list = list(activity);
        // Position 0 and id 0 stand for the first row.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), article.getComponent().getClassName());
        // The article screen receives the tapped News as a Serializable "news" extra; the title
        // ties it to cache item 0.
        assertEquals(MainApplication.news.get(0).getTitle(), ((News) article.getSerializableExtra("news")).getTitle());
        // Finds the first cached item whose image is a YouTube thumbnail; the sample must hold
        // one, or get runs past the end and throws.
        int video = 0;
        while (!MainApplication.news.get(video).getImg().contains("img.youtube.com")) {
            video++;
        }
        // The same index serves as view position and id; getChildAt(video) needs that row to be
        // laid out on screen.
        list.performItemClick(list.getChildAt(video), video, video);
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(YoutubePlayerActivity.class.getName(), player.getComponent().getClassName());
        // The player receives the row's thumbnail URL unchanged as the "image" extra.
        assertEquals("https://img.youtube.com/vi/4Q05x04c79f/hqdefault.jpg", player.getStringExtra("image"));
    }

    /** The interstitial shown after the first page closes and stamps the ads time. */
    @Test
    public void interstitialStampsAdsTime() {
        NewsListActivity activity = open().get();
        // shouldShowAds turns false once the ads time is stamped, so the wait passes only after
        // the interstitial has closed and written it.
        assertTrue(TestSupport.waitUntil(() -> !new Utils(activity).shouldShowAds(), 5000));
    }

    /** On a first start the notice comes alone; the player question follows its confirmation. */
    @Test
    public void noticeComesBeforePlayerQuestion() {
        open();
        // Right after open only one dialog has been shown.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The shown-dialog count is cumulative, so 2 means confirming the first dialog brought up
        // exactly one more.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    /** Ads that fall due while the screen is open do not break paging. */
    @Test
    public void adsFallingDueLaterKeepPaging() {
        // Stamping the time first means no ads are due when the screen opens.
        new Utils(RuntimeEnvironment.getApplication()).setAdsTime();
        NewsListActivity activity = open().get();
        // Zeroing ads_time makes ads due while the screen is already showing, just before the
        // scroll.
        new SecurePreferences(activity).edit().putLong("ads_time", 0).commit();
        TestSupport.scrollToEnd(list(activity));
        // Waits for the page task started by the scroll before counting.
        TestSupport.awaitPageTask(activity);
        assertEquals(14, list(activity).getAdapter().getCount());
    }

    /** A page cut off by leaving the screen loads once on return, and paging goes on. */
    @Test
    public void pageCutOffByLeavingLoadsOnReturn() {
        ActivityController<NewsListActivity> controller = open();
        // The helper gets the controller so it can drive the screen's lifecycle away and back,
        // plus the expected final count of 14.
        TestSupport.leavePageAndReturn(controller, list(controller.get()), 14);
    }

    /** A recycled row bound to news without an image shows noimage, not the earlier article's picture. */
    @Test
    public void recycledRowWithoutImageShowsNoImage() {
        ListView list = list(open().get());
        View row = list.getChildAt(0);
        ImageView img = row.findViewById(R.id.ivImg);
        // Advances the main looper 250 ms at a time until row 0's image is no longer noimage,
        // meaning item 0's picture has loaded into that view.
        assertTrue(TestSupport.waitUntil(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
            return shadowOf(img.getDrawable()).getCreatedFromResId() != R.drawable.noimage;
        }, 20000));
        // Item 1 loses its image, then row 0's view is rebound to position 1, the way the list
        // recycles a row.
        MainApplication.news.get(1).setImg(null);
        list.getAdapter().getView(1, row, list);
        // Binding must reset the drawable to noimage rather than keep item 0's picture.
        assertEquals(R.drawable.noimage, shadowOf(img.getDrawable()).getCreatedFromResId());
    }

    @Before
    public void setUp() throws Exception {
        standIns = TestSupport.standIns();
        sample = TestSupport.data("news").getAsJsonArray("news");
        standIns.backend().setNews(sample.toString());
        // These statics outlive a test in the same process; clearing them gives each test an empty
        // cache starting at page 1 at the top of the list.
        MainApplication.news.clear();
        MainApplication.newsPage = 1;
        MainApplication.newsFragmentListViewIndex = 0;
        MainApplication.newsFragmentListViewTop = 0;
    }

    @After
    public void tearDown() {
        TestSupport.closeListScreens(opened);
    }

    private ActivityController<NewsListActivity> start() {
        // setup() takes the activity through create, start and resume, so views and the first load
        // exist when this returns.
        ActivityController<NewsListActivity> controller = Robolectric.buildActivity(NewsListActivity.class).setup();
        opened.add(controller);
        return controller;
    }

    private ActivityController<NewsListActivity> open() {
        ActivityController<NewsListActivity> controller = start();
        ListView list = list(controller.get());
        // Ten is the size of one full page; anything less means the first load has not finished.
        assertTrue(TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 10, 20000));
        // A short idle lets posted layout and binding work run, so getChildAt returns rows.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        return controller;
    }

    private static ListView list(NewsListActivity activity) {
        return (ListView) activity.findViewById(R.id.lvNews);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Sorts a copy of the sample by numeric date, newest first, and returns the first count
     * titles. For example, dates 300, 100 and 200 with count 2 give the titles dated 300 and 200.
     * It throws if count exceeds the sample size.
     */
    private Set<String> newestTitles(int count) {
        List<JsonElement> newest = new ArrayList<>();
        sample.forEach(newest::add);
        newest.sort((a, b) -> Integer.compare(date(b), date(a)));
        Set<String> titles = new HashSet<>();
        newest.subList(0, count).forEach(n -> titles.add(n.getAsJsonObject().get("title").getAsString()));
        return titles;
    }

    private static int date(JsonElement news) {
        // Dates are stored as strings and compared as int, so a value that is not a number or
        // exceeds the int range throws NumberFormatException.
        return Integer.parseInt(news.getAsJsonObject().get("date").getAsString());
    }

    private int requests(String query) {
        // Counts entries that equal the full URL exactly, so parameter order in the query must
        // match what the app sends.
        return Collections.frequency(standIns.requests(), "hub-backend.example/csgohub/api.php?" + query);
    }
}
