/*
 * Robolectric tests run the settings screen against the StandIns backend: push registration and
 * unregistration, the new-match switch, the vibrate switch, a refused unregister and a rotation
 * during the changelog load. register() goes from Settings through WelcomeScreenActivity and
 * returns the unique id that the backend then holds. openSettings and click reach preferences
 * through the fragment's ListView, so a click goes through the list's item-click path. settle()
 * waits for the latest dialog to close after a backend call, and pushVibration sends a push
 * broadcast and returns the vibrate pattern of notification 999.
 */
package dev.fenbebex.csgohub;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.securepreferences.SecurePreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dev.fenbebex.csgohub.activities.SettingsActivity;
import dev.fenbebex.csgohub.activities.WelcomeScreenActivity;
import dev.fenbebex.csgohub.classes.SQLFunctions;
import dev.fenbebex.csgohub.classes.UpcomingMatch;
import standin.StandIns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private StandIns standIns;
    private Context app;

    @Before
    public void setUp() {
        standIns = TestSupport.standIns();
        app = RuntimeEnvironment.getApplication();
    }

    /** Register from Settings through the welcome screen, then unregister from Settings. */
    @Test
    public void registerAndUnregisterFromSettings() {
        String uniqueId = register();
        // The backend keeps, under the unique id, a value starting with the package name and ":",
        // and the same value must be stored locally as "gcmid".
        assertTrue(standIns.backend().users().get(uniqueId).startsWith(app.getPackageName() + ":"));
        assertEquals(standIns.backend().users().get(uniqueId), new SecurePreferences(app).getString("gcmid", ""));
        assertTrue(new Utils(app).checkIfFullyRegistered());

        SettingsActivity.SettingsFragment settings = openSettings();
        Preference entry = settings.findPreference("pref_push_notification_register");
        // Once registered, the same preference shows the unregister title; after unregistering it
        // shows "Register for Push Notifications" again.
        assertEquals(app.getString(R.string.settings_push_notification_unregister_title), entry.getTitle().toString());
        click(settings, "pref_push_notification_register");
        assertTrue(TestSupport.waitUntil(() -> !standIns.backend().users().containsKey(uniqueId)
                && !new Utils(app).checkIfFullyRegistered(), 20000));
        assertEquals("Register for Push Notifications", entry.getTitle().toString());
        // Waits for the dialog opened by the unregister to close before the test ends.
        settle();
    }

    /** The new-match push switch subscribes and unsubscribes at the backend. */
    @Test
    public void newMatchSwitchSubscribes() {
        // The subscription is keyed by the unique id, so the user must be registered first.
        String uniqueId = register();
        SettingsActivity.SettingsFragment settings = openSettings();
        CheckBoxPreference onlyFavourites = (CheckBoxPreference) settings.findPreference("pref_push_only_favorite_teams");
        click(settings, "pref_push_new_match");
        assertTrue(TestSupport.waitUntil(() -> standIns.backend().pushMatches().contains(uniqueId), 20000));
        settle();
        // The only-favourites checkbox is enabled while new-match push is on and disabled once it
        // is turned off.
        assertTrue(onlyFavourites.isEnabled());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pref_push_new_match", false));

        click(settings, "pref_push_new_match");
        assertTrue(TestSupport.waitUntil(() -> !standIns.backend().pushMatches().contains(uniqueId), 20000));
        settle();
        assertFalse(onlyFavourites.isEnabled());
    }

    /** The vibrate switch of the settings screen decides whether a push vibrates. */
    @Test
    public void vibrateSettingDecidesVibration() {
        SettingsActivity.SettingsFragment settings = openSettings();
        click(settings, "pref_vibrate");
        // getBoolean is given true as the default, so an unset key reads as on; the first click
        // must have stored false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pref_vibrate", true));
        // With vibration off the pattern is {0}; with it back on it is {100, 250, 100, 500}.
        assertArrayEquals(new long[]{0}, pushVibration());

        click(settings, "pref_vibrate");
        assertArrayEquals(new long[]{100, 250, 100, 500}, pushVibration());
    }

    private long[] pushVibration() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling everything first ensures that notification 999 read afterwards comes from
        // this broadcast.
        nm.cancelAll();
        // The package name is added as the category of the receive action so the app's receiver
        // matches the broadcast.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("messageType", "3").putExtra("title", "News").putExtra("message", "Hello")
                .putExtra("randomNumber", "false"));
        // Idling the main looper runs the receiver before the notification is read.
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = shadowOf(nm).getNotification(999);
        assertNotNull(n);
        return n.vibrate;
    }

    private static void settle() {
        assertTrue(TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 20000));
    }

    private String register() {
        SettingsActivity.SettingsFragment settings = openSettings();
        click(settings, "pref_push_notification_register");
        // Settings starts the welcome screen instead of registering by itself; the test builds
        // that screen from the recorded intent.
        Intent welcome = shadowOf(settings.getActivity()).getNextStartedActivity();
        assertEquals(WelcomeScreenActivity.class.getName(), welcome.getComponent().getClassName());
        ActivityController<WelcomeScreenActivity> c = Robolectric.buildActivity(WelcomeScreenActivity.class, welcome).setup();
        // The welcome screen finishes itself once registration is done, and only then is the
        // backend checked for the id.
        assertTrue(TestSupport.waitUntil(() -> c.get().isFinishing(), 20000));
        String uniqueId = new Utils(app).getUniqueId();
        assertTrue(standIns.backend().users().containsKey(uniqueId));
        return uniqueId;
    }

    private SettingsActivity.SettingsFragment openSettings() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The fragment may attach after setup() returns, so this polls for up to 5000 before
        // reading it.
        TestSupport.waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.preference_container) != null, 5000);
        return (SettingsActivity.SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.preference_container);
    }

    /**
     * Finds the row whose adapter item is the same Preference object and performs an item click on
     * it; fails if no row holds that preference.
     */
    private static void click(SettingsActivity.SettingsFragment settings, String key) {
        Preference preference = settings.findPreference(key);
        ListView list = settings.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == preference) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                return;
            }
        }
        fail("No row for " + key);
    }

    /** An unregister that the server refuses keeps the favourite matches. */
    @Test
    public void refusedUnregisterKeepsFavouriteMatches() throws Exception {
        // Stores a unique id the backend does not know, with "gcmid" set and "signup_confirmed"
        // set to "1", so the app treats itself as registered while the backend refuses the
        // unregister.
        new SecurePreferences(app).edit().putString("unique", "not-at-the-server").putString("gcmid", "gcm")
                .putString("signup_confirmed", "1").commit();
        JsonObject match = TestSupport.data("matches").getAsJsonArray("matches").get(0).getAsJsonObject();
        SQLFunctions sql = new SQLFunctions(app);
        sql.open();
        sql.addUpcomingMatches(new Gson().fromJson(match, UpcomingMatch.class), match.toString());
        // Match "2001" is saved and marked as a favourite before the unregister attempt.
        sql.updateMatchFavorite("2001", "1");
        sql.close();
        // Because the app believes it is registered, this click is an unregister.
        click(openSettings(), "pref_push_notification_register");
        assertTrue(TestSupport.waitUntil(() -> "Failed to unregister. Please contact admin".equals(ShadowToast.getTextOfLatestToast()), 20000));
        sql.open();
        // After the refused unregister, match "2001" must still be a favourite.
        assertTrue(sql.getDidUserFavoriteMatch("2001"));
        sql.close();
    }

    /** A changelog load that ends after a rotation replaced the settings screen does not crash. */
    @Test
    public void changelogSurvivesRotation() {
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class).setup();
        TestSupport.waitUntil(() -> screen.get().getSupportFragmentManager().findFragmentById(R.id.preference_container) != null, 5000);
        click((SettingsActivity.SettingsFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.preference_container), "pref_changelog");
        // recreate replaces the screen while the changelog load may still be running; drained()
        // then checks that no background work is left.
        screen.recreate();
        assertTrue(TestSupport.drained());
    }
}
