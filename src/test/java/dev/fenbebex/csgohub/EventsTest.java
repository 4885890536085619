/*
 * Checks the events screen against the events data loaded into the StandIns backend, covering the
 * list's row count and texts and the calendar Intent that a tap on a row sends. Each test opens
 * EventsActivity through open(), which waits for the list adapter, and tearDown ends that
 * activity.
 */
package dev.fenbebex.csgohub;

import android.content.Intent;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.GregorianCalendar;
import java.util.List;

import dev.fenbebex.csgohub.activities.EventsActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    /**
     * Set by open(); it stays null when a test fails before opening, which tearDown checks.
     */
    private ActivityController<EventsActivity> controller;
    private RecyclerView list;

    /** The screen lists the stand-in's live events. */
    @Test
    public void listsLiveEvents() {
        open();
        assertEquals(4, list.getAdapter().getItemCount());
        // Row 0 is expected to hold the first event: its first text is the name and its second
        // contains the location line.
        List<String> first = TestSupport.texts(list.getChildAt(0));
        assertEquals("Nordic Masters 2015", first.get(0));
        assertTrue(first.get(1).contains("Location: Stockholm, Sweden"));
        assertEquals("Continental Cup Season 3", TestSupport.texts(list.getChildAt(1)).get(0));
    }

    /** Tapping an event sends the calendar edit intent with its name and all-day dates. */
    @Test
    public void tapAddsEventToCalendar() {
        open();
        View row = list.getChildAt(0);
        // A down event and then an up event 50 ms later at the row's centre form a tap; they are
        // dispatched to the list, not the row, so the RecyclerView's own touch handling sees them.
        long now = SystemClock.uptimeMillis();
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, intent.getAction());
        assertEquals("vnd.android.cursor.item/event", intent.getType());
        assertEquals("Nordic Masters 2015", intent.getStringExtra(CalendarContract.Events.TITLE));
        // GregorianCalendar months start at 0, so 7 is August, and the event must span 12 to 16
        // August 2015 at local midnight.
        assertEquals(new GregorianCalendar(2015, 7, 12).getTimeInMillis(), intent.getLongExtra("beginTime", 0));
        assertEquals(new GregorianCalendar(2015, 7, 16).getTimeInMillis(), intent.getLongExtra("endTime", 0));
        assertTrue(intent.getBooleanExtra("allDay", false));
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.standIns().backend().setEvents(TestSupport.data("events").getAsJsonArray("events").toString());
        // MainApplication keeps the events and the list's scroll index and top offset in static
        // fields; resetting them stops an earlier test's list or position from carrying over.
        MainApplication.events.clear();
        MainApplication.eventsFragmentListViewIndex = 0;
        MainApplication.eventsFragmentListViewTop = 0;
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private void open() {
        controller = Robolectric.buildActivity(EventsActivity.class).setup();
        list = (RecyclerView) controller.get().findViewById(R.id.lvEvents);
        // The adapter is set only once the events are loaded, so its presence marks the end of
        // loading; waitUntil gives up after 20000 ms and the assertion then fails.
        assertTrue(TestSupport.waitUntil(() -> list.getAdapter() != null, 20000));
        // Gives the list 50 ms of looper time to lay out its rows so that getChildAt returns them.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
