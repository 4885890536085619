/*
 * Robolectric tests cover the Steam sign-in screens, the profile and its inventory, and the
 * inventory history calculator, with the StandIns Steam profiles taken from the "steam" data.
 * signIn writes a login for ID straight through Utils instead of through a screen, and tearDown
 * restores the profiles that a test may have replaced. await polls a condition while advancing the
 * main looper 100 ms per poll, so callbacks posted there run between checks. calculate starts the
 * calculator from the history screen's menu and then runs the recorded service itself, listing it
 * as running first.
 */
package dev.fenbebex.csgohub;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.koraktor.steamcondenser.steam.community.SteamId;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.fenbebex.csgohub.activities.SingleInventoryHistoryActivity;
import dev.fenbebex.csgohub.activities.SteamLoginActivity;
import dev.fenbebex.csgohub.activities.UserProfileActivity;
import dev.fenbebex.csgohub.activities.UserProfileInventoryHistoryActivity;
import dev.fenbebex.csgohub.classes.SQLFunctions;
import dev.fenbebex.csgohub.service.SteamInventoryHistoryCalculatorService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SteamTest {

    /**
     * SteamID64 that both sign-in paths must end up storing, and that signIn writes directly.
     */
    private static final String ID = "76561198000000101";

    private StandIns standIns;
    private JsonObject data;
    private Application app;
    private ActivityController<UserProfileInventoryHistoryActivity> historyScreen;

    @Before
    public void setUp() throws Exception {
        standIns = TestSupport.standIns();
        data = TestSupport.data("steam");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        if (historyScreen != null) {
            // Only the history screen built by the calculator tests is kept in a field, and it is
            // paused here.
            historyScreen.pause();
        }
        // Restores the original profiles after profileShowsInventory replaced them with an
        // extended copy.
        standIns.steam().setProfiles(data.get("profiles").toString());
    }

    /** The web sign-in follows the page's redirect to its return address and stores the profile. */
    @Test
    public void webSignInStoresProfile() throws Exception {
        SteamLoginActivity activity = Robolectric.buildActivity(SteamLoginActivity.class,
                new Intent(app, SteamLoginActivity.class).putExtra("manual", false)).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.wvSteamLogin);
        // The WebView only records the URL it was asked to load, so the test fetches that page
        // itself.
        String page = shadowOf(web).getLastLoadedUrl();
        HttpURLConnection c = (HttpURLConnection) new URL(page).openConnection();
        // With redirects off, the 302 and its Location header can be read and handed to the
        // WebView client as the next navigation.
        c.setInstanceFollowRedirects(false);
        assertEquals(302, c.getResponseCode());
        String back = c.getHeaderField("Location");
        // true means the client took the return address over instead of letting the WebView load
        // it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back));

        assertTrue(await(() -> activity.isFinishing()));
        assertEquals(UserProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Utils utils = new Utils(app);
        assertTrue(utils.isSteamLogin());
        assertEquals("frag_tester", utils.getSteamNameOnly());
        assertEquals(ID, String.valueOf(utils.getSteamUser().getSteamId64()));
    }

    /** The manual sign-in looks the entered profile name up; an unknown one asks again. */
    @Test
    public void manualSignInLooksUpName() throws Exception {
        SteamLoginActivity activity = Robolectric.buildActivity(SteamLoginActivity.class,
                new Intent(app, SteamLoginActivity.class).putExtra("manual", true)).setup().get();
        // An unknown name must leave no login stored and the activity open for another attempt.
        enterProfile("nobody_here");
        assertTrue(await(() -> ShadowToast.getTextOfLatestToast() != null));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Unable to get Steam profile"));
        assertFalse(new Utils(app).isSteamLogin());
        assertFalse(activity.isFinishing());

        enterProfile("fragtester");
        assertTrue(await(() -> activity.isFinishing()));
        assertEquals(UserProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Utils utils = new Utils(app);
        assertTrue(utils.isSteamLogin());
        // The manual path sets the manual flag that the web path sets to false.
        assertTrue(utils.getSteamLoginManual());
        assertEquals(ID, utils.getSteamId64());
        assertEquals("frag_tester", utils.getSteamNameOnly());
    }

    /** The profile shows the header and the inventory sorted by slot, StatTrak tagged; an item opens its dialog; logout. */
    @Test
    public void profileShowsInventory() throws Exception {
        // Works on a parsed copy, so data keeps the original profiles for tearDown to restore.
        JsonArray profiles = new JsonParser().parse(data.get("profiles").toString()).getAsJsonArray();
        JsonObject inv = profiles.get(0).getAsJsonObject().getAsJsonObject("inventory");
        // The description key "99_0" joins the item's classid "99" and instanceid "0", which links
        // this rgInventory entry to its rgDescriptions entry.
        inv.getAsJsonObject("rgInventory").add("3100000187", new JsonParser().parse(
                "{\"id\":\"3100000187\",\"classid\":\"99\",\"instanceid\":\"0\",\"amount\":\"1\",\"pos\":0}"));
        inv.getAsJsonObject("rgDescriptions").add("99_0", new JsonParser().parse("{\"classid\":\"99\",\"instanceid\":\"0\","
                + "\"icon_url\":\"ST\",\"market_name\":\"StatTrak\u2122 P90 | Asiimov (Field-Tested)\",\"type\":\"StatTrak\u2122 Covert SMG\","
                + "\"background_color\":\"\",\"name_color\":\"CF6A32\",\"descriptions\":[{\"type\":\"html\",\"value\":\"Exterior: Field-Tested\"}]}"));
        standIns.steam().setProfiles(profiles.toString());
        signIn();

        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        RecyclerView grid = grid(activity);
        // Adapter position 0 is the profile header; inventory items start at position 1.
        View header = grid.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(await(() -> ((ImageView) header.findViewById(R.id.ivUserProfilePhoto)).getDrawable() instanceof BitmapDrawable));
        List<String> texts = TestSupport.texts(header);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("frag_tester", "Frag Tester", "4", "11")));
        assertTrue(standIns.requests().contains("images.example/csgohub/avatars/frag-tester_medium.jpg"));

        View first = grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivPhoto);
        View second = grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ivPhoto);
        // The tagEnable field of each item's photo view shows whether it is tagged; the test
        // expects the StatTrak item first and tagged, the next one untagged.
        assertTrue((Boolean) ReflectionHelpers.getField(first, "tagEnable"));
        assertFalse((Boolean) ReflectionHelpers.getField(second, "tagEnable"));
        assertEquals(0xFFD32CE6, ((ColorDrawable) ((View) second.getParent()).getBackground()).getColor());

        second.performClick();
        // The click opens the item's MaterialDialog, which is then the latest dialog.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        List<String> shown = TestSupport.texts(dialog.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("AK-47 | Redline (Field-Tested)") && shown.toString().contains("The Phoenix Collection"));
        dialog.dismiss();

        // The logout button sits in the grid header, not in the toolbar.
        header.findViewById(R.id.bSteamLogout).performClick();
        assertFalse(new Utils(app).isSteamLogin());
        assertTrue(activity.isFinishing());
    }

    /** Within the hour the inventory comes from the cache, without asking Steam again. */
    @Test
    public void profileUsesCachedInventory() throws Exception {
        signIn();
        grid(Robolectric.buildActivity(UserProfileActivity.class).setup().get());
        // The request count after the first load marks where the second screen's requests begin.
        int asked = standIns.requests().size();
        UserProfileActivity again = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        // Sleeps so that any fetch the second screen might start has time to be recorded.
        Thread.sleep(500);
        RecyclerView grid = grid(again);
        assertEquals(11, grid.getAdapter().getItemCount());
        // None of the second screen's requests may contain "/inventory/".
        for (String request : standIns.requests().subList(asked, standIns.requests().size())) {
            assertFalse(request, request.contains("/inventory/"));
        }
    }

    /** A profile whose inventory can't be read says so and offers the logout item. */
    @Test
    public void privateInventoryOffersLogout() throws Exception {
        Utils utils = new Utils(app);
        // A second profile id, set directly instead of through signIn.
        utils.setSteamId64("76561198000000102");
        utils.setSteamNickname("silent_spectator");
        utils.setSteamLoginManual(true);
        utils.resetSteamRetrievalTime();
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        assertTrue(await(() -> ShadowToast.getTextOfLatestToast() != null));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Unable to retrieve any items"));
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_user_profile_logout).isVisible());
        // The logout item shown for this profile must clear the login and finish the activity.
        shadowOf(activity).clickMenuItem(R.id.menu_user_profile_logout);
        assertFalse(utils.isSteamLogin());
        assertTrue(activity.isFinishing());
    }

    /** "add" runs the calculator, which prices each item and stores a snapshot; the list reloads; a tap opens it. */
    @Test
    public void calculatorStoresSnapshot() throws Exception {
        signIn();
        historyScreen = Robolectric.buildActivity(UserProfileInventoryHistoryActivity.class).setup();
        RecyclerView rows = (RecyclerView) historyScreen.get().findViewById(R.id.lvUserProfileInventoryHistory);
        calculate(historyScreen.get());
        // Waits for one row and one laid-out child, since tap needs the child's position and size.
        assertTrue(await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1 && rows.getChildCount() == 1));
        assertTrue(TestSupport.texts(rows).contains("$69.02 USD"));
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        // The calculator reports its result in notification 0 as item count and total.
        assertEquals("10 items - $69.02 USD", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Sends a touch down and up at the row's centre to the RecyclerView instead of calling
        // performClick on the row.
        tap(rows, rows.getChildAt(0));
        Intent open = shadowOf(historyScreen.get()).getNextStartedActivity();
        assertEquals(SingleInventoryHistoryActivity.class.getName(), open.getComponent().getClassName());
        SingleInventoryHistoryActivity single = Robolectric.buildActivity(SingleInventoryHistoryActivity.class, open).setup().get();
        RecyclerView items = (RecyclerView) single.findViewById(R.id.lvInventoryHistory);
        assertTrue(await(() -> items.getChildCount() > 0));
        List<String> texts = TestSupport.texts(items);
        assertTrue(texts.toString(), texts.contains("AK-47 | Redline (Field-Tested)") && texts.contains("$4.21 USD"));
    }

    /** After the user has visited a snapshot and come back, a finished calculation still reloads the list. */
    @Test
    public void listReloadsAfterReturning() throws Exception {
        signIn();
        historyScreen = Robolectric.buildActivity(UserProfileInventoryHistoryActivity.class).setup();
        // Taking the screen through pause, stop, restart, start and resume before calculating
        // shows the reload still works after a return to the screen.
        historyScreen.pause().stop().restart().start().resume();
        RecyclerView rows = (RecyclerView) historyScreen.get().findViewById(R.id.lvUserProfileInventoryHistory);
        calculate(historyScreen.get());
        assertTrue(await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1));
    }

    /** Without a Steam login the calculator stores nothing and says so in its notification. */
    @Test
    public void calculatorNeedsLogin() throws Exception {
        // No signIn here, so the calculator runs without a Steam login.
        Robolectric.buildService(SteamInventoryHistoryCalculatorService.class).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(await(() -> shadowOf(nm).getNotification(0) != null));
        assertEquals("Not logged in. ", shadowOf(nm).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        SQLFunctions sql = new SQLFunctions(app);
        sql.open();
        // A count of 0 shows the run stored no snapshot.
        assertEquals(0, sql.getSteamInventoryHistoryCount());
        sql.close();
    }

    /** Two runs queued on one calculator each store the inventory's own total. */
    @Test
    public void queuedRunsStoreTheirOwnTotals() throws Exception {
        signIn();
        // Ion delivers to a service only while the system lists it as running.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, SteamInventoryHistoryCalculatorService.class);
        // Lists the calculator as running before it starts.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        // Two startCommand calls on one instance, with start ids 1 and 2, queue two runs.
        Robolectric.buildService(SteamInventoryHistoryCalculatorService.class).create().startCommand(0, 1).startCommand(0, 2);
        SQLFunctions sql = new SQLFunctions(app).open();
        // The database is opened once and polled until both snapshots exist.
        assertTrue(await(() -> sql.getSteamInventoryHistoryCount() == 2));
        for (HashMap<String, String> row : sql.getInventoryHistoryList()) {
            // Each row must hold 69.02, the single-run total, so neither run's total included the
            // other's items.
            assertEquals("69.02", row.get("inventory_history_price"));
        }
        sql.close();
    }

    private void signIn() throws Exception {
        SteamId id = SteamId.create(Long.parseLong(ID));
        Utils utils = new Utils(app);
        // The SteamId is stored as Gson JSON, together with its id, nickname, a false manual flag
        // and a reset retrieval time.
        utils.setSteamInfo(new Gson().toJson(id));
        utils.setSteamId64(ID);
        utils.setSteamNickname(id.getNickname());
        utils.setSteamLoginManual(false);
        utils.resetSteamRetrievalTime();
    }

    private static RecyclerView grid(UserProfileActivity activity) {
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.lvUserProfile);
        // Waits until the adapter is set and position 2 is bound, so callers can read the header
        // and the first two items.
        assertTrue(await(() -> grid.getAdapter() != null && grid.findViewHolderForAdapterPosition(2) != null));
        return grid;
    }

    private void enterProfile(String name) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCustomView().findViewById(R.id.etSteamProfileVanity)).setText(name);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Clears toasts after the click, so a toast seen afterwards comes from the lookup, which
        // finishes asynchronously.
        ShadowToast.reset();
    }

    private void calculate(UserProfileInventoryHistoryActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.menu_user_inventory_history_add);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The calculator intent is recorded on the application, not on the activity that asked for
        // it.
        Intent work = shadowOf(app).getNextStartedService();
        assertEquals(SteamInventoryHistoryCalculatorService.class.getName(), work.getComponent().getClassName());
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = work.getComponent();
        // Lists the recorded service as running, as the comment in queuedRunsStoreTheirOwnTotals
        // explains.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        Robolectric.buildService(SteamInventoryHistoryCalculatorService.class, work).create().startCommand(0, 1);
    }

    private static void tap(View parent, View child) {
        // The centre is computed from the child's left and top, which are in the parent's
        // coordinates, so the events hit the child.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event follows 50 ms after the down at the same point, so it completes a tap.
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static boolean await(Callable<Boolean> condition) {
        return TestSupport.waitUntil(() -> {
            // Each poll first runs 100 ms of main-looper time, so callbacks posted to the main
            // thread get to run before the condition is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        }, 20000);
    }
}
