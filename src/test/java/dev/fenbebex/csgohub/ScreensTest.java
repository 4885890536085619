/*
 * A single Robolectric test opens every activity that the manifest declares, each with the extras
 * built by extras(), and records failures instead of stopping at the first, so one run lists every
 * broken screen. An activity fails if TestSupport.drained() is false after setup, if its
 * android.R.id.content is empty (unless listed in NO_LAYOUT), if any View field declared in its
 * dev.fenbebex class chain is null, or if anything throws. The collected failures are reported
 * together in the final assertion.
 */
package dev.fenbebex.csgohub;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dev.fenbebex.csgohub.classes.News;
import dev.fenbebex.csgohub.classes.UpcomingMatch;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Directory of the data files, overridable through the "standin.data" system property; here
     * only weapons.json is read from it.
     */
    private static final String DATA = System.getProperty("standin.data", "stubs/data");
    /**
     * Simple names of the activities exempt from the non-empty content check.
     */
    private static final List<String> NO_LAYOUT = Arrays.asList("YoutubePlayerActivity", "WelcomeScreenActivity");

    /** Every activity of the manifest opens with its layout inflated and its views bound. */
    @Test
    public void everyDeclaredActivityOpens() throws Exception {
        TestSupport.standIns();
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        assertTrue(activities.length > 0);
        List<String> failures = new ArrayList<>();
        for (ActivityInfo info : activities) {
            // Class.forName and asSubclass run outside the try, so a manifest entry that is not an
            // Activity fails the whole test rather than being recorded.
            Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
            try {
                // Everything from building the activity to destroying it is inside a try that
                // catches Throwable, so one crashing activity is recorded and the loop goes on to
                // the next.
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, extras(type)).setup();
                Activity activity = controller.get();
                if (!TestSupport.drained())
                    failures.add(info.name + ": background work still running");
                ViewGroup content = activity.findViewById(android.R.id.content);
                if (!NO_LAYOUT.contains(type.getSimpleName()) && content.getChildCount() == 0)
                    failures.add(info.name + ": no content");
                // The walk climbs superclasses only while their names start with "dev.fenbebex",
                // so fields of platform and library base classes are not checked.
                for (Class<?> c = type; c.getName().startsWith("dev.fenbebex"); c = c.getSuperclass())
                    for (Field f : c.getDeclaredFields())
                        if (View.class.isAssignableFrom(f.getType())) {
                            // setAccessible lets private View fields be read as well.
                            f.setAccessible(true);
                            if (f.get(activity) == null)
                                failures.add(info.name + ": " + f.getName() + " unbound");
                        }
                // Each activity is destroyed before the next one is built, so their lifecycles
                // never overlap.
                controller.pause().stop().destroy();
            } catch (Throwable t) {
                t.printStackTrace();
                failures.add(info.name + ": " + t);
            }
        }
        // The message lists every failure, one entry per activity and problem.
        assertTrue(failures.toString(), failures.isEmpty());
    }

    /**
     * Chooses the extras by simple class name and returns a bare intent for any activity not
     * listed.
     */
    private static Intent extras(Class<?> type) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        Gson gson = new Gson();
        switch (type.getSimpleName()) {
            case "MatchActivity":
                // Uses the first entry of the "matches" array in the "matches" data, parsed with
                // Gson into an UpcomingMatch, together with index 1337.
                return intent.putExtra("match", gson.fromJson(TestSupport.data("matches").getAsJsonArray("matches").get(0), UpcomingMatch.class)).putExtra("index", 1337);
            case "NewsActivity":
                return intent.putExtra("news", gson.fromJson(TestSupport.data("news").getAsJsonArray("news").get(0), News.class));
            case "WeaponStatsActivity":
                // The weapon comes from the app's own parseWeaponStatsFile on weapons.json, so the
                // extra has exactly the type the activity reads.
                return intent.putExtra("weapon", new Utils(RuntimeEnvironment.getApplication()).parseWeaponStatsFile(new File(DATA, "weapons.json")).get(0));
            case "ScorebotActivity":
                return intent.putExtra("matchId", "2001").putExtra("id", "2001");
            case "TeamPreviousMatchesActivity":
                return intent.putExtra("teamDbId", "101").putExtra("teamName", "Northwind");
            case "MatchInformationDialogActivity":
                return intent.putExtra(Consts.MATCHID, "2001").putExtra("longTitle", "Northwind vs Iron Lynx");
            case "TwitchVitamioActivity":
                return intent.putExtra("url", "http://usher.twitch.tv/channel.m3u8");
            case "YoutubePlayerActivity":
                return intent.putExtra("image", "http://img.youtube.com/vi/abcdefghijk/0.jpg");
            case "MapCalloutsActivity":
                // The first title of R.array.map_callouts_titles ensures the name matches an entry
                // the app knows.
                return intent.putExtra("name", RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.map_callouts_titles)[0]);
            case "SingleInventoryHistoryActivity":
                return intent.putExtra("id", "1");
            case "SteamLoginActivity":
                return intent.putExtra("manual", true);
            default:
                return intent;
        }
    }
}
