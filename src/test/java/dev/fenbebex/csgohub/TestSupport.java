package dev.fenbebex.csgohub;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.IntUnaryOperator;

import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared test helpers: the stand-in servers, waiting on background work, reading a screen. */
public class TestSupport {

    /** Starts the stand-ins and points the radio at this machine, where Robolectric's media player knows its stream. */
    public static StandIns standIns() {
        Consts.CSGORADIO_URL = "http://127.0.0.1:8000/";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Consts.CSGORADIO_URL), new ShadowMediaPlayer.MediaInfo(3600000, 500));
        return StandIns.start(new File(DATA));
    }

    private static final String DATA = System.getProperty("standin.data", "stubs/data");

    /** The sample data file stubs/data/NAME.json that the stand-ins start with. */
    public static JsonObject data(String name) throws IOException {
        try (FileReader reader = new FileReader(new File(DATA, name + ".json"))) {
            return new JsonParser().parse(reader).getAsJsonObject();
        }
    }

    /** Scrolls a list to its last row and lets it lay out, which is when the list screens ask for the next page. */
    public static void scrollToEnd(ListView list) {
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Waits for a list screen's page task (its mTask) to end, cancelled or not, so that it is done before the next step. */
    public static void awaitPageTask(Object screen) {
        AsyncTask<?, ?, ?> task = ReflectionHelpers.getField(screen, "mTask");
        waitUntil(() -> task == null || task.getStatus() == AsyncTask.Status.FINISHED, 20000);
    }

    /** Destroys each list screen a test opened, where still alive, and waits for its page task, which still adds to the shared list. */
    public static void closeListScreens(List<? extends ActivityController<?>> opened) {
        for (ActivityController<?> controller : opened) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
            awaitPageTask(controller.get());
        }
    }

    /**
     * Leaves a list screen while its second page loads and comes back: that page then loads once, the list ends
     * with the given rows, paging on from there adds no copy of it, and the spinner is off.
     */
    public static void leavePageAndReturn(ActivityController<?> controller, ListView list, int rows) {
        scrollToEnd(list);
        controller.pause();
        awaitPageTask(controller.get());
        controller.resume();
        assertTrue(waitUntil(() -> {
            if (list.getAdapter().getCount() < rows) {
                scrollToEnd(list);
            }
            return list.getAdapter().getCount() == rows;
        }, 20000));
        awaitPageTask(controller.get());
        scrollToEnd(list);
        awaitPageTask(controller.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(rows, list.getAdapter().getCount());
        assertFalse(((SwipeRefreshLayout) controller.get().findViewById(R.id.swiperefresh)).isRefreshing());
    }

    /**
     * Scrolls a list screen to its end: page 2 loads once and the list ends with the given rows; after the last
     * page a pull refreshes to the first page's 10 rows and paging goes on. pageRequests counts a page's requests.
     */
    public static void pageToEndAndRefresh(Activity activity, ListView list, IntUnaryOperator pageRequests, int rows) {
        int before = pageRequests.applyAsInt(2);
        int last = pageRequests.applyAsInt(3);
        scrollToEnd(list);
        assertTrue(waitUntil(() -> list.getAdapter().getCount() == rows, 20000));
        assertEquals(before + 1, pageRequests.applyAsInt(2));
        scrollToEnd(list);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swiperefresh);
        assertTrue(waitUntil(() -> pageRequests.applyAsInt(3) > last && !swipe.isRefreshing(), 20000));
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        assertTrue(waitUntil(() -> list.getAdapter().getCount() == 10 && !swipe.isRefreshing(), 20000));
        scrollToEnd(list);
        assertTrue(waitUntil(() -> list.getAdapter().getCount() == rows, 20000));
        assertEquals(before + 2, pageRequests.applyAsInt(2));
    }

    /** Runs an empty task after the ones queued before it (AsyncTask runs one at a time), so it returns once they have ended. */
    public static boolean drained() {
        final boolean[] done = {false};
        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... params) {
                return null;
            }

            protected void onPostExecute(Void result) {
                done[0] = true;
            }
        }.execute();
        return waitUntil(() -> done[0], 20000);
    }

    /** Keeps running the main looper (where Ion and AsyncTask deliver) until the condition holds. */
    public static boolean waitUntil(Callable<Boolean> condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return true;
                }
                Thread.sleep(25);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return false;
    }

    /** The texts of every visible TextView under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
