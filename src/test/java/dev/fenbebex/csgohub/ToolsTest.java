package dev.fenbebex.csgohub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dev.fenbebex.csgohub.activities.C4TimerActivity;
import dev.fenbebex.csgohub.activities.CSGORadioActivity;
import dev.fenbebex.csgohub.activities.CrossBettingActivity;
import dev.fenbebex.csgohub.activities.MajorCompetitionActivity;
import dev.fenbebex.csgohub.activities.MapCalloutsActivity;
import dev.fenbebex.csgohub.activities.ToolsActivity;
import dev.fenbebex.csgohub.activities.VacListAllActivity;
import dev.fenbebex.csgohub.activities.WeaponStatsActivity;
import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Activities, dialogs and the main looper are simulated in the JVM, so the looper has to be
 * advanced by hand with idle or idleFor before anything posted to it runs.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    /** The free app lists six tools (no crossbetting) and each row opens its screen. */
    @Test
    public void rowsOpenTheirScreens() {
        ToolsActivity tools = Robolectric.setupActivity(ToolsActivity.class);
        RecyclerView list = (RecyclerView) tools.findViewById(R.id.lvTools);
        assertEquals(Arrays.asList("Map Callouts", "VAC status", "C4 Countdown Timer", "Weapons Stats", "CSGORadio",
                "ESL One 2015 Brackets"), TestSupport.texts(list));
        // Indexed by row; rows 0 and 3 are null and skipped by the loop because those taps open a
        // dialog first instead of starting a screen, as the map and weapon tests below show.
        Class<?>[] screens = {null, VacListAllActivity.class, C4TimerActivity.class, null, CSGORadioActivity.class, MajorCompetitionActivity.class};
        for (int row : new int[]{1, 2, 4, 5}) {
            tap(tools, row);
            // getNextStartedActivity takes the intent off the queue, so each pass checks only the
            // screen started by that pass's tap.
            assertEquals(screens[row].getName(), shadowOf(tools).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Picking a map opens its callouts picture. */
    @Test
    public void mapCalloutsShowPickedMap() {
        ToolsActivity tools = Robolectric.setupActivity(ToolsActivity.class);
        tap(tools, 0);
        // Picker position 2 must line up with position 2 of R.array.map_callouts_images, which is
        // checked on the opened screen below.
        pick((MaterialDialog) ShadowDialog.getLatestDialog(), 2);
        Intent next = shadowOf(tools).getNextStartedActivity();
        assertEquals("Inferno", next.getStringExtra("name"));
        // Built from the captured intent so the picked name in its extras reaches the screen.
        MapCalloutsActivity map = Robolectric.buildActivity(MapCalloutsActivity.class, next).setup().get();
        TypedArray images = map.getResources().obtainTypedArray(R.array.map_callouts_images);
        // Compares the resource the shown drawable was created from, not the pixels.
        assertEquals(images.getResourceId(2, 0), shadowOf(((ImageView) map.findViewById(R.id.ivMapCallouts)).getDrawable()).getCreatedFromResId());
        assertEquals("Inferno", ((Toolbar) map.findViewById(R.id.toolbar)).getTitle());
    }

    /** A found profile is tracked at the backend and listed with its bans; an unknown one is refused; a tap re-checks; delete untracks. */
    @Test
    public void vacTrackerAddsRefreshesAndDeletes() throws Exception {
        StandIns standIns = TestSupport.standIns();
        VacListAllActivity vac = Robolectric.setupActivity(VacListAllActivity.class);
        ListView list = (ListView) vac.findViewById(R.id.lvVacStatus);
        // The backend keys tracked profiles by this device id; the checks on vacTracked below look
        // up the set under it.
        String uid = new Utils(vac).getUniqueId();
        String walter = "76561198000000202";

        // An unknown name must end in a toast and open no confirmation dialog.
        search(vac, "nobody_here");
        assertTrue(TestSupport.waitUntil(() -> "No profile found".equals(ShadowToast.getTextOfLatestToast()), 20000));

        search(vac, walter);
        // The confirmation dialog carries the found profile's name as its title; its positive
        // button starts tracking.
        assertTrue(TestSupport.waitUntil(() -> "wallhack_walter".equals(titleOfLatestDialog()), 20000));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 20000));
        assertTrue(TestSupport.waitUntil(() -> standIns.backend().vacTracked().containsKey(uid) && standIns.backend().vacTracked().get(uid).contains(walter), 20000));
        // The row shows the name, then a ban summary built from the sample vac data.
        assertEquals(Arrays.asList("wallhack_walter", "Vac Bans: 2\nVAC: Yes\nMarket: banned\nCommunity: Yes\nCreated: July 19, 2014"),
                TestSupport.texts(list.getAdapter().getView(0, null, list)));

        // Kept so the finally block can restore the backend's profile list after the edits below.
        JsonArray profiles = TestSupport.data("vac").getAsJsonArray("profiles");
        try {
            long checks = count(standIns, "type=vaccheck");
            standIns.backend().setVacProfiles("[]");
            list.performItemClick(null, 0, 0);
            // With an empty profile list only a new vaccheck request is required, showing that a
            // tap re-checks even when the backend returns nothing.
            assertTrue(TestSupport.waitUntil(() -> count(standIns, "type=vaccheck") > checks, 20000));
            // Serves the sample's second profile with its ban count raised from 2 to 3; the row
            // then reading "Vac Bans: 3" shows the tap refreshed the display.
            standIns.backend().setVacProfiles("[" + profiles.get(1).toString().replace("\"NumberOfVACBans\":2", "\"NumberOfVACBans\":3") + "]");
            list.performItemClick(null, 0, 0);
            assertTrue(TestSupport.waitUntil(() -> TestSupport.texts(list.getAdapter().getView(0, null, list)).get(1).startsWith("Vac Bans: 3"), 20000));
        } finally {
            standIns.backend().setVacProfiles(profiles.toString());
        }

        // Calls the long-click listener directly with a null view; the confirmation's positive
        // button deletes. The list must empty and the id's set must drop the profile.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(TestSupport.waitUntil(() -> list.getAdapter().getCount() == 0, 20000));
        assertTrue(TestSupport.waitUntil(() -> !standIns.backend().vacTracked().get(uid).contains(walter), 20000));
    }

    /** A tap starts the 45 s (or 35 s) countdown, which vibrates at 10 s; a tap on the bar stops it. */
    @Test
    public void c4TimerCountsDown() {
        C4TimerActivity c4 = Robolectric.setupActivity(C4TimerActivity.class);
        TextView timer = (TextView) c4.findViewById(R.id.tvTimer);
        View bar = c4.findViewById(R.id.pbTimer);
        timer.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second after the tap the display reads 44, so the default countdown starts at 45 s.
        assertEquals("44", timer.getText().toString());
        assertEquals(View.VISIBLE, bar.getVisibility());
        // A tap on the bar stops the countdown, restores the prompt and hides the bar.
        bar.performClick();
        assertEquals("Tap Anywhere to Start Timer", timer.getText().toString());
        assertEquals(View.GONE, bar.getVisibility());

        ((CheckBox) c4.findViewById(R.id.cbNormalMMTime)).setChecked(false);
        timer.performClick();
        // With the box cleared the countdown starts at 35 s, so after 25 s it reads 10 (35 − 25),
        // and the vibrator must have been asked for 375 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertEquals("10", timer.getText().toString());
        assertEquals(375, shadowOf((Vibrator) c4.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // Eleven more seconds runs past zero (36 s > 35 s), and the prompt comes back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals("Tap Anywhere to Start Timer", timer.getText().toString());
    }

    /** A new version's file is downloaded, parsed and the weapon shown; the version is kept only when parsing gave stats; the same version reads the cache. */
    @Test
    public void weaponStatsFromFreshDownload() throws Exception {
        StandIns standIns = TestSupport.standIns();
        JsonObject weapons = TestSupport.data("weapons");
        String recoil = "images.example/csgohub/recoils/ak-47.gif";
        try {
            // Version "4" with an entry holding only a name gives no stats, so the parse error
            // toast appears and the stored version stays at "0".
            standIns.sites().setWeapons("4", "[{\"name\":\"Broken\"}]");
            ToolsActivity tools = Robolectric.setupActivity(ToolsActivity.class);
            tap(tools, 3);
            assertTrue(TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null, 20000));
            assertEquals("Unable to parse file. Please contact developer.", ShadowToast.getTextOfLatestToast());
            assertEquals("0", new Utils(tools).getWeaponStatsVersion());

            // Real sample data; since the stored version still differs, the next tap downloads
            // again and this time stores the version.
            standIns.sites().setWeapons(weapons.get("version").getAsString(), weapons.get("weapons").toString());
            tap(tools, 3);
            assertTrue(TestSupport.waitUntil(() -> "Choose Weapon".equals(titleOfLatestDialog()), 20000));
            assertEquals(weapons.get("version").getAsString(), new Utils(tools).getWeaponStatsVersion());
            pick((MaterialDialog) ShadowDialog.getLatestDialog(), 0);
            WeaponStatsActivity stats = Robolectric.buildActivity(WeaponStatsActivity.class, shadowOf(tools).getNextStartedActivity()).setup().get();
            ListView list = (ListView) stats.findViewById(R.id.lvWeaponStats);
            List<String> rows = new ArrayList<>();
            Adapter adapter = list.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++)
                rows.add(String.join("=", TestSupport.texts(adapter.getView(i, null, list))));
            // Rows are joined as label=value and checked with containsAll, so order and extra rows
            // do not matter; the message prints the actual rows on failure.
            assertTrue(rows.toString(), rows.containsAll(Arrays.asList("Name=AK-47", "Damage=36", "Price=2700", "ClipSize=30")));
            long loads = count(standIns, recoil);
            // Draws the header into an offscreen 320×160 bitmap, then waits for a new request for
            // the recoil image.
            stats.findViewById(R.id.ivListViewHeaderImage).draw(new Canvas(Bitmap.createBitmap(320, 160, Bitmap.Config.ARGB_8888)));
            assertTrue(TestSupport.waitUntil(() -> count(standIns, recoil) > loads, 20000));

            long downloads = count(standIns, "weapon_stats.txt");
            tap(tools, 3);
            assertTrue(TestSupport.waitUntil(() -> "Choose Weapon".equals(titleOfLatestDialog()), 20000));
            // Same stored version on a third tap: the download count must not grow, so the chooser
            // is built from the cached file.
            assertEquals(downloads, count(standIns, "weapon_stats.txt"));
        } finally {
            // Restores the sample weapons for later tests, even when an assertion above failed.
            standIns.sites().setWeapons(weapons.get("version").getAsString(), weapons.get("weapons").toString());
        }
    }

    /** The crossbetting helper (pro-only screen, opened directly) splits the stake by the odds of either pairing. */
    @Test
    public void crossBettingSplitsStake() {
        CrossBettingActivity cross = Robolectric.setupActivity(CrossBettingActivity.class);
        // Budget 90 split as 40 + 50 on opposite teams at the two sites, expected profit 10; the
        // second case splits 70 as 40 + 30 with profit 40.
        assertTrue(cross(cross, "40", "60", "45", "50", "90").contains("You should place 40.0 on team A on CSGOLounge.\nYou should place 50.0 on team B on TradeNinja.\nYou will earn 10.0."));
        assertTrue(cross(cross, "60", "30", "40", "70", "70").contains("You should place 40.0 on team A on TradeNinja.\nYou should place 30.0 on team B on CSGOLounge.\nYou will earn 40.0."));
        // Equal odds on both sides must give the too-even message at the end of the result.
        assertTrue(cross(cross, "50", "50", "50", "50", "10").endsWith("Sorry, the odds are too even to make profit out of cross-betting."));
        // A non-numeric odds field gives the input message instead of a result.
        assertTrue(cross(cross, "5a", "50", "50", "50", "10").startsWith("Either some fields"));
    }

    /**
     * Fills the five fields in the order of ids, presses calculate, idles the looper and returns
     * the result text.
     */
    private static String cross(Activity activity, String loungeA, String loungeB, String tnA, String tnB, String budget) {
        int[] ids = {R.id.etLoungeTeamAOdds, R.id.etLoungeTeamBOdds, R.id.etTNTeamAOdds, R.id.etTNTeamBOdds, R.id.etBudget};
        String[] values = {loungeA, loungeB, tnA, tnB, budget};
        for (int i = 0; i < ids.length; i++)
            ((EditText) activity.findViewById(ids[i])).setText(values[i]);
        activity.findViewById(R.id.bCalculate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(R.id.tvResult)).getText().toString();
    }

    /**
     * Counts logged requests containing the substring; callers compare counts taken before and
     * after an action, so earlier requests do not skew the check.
     */
    private static long count(StandIns standIns, String request) {
        return standIns.requests().stream().filter(r -> r.contains(request)).count();
    }

    /**
     * Opens the add dialog from the floating button, types the profile into its vanity field and
     * confirms.
     */
    private static void search(Activity vac, String profile) {
        vac.findViewById(R.id.fab).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCustomView().findViewById(R.id.etSteamProfileVanity)).setText(profile);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    private static String titleOfLatestDialog() {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Returns null for no dialog or a dismissed one, so waits keep polling until a shown
        // dialog has the wanted title.
        return dialog != null && dialog.isShowing() ? dialog.getTitleView().getText().toString() : null;
    }

    private static void pick(MaterialDialog dialog, int which) {
        ListView items = dialog.getListView();
        // Passes a freshly built row view and uses the position as both position and id.
        items.performItemClick(items.getAdapter().getView(which, null, items), which, which);
    }

    private static void tap(Activity tools, int row) {
        // Lets pending main-looper work run, such as layout or a dialog closing, before the row
        // child is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView list = tools.findViewById(R.id.lvTools);
        // Row is a child index, so it only reaches rows currently laid out on screen.
        View child = list.getChildAt(row);
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point 50 ms apart go through the RecyclerView's own touch
        // handling; the final idle delivers the click.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A budget that is no number, such as a lone decimal point, gets the input message instead of a crash. */
    @Test
    public void crossBettingRefusesUnreadableBudget() {
        CrossBettingActivity cross = Robolectric.setupActivity(CrossBettingActivity.class);
        // A lone decimal point is not a number, so it must give the input message instead of
        // throwing.
        assertTrue(cross(cross, "40", "60", "45", "50", ".").startsWith("Either some fields"));
    }

    /** Closing the C4 timer stops its countdown. */
    @Test
    public void c4TimerStopsWithScreen() {
        // Built through a controller so the test can drive pause, stop and destroy.
        ActivityController<C4TimerActivity> screen = Robolectric.buildActivity(C4TimerActivity.class).setup();
        TextView timer = (TextView) screen.get().findViewById(R.id.tvTimer);
        timer.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        // Fifty seconds is past the full 45 s countdown; the text still reading 44 shows no tick
        // ran after destroy.
        assertEquals("44", timer.getText().toString());
    }

    /** Closing the tools screen while weapon stats load closes the progress dialog and shows no weapon list. */
    @Test
    public void weaponStatsLoadEndsWithScreen() {
        // The returned handle is unused; the call starts the servers and points the app at them.
        TestSupport.standIns();
        ActivityController<ToolsActivity> screen = Robolectric.buildActivity(ToolsActivity.class).setup();
        tap(screen.get(), 3);
        // Right after the tap the latest dialog is the progress dialog of the weapon download.
        MaterialDialog progress = (MaterialDialog) ShadowDialog.getLatestDialog();
        screen.pause().stop().destroy();
        assertFalse(progress.isShowing());
        // drained returns once the AsyncTasks queued before it have ended, so the download task
        // has finished.
        assertTrue(TestSupport.drained());
        // The progress dialog still being the latest shows that no weapon chooser opened after the
        // task finished.
        assertEquals(progress, ShadowDialog.getLatestDialog());
    }
}
