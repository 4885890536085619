/*
 * Drives the app's navigation drawer, a GlobalMenuView inside a DrawerLayout, from a freshly
 * set-up AboutActivity under Robolectric, and checks which Intent each row or control starts. Rows
 * are clicked through the adapter's own row views. Each check advances the main looper before it
 * reads the next started activity. SCREENS and LABELS are indexed by adapter position, so both
 * must change together with the menu's order.
 */
package dev.fenbebex.csgohub;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import dev.fenbebex.csgohub.activities.AboutActivity;
import dev.fenbebex.csgohub.activities.EndedMatchesActivity;
import dev.fenbebex.csgohub.activities.EventsActivity;
import dev.fenbebex.csgohub.activities.FavoriteServersActivity;
import dev.fenbebex.csgohub.activities.FavoriteTeamsActivity;
import dev.fenbebex.csgohub.activities.NewsListActivity;
import dev.fenbebex.csgohub.activities.SettingsActivity;
import dev.fenbebex.csgohub.activities.SteamLoginActivity;
import dev.fenbebex.csgohub.activities.SteamStatusActivity;
import dev.fenbebex.csgohub.activities.ToolsActivity;
import dev.fenbebex.csgohub.activities.UpcomingMatchesActivity;
import dev.fenbebex.csgohub.activities.VideosActivity;
import dev.fenbebex.csgohub.drawer.GlobalMenuView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * Expected target for each adapter position. It is null at 0 (the header), at 10 (Get Pro,
     * which opens a store intent instead) and at 11, where nothing is started.
     */
    private static final Class<?>[] SCREENS = {null, NewsListActivity.class, UpcomingMatchesActivity.class,
            EndedMatchesActivity.class, FavoriteTeamsActivity.class, VideosActivity.class, EventsActivity.class,
            ToolsActivity.class, SteamStatusActivity.class, FavoriteServersActivity.class, null, null,
            SettingsActivity.class, AboutActivity.class};
    /**
     * Expected adapter item for each position; positions 0 and 11 hold null items.
     */
    private static final String[] LABELS = {null, "News", "Upcoming Matches", "Completed Matches", "Favorite Teams", "Videos",
            "Events", "Tools", "Matchmaking Status", "Servers", "Get Pro", null, "Settings", "About"};

    /** Each drawer row of the free app opens its screen; Get Pro opens the store, the divider nothing. */
    @Test
    public void rowsOpenTheirScreens() {
        // Position 0 is the header and is tested separately, so the rows run from 1 to 13, the
        // last index of both arrays.
        for (int position = 1; position <= 13; position++) {
            // A fresh activity for each row keeps one row's started intent and finishing state
            // from affecting the next check.
            Activity activity = Robolectric.setupActivity(AboutActivity.class);
            assertEquals(LABELS[position], find(activity, GlobalMenuView.class).getAdapter().getItem(position));
            click(activity, position);
            // Lets work queued on the main looper by the click run for 300 ms of simulated time
            // before the started intent is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (position == 10) {
                assertEquals(Intent.ACTION_VIEW, next.getAction());
                assertEquals("market://details?id=dev.fenbebex.csgohubprokey", next.getDataString());
            } else if (position == 11) {
                // The divider row starts nothing, so getNextStartedActivity returns null.
                assertNull(next);
            } else {
                assertEquals("position " + position, SCREENS[position].getName(), next.getComponent().getClassName());
            }
            // Rows 1 to 9 and About (13) must finish the current activity, while Get Pro (10), the
            // divider (11) and Settings (12) leave it open; for example, position 12 starts
            // SettingsActivity yet isFinishing stays false.
            assertEquals("position " + position, position < 10 || position == 13, activity.isFinishing());
        }
    }

    /** The toolbar button toggles the drawer; the header asks Web or Manual and starts the Steam login with that choice. */
    @Test
    public void toolbarTogglesAndHeaderStartsSteamLogin() {
        // The whole sequence runs twice: with POSITIVE the "manual" extra must be false, and with
        // NEGATIVE it must be true.
        for (DialogAction action : new DialogAction[]{DialogAction.POSITIVE, DialogAction.NEGATIVE}) {
            Activity activity = Robolectric.setupActivity(AboutActivity.class);
            DrawerLayout drawer = find(activity, DrawerLayout.class);
            // The navigation button is the first ImageButton found depth-first in the toolbar.
            ImageButton navigation = find(((ToolBarBaseActivity) activity).getToolbar(), ImageButton.class);
            navigation.performClick();
            // The drawer animates, so frames() must run between clicks before isDrawerOpen reports
            // the new state.
            frames(activity);
            assertTrue(drawer.isDrawerOpen(GravityCompat.START));
            navigation.performClick();
            frames(activity);
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));

            // Position 0 is the header row; clicking it shows the MaterialDialog whose button is
            // pressed next.
            click(activity, 0);
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(action).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(SteamLoginActivity.class.getName(), next.getComponent().getClassName());
            // The extra is compared as a boxed Boolean, so it must be present; a missing extra
            // gives null and fails in both cases.
            assertEquals(action == DialogAction.NEGATIVE, next.getExtras().get("manual"));
        }
    }

    /**
     * Clicks a row the way ListView does: it passes a view that the adapter built for that
     * position and reuses the position as the id.
     */
    private static void click(Activity activity, int position) {
        GlobalMenuView menu = find(activity, GlobalMenuView.class);
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
    }

    /**
     * Simulates 25 frames of 30 ms each, 750 ms in all, and draws the decor view into an
     * off-screen bitmap every frame so the drawer animation advances as it would on a device.
     */
    private static void frames(Activity activity) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    /**
     * Searches depth-first, in pre-order, from an activity's decor view or from a given view; the
     * root itself is checked first and the first match wins, and null is returned when nothing
     * matches.
     */
    private static <T extends View> T find(Object root, Class<T> type) {
        View view = root instanceof Activity ? ((Activity) root).getWindow().getDecorView() : (View) root;
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }
}
