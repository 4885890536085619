/*
 * Backs the app's screens and background jobs: it sends requests to the app's API and a few
 * outside endpoints, parses the JSON replies into model objects, and writes them to the local
 * database through SQLFunctions. Settings and small cached values live in SecurePreferences or in
 * the default SharedPreferences, each key read with its own default. The instance methods need the
 * Context given to the constructor. The static helpers (screen size, dp conversion, md5, domain
 * name, whitespace cleanup) work without one. Most network methods call Future.get(), so they
 * block the calling thread until the reply arrives, and they turn any exception into a printed
 * stack trace plus a fallback value. The per-user requests built here embed getUniqueId();
 * registerUser instead takes the id as a parameter.
 */
package dev.fenbebex.csgohub;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.commonsware.cwac.wakeful.WakefulIntentService;
import com.github.koraktor.steamcondenser.steam.community.SteamId;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.ion.Ion;
import com.securepreferences.SecurePreferences;

import dev.fenbebex.csgohub.activities.UpcomingMatchesActivity;
import dev.fenbebex.csgohub.classes.Event;
import dev.fenbebex.csgohub.classes.MatchAdditionalInfo;
import dev.fenbebex.csgohub.classes.MatchMapResult;
import dev.fenbebex.csgohub.classes.MatchStreams;
import dev.fenbebex.csgohub.classes.News;
import dev.fenbebex.csgohub.classes.Player;
import dev.fenbebex.csgohub.classes.SQLFunctions;
import dev.fenbebex.csgohub.classes.SteamInventoryItem;
import dev.fenbebex.csgohub.classes.SteamStatus;
import dev.fenbebex.csgohub.classes.Team;
import dev.fenbebex.csgohub.classes.UpcomingMatch;
import dev.fenbebex.csgohub.classes.VacStatus;
import dev.fenbebex.csgohub.classes.Video;
import dev.fenbebex.csgohub.classes.WeaponStat;
import dev.fenbebex.csgohub.receiver.UpcomingMatchBroadcastReceiver;
import dev.fenbebex.csgohub.service.UpdateMatchesTimeService;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.URI;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class Utils {

    /**
     * Used for system services, Ion requests, SQLFunctions and both preference stores.
     * exitConfirmation casts it to Activity, so that method only works when an Activity was passed
     * in.
     */
    Context context;

    public Utils(Context ctx) {
        this.context = ctx;
    }

    /**
     * Static caches shared by every instance, where 0 means "not measured yet". They are filled on
     * first use and never recomputed, so they keep the dimensions of whatever orientation the
     * display had at that first call.
     */
    private static int screenWidth = 0;
    private static int screenHeight = 0;
    
    /**
     * Uses the system-wide display density rather than a Context's, and the cast truncates toward
     * zero. For example, 10 dp at density 1.5 gives 15, and 3 dp at density 1.5 gives 4.5, which
     * becomes 4.
     */
    public static int dpToPx(int dp) {
    	float density = Resources.getSystem().getDisplayMetrics().density;
    	
    	return (int) (dp * density);
    }
    
    
    /**
     * Queries the WindowManager only while the cached height is still 0. Later calls return the
     * stored value even after a rotation.
     */
    public static int getScreenHeight(Context ctx) {
    	
    	if (screenHeight == 0) {
    		
    		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
    		Display display  = wm.getDefaultDisplay();
    		
    		Point size = getDisplaySize(display);
    		
    		screenHeight = size.y;
    		
    	}
    	
    	
		return screenHeight;
    	
    }
    
    /**
     * Same lazy caching as getScreenHeight, but keeps the x dimension of the default display.
     */
    public static int getScreenWidth(Context ctx) {
    	
    	if (screenWidth == 0) {
    	
    		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
    		Display display  = wm.getDefaultDisplay();
    		
    		Point size = getDisplaySize(display);
    		
    		
    		screenWidth = size.x;
    	
    	}
    	
    	return screenWidth;
    	
    }
    
    /**
     * Display.getSize only exists from API 13 onward. On older platforms the call throws
     * NoSuchMethodError, and the deprecated getWidth/getHeight pair fills the Point instead.
     */
    private static Point getDisplaySize(final Display display) {
        final Point point = new Point();
        try {
            display.getSize(point);
        } catch (NoSuchMethodError e) {
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
        return point;
    }
    

    /**
     * Writes the response body to cacheDir/fileName and blocks on the future until the write ends.
     * The caller gets back the same file name on success or an empty string on any failure, so an
     * empty result is the failure signal.
     */
    public String downloadFileToCache(String url, String fileName) {

        try {

            Future<File> s = Ion.with(this.context).load(url)
                    .write(new File(this.context.getCacheDir(), fileName));
            s.get();

        } catch (Exception e) {
            fileName = "";
            e.printStackTrace();
        }

        return fileName;

    }


    /**
     * Uses the Apache DefaultHttpClient rather than Ion. readLine drops line terminators, so the
     * returned text is all lines joined with no separators. Any exception leaves the initial empty
     * string as the result.
     */
    public String getWebSource(String url) {

        String returnSource = "";

        try {

            HttpClient client = new DefaultHttpClient();
            HttpGet request = new HttpGet(url);
            HttpResponse response = client.execute(request);

            InputStream in;

            in = response.getEntity().getContent();

            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    in));
            StringBuilder str = new StringBuilder();
            String line = null;
            // Each line is appended without its newline. That is harmless for JSON or HTML
            // scraping but changes plain text.
            while ((line = reader.readLine()) != null) {
                str.append(line);
            }
            in.close();

            returnSource = str.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnSource;
    }

    /**
     * Both accessors open a new SecurePreferences each call; the flag defaults to false when it
     * was never written.
     */
    public boolean getScorebotWakeLock() {
        SecurePreferences sp = new SecurePreferences(this.context);
        return sp.getBoolean("scorebot_wakelock", false);
    }

    public void setScorebotWakeLock(boolean isCheck) {
        SecurePreferences sp = new SecurePreferences(this.context);
        sp.edit().putBoolean("scorebot_wakelock", isCheck).apply();
    }

    /**
     * Stored as a string, and "0" is returned until a version has been saved.
     */
    public String getWeaponStatsVersion() {
        SecurePreferences sp = new SecurePreferences(this.context);
        return sp.getString("weapon_stats_version", "0");
    }

    public void setWeaponStatsVersion(String version) {
        SecurePreferences sp = new SecurePreferences(this.context);
        sp.edit().putString("weapon_stats_version", version).apply();
    }

    /**
     * Reads the whole file into one string and expects a top-level object with a "weapons" array.
     * Each property uses a typed getter that throws if the key is missing or has the wrong type.
     * That exception ends the loop through the outer catch: weapons parsed before the bad entry
     * are returned, and the bad entry and all later ones are dropped. A missing or unreadable file
     * gives an empty list.
     */
    public ArrayList<WeaponStat> parseWeaponStatsFile(File file) {

        ArrayList<WeaponStat> weap = new ArrayList<>();

        try {
            StringBuilder weaponStatsText = new StringBuilder();
            BufferedReader brWeaponStats = new BufferedReader(new FileReader(file));
            String tWeaponStats;

            while ((tWeaponStats = brWeaponStats.readLine()) != null) {
                weaponStatsText.append(tWeaponStats);
            }

            brWeaponStats.close();

            String fullWeaponStatsData = weaponStatsText.toString();
            // Newlines were dropped while reading, which JSON parsing tolerates because they are
            // only whitespace between tokens.
            JSONObject jObject = new JSONObject(fullWeaponStatsData);
            JSONArray jArray = jObject.getJSONArray("weapons");

            for (int i = 0; i < jArray.length(); i++) {

                WeaponStat weapon = new WeaponStat();

                weapon.setName(jArray.getJSONObject(i).getString("name"));
                weapon.setType(jArray.getJSONObject(i).getString("type"));
                weapon.setPrice(jArray.getJSONObject(i).getInt("price"));
                weapon.setMaxPlayerSpeed(jArray.getJSONObject(i).getInt("max_player_speed"));
                weapon.setMaxPlayerSpeedAlt(jArray.getJSONObject(i).getInt("max_player_speed_alt"));
                weapon.setFlinchVelocityModifierLarge(jArray.getJSONObject(i).getDouble("flinch_velocity_modifier_large"));
                weapon.setFlinchVelocityModifierSmall(jArray.getJSONObject(i).getDouble("flinch_velocity_modifier_small"));
                weapon.setPenetration(jArray.getJSONObject(i).getInt("penetration"));
                weapon.setDamage(jArray.getJSONObject(i).getInt("damage"));
                weapon.setRange(jArray.getJSONObject(i).getInt("range"));
                weapon.setRangeModifier(jArray.getJSONObject(i).getDouble("range_modifier"));
                weapon.setRecoveryTimeCrouch(jArray.getJSONObject(i).getDouble("recovery_time_crouch"));
                weapon.setRecoveryTimeStand(jArray.getJSONObject(i).getDouble("recovery_time_stand"));
                weapon.setBullets(jArray.getJSONObject(i).getInt("bullets"));
                weapon.setCycleTime(jArray.getJSONObject(i).getDouble("cycle_time"));
                weapon.setCycleTimeAlt(jArray.getJSONObject(i).getDouble("cycle_time_alt"));
                weapon.setSpread(jArray.getJSONObject(i).getDouble("spread"));
                weapon.setInaccuracyCrouch(jArray.getJSONObject(i).getDouble("inaccuracy_crouch"));
                weapon.setInaccuracyStand(jArray.getJSONObject(i).getDouble("inaccuracy_stand"));
                weapon.setInaccuracyJump(jArray.getJSONObject(i).getDouble("inaccuracy_jump"));
                weapon.setInaccuracyLand(jArray.getJSONObject(i).getDouble("inaccuracy_land"));
                weapon.setInaccuracyLadder(jArray.getJSONObject(i).getDouble("inaccuracy_ladder"));
                weapon.setInaccuracyFire(jArray.getJSONObject(i).getDouble("inaccuracy_fire"));
                weapon.setInaccuracyMove(jArray.getJSONObject(i).getDouble("inaccuracy_move"));
                weapon.setInaccuracyCrouchAlt(jArray.getJSONObject(i).getDouble("inaccuracy_crouch_alt"));
                weapon.setInaccuracyStandAlt(jArray.getJSONObject(i).getDouble("inaccuracy_stand_alt"));
                weapon.setInaccuracyJumpAlt(jArray.getJSONObject(i).getDouble("inaccuracy_jump_alt"));
                weapon.setInaccuracyLandAlt(jArray.getJSONObject(i).getDouble("inaccuracy_land_alt"));
                weapon.setInaccuracyLadderAlt(jArray.getJSONObject(i).getDouble("inaccuracy_ladder_alt"));
                weapon.setInaccuracyFireAlt(jArray.getJSONObject(i).getDouble("inaccuracy_fire_alt"));
                weapon.setInaccuracyMoveAlt(jArray.getJSONObject(i).getDouble("inaccuracy_move_alt"));
                weapon.setSpreadAlt(jArray.getJSONObject(i).getDouble("spread_alt"));
                weapon.setRecoilAngle(jArray.getJSONObject(i).getInt("recoil_angle"));
                weapon.setRecoilAngleVariance(jArray.getJSONObject(i).getInt("recoil_angle_variance"));
                weapon.setRecoilMagnitude(jArray.getJSONObject(i).getInt("recoil_magnitude"));
                weapon.setRecoilMagnitudeVariance(jArray.getJSONObject(i).getInt("recoil_magnitude_variance"));
                weapon.setRecoilAngleAlt(jArray.getJSONObject(i).getInt("recoil_angle_alt"));
                weapon.setRecoilAngleVarianceAlt(jArray.getJSONObject(i).getInt("recoil_angle_variance_alt"));
                weapon.setRecoilMagnitudeAlt(jArray.getJSONObject(i).getInt("recoil_magnitude_alt"));
                weapon.setRecoilMagnitudeVarianceAlt(jArray.getJSONObject(i).getInt("recoil_magnitude_variance_alt"));
                weapon.setRecoilSeed(jArray.getJSONObject(i).getInt("recoil_seed"));
                weapon.setFullAuto(jArray.getJSONObject(i).getBoolean("full_auto"));
                weapon.setClipSize(jArray.getJSONObject(i).getInt("clip_size"));
                weapon.setArmorRatio(jArray.getJSONObject(i).getDouble("armor_ratio"));
                weap.add(weapon);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return weap;

    }

    /**
     * Returns "success" when the reply's boolean "success" is true, the server's "message" when it
     * is false, and "Error" when the request or JSON parsing fails. Here "success" is read as a
     * boolean, while the toggle and register methods compare it as the string "1".
     */
    public String matchEndUnsubscribe(String matchId) {

        Future<String> l = Ion.with(this.context).load(Consts.API + "type=matchendpush&action=unsubscribe&uniqueId=" + this.getUniqueId() + "&matchId=" + matchId).asString();

        String s = "";

        try {

            String data = l.get();

            JSONObject jObject;

            jObject = new JSONObject(data);

            // getBoolean also accepts the strings "true"/"false" but throws on "1"/"0". A numeric
            // flag therefore lands in the catch and yields "Error".
            if (!jObject.getBoolean("success")) {

                s = jObject.getString("message");

            } else {

                s = "success";

            }


        } catch (Exception e) {
            s = "Error";
            e.printStackTrace();
        }

        return s;


    }

    /**
     * Mirror of matchEndUnsubscribe with action=subscribe; it has the same three possible results:
     * "success", the server message, or "Error".
     */
    public String matchEndSubscribe(String matchId) {

        Future<String> l = Ion.with(this.context).load(Consts.API + "type=matchendpush&action=subscribe&uniqueId=" + this.getUniqueId() + "&matchId=" + matchId).asString();

        String s = "";

        try {

            String data = l.get();

            JSONObject jObject;

            jObject = new JSONObject(data);

            if (!jObject.getBoolean("success")) {

                s = jObject.getString("message");

            } else {

                s = "success";

            }


        } catch (Exception e) {
            s = "Error";
            e.printStackTrace();
        }

        return s;


    }

    /**
     * Starts the request but never calls get() on the future, so it returns at once. The true
     * result says nothing about whether the server accepted the change.
     */
    public boolean vacUntrackProfile(VacStatus vac) {

        Ion.with(this.context).load(Consts.API + "type=vacdelete&steamId=" + vac.getSteam64() + "&uniqueId=" + this.getUniqueId()).asString();

        return true;

    }

    /**
     * Fire-and-forget like vacUntrackProfile; the request runs in the background and the method
     * always returns true.
     */
    public boolean vacTrackProfile(VacStatus vac) {

        Ion.with(this.context).load(Consts.API + "type=vacadd&steamId=" + vac.getSteam64() + "&uniqueId=" + this.getUniqueId()).asString();

        return true;

    }

    /**
     * Expects result.datacenters to be an object whose keys are locations and whose values hold
     * "capacity" and "load" strings. Each key becomes one SteamStatus. If either wrapper object is
     * missing, the list comes back empty without error.
     */
    public ArrayList<SteamStatus> getSteamStatus() {

        ArrayList<SteamStatus> map = new ArrayList<>();


        Future<String> l = Ion.with(this.context).load("https://api.orthodox.io/1hp/servers.php").asString();

        try {

            String data = l.get();

            JSONObject jObject = new JSONObject(data);

            // Missing sections are checked with has() instead of letting getJSONObject throw, so a
            // reply without the expected shape yields an empty list rather than a logged
            // exception.
            if (jObject.has("result")) {
                JSONObject result = jObject.getJSONObject("result");
                if (result.has("datacenters")) {
                    JSONObject dataCenters = result.getJSONObject("datacenters");
                    Iterator<?> keys = dataCenters.keys();
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        SteamStatus s = new SteamStatus();
                        s.setCountry(key);
                        s.setCapacity(dataCenters.getJSONObject(key).getString("capacity"));
                        s.setLoad(dataCenters.getJSONObject(key).getString("load"));
                        map.add(s);
                    }
                }
            }

        } catch (Exception e) {

            e.printStackTrace();

        }

        return map;

    }

    /**
     * Returns a fresh, unpopulated VacStatus when items.success is not "1" or when anything fails,
     * so callers have to inspect its fields rather than expect null. On success the raw reply is
     * also kept through setFullData.
     */
    public VacStatus vacCheck(String steamId) {

        VacStatus vac = new VacStatus();


        Future<String> l = Ion.with(this.context).load(Consts.API + "type=vaccheck&steamId=" + steamId).asString();


        try {

            String data = l.get();

            JSONObject jObject = new JSONObject(data);

            JSONObject items = jObject.getJSONObject("items");

            // The success flag is compared as the string "1"; a numeric 1 is also read back as "1"
            // by getString, so either form passes.
            if (items.getString("success").equals("1")) {

                vac.setFullData(data);

                vac.setSuccess(items.getString("success"));
                vac.setNickname(items.getString("nickname"));
                vac.setSteam64(items.getString("steamId64"));
                vac.setLimited(items.getInt("limited"));
                vac.setTradeBan(items.getString("tradeBanState"));
                vac.setImage(items.getString("imageUrl"));
                vac.setOnlineState(items.getString("onlineState"));
                vac.setPrivacyState(items.getString("privacyState"));
                vac.setStateMessage(items.getString("stateMessage"));
                vac.setVisibilityState(items.getInt("visibilityState"));

                // Ban details come from the first element of the "players" array. If that array is
                // empty, getJSONObject(0) throws and the catch returns the object with only the
                // profile fields set above.
                JSONObject profileVac = items.getJSONArray("players").getJSONObject(0);

                vac.setCommunityBanned(profileVac.getBoolean("CommunityBanned"));
                vac.setVacBanned(profileVac.getBoolean("VACBanned"));
                vac.setNumberOfVacBans(profileVac.getInt("NumberOfVACBans"));
                vac.setDaysSinceLastBan(profileVac.getInt("DaysSinceLastBan"));
                vac.setEconomyBan(profileVac.getString("EconomyBan"));

                // Custom URL, headline, location, membership date and real name are read only for
                // "public" profiles; for any other privacy state they stay unset.
                if (items.getString("privacyState").equals("public")) {
                    vac.setCustomUrl(items.getString("customUrl"));
                    vac.setHeadline(items.getString("headline"));
                    vac.setLocation(items.getString("location"));
                    vac.setMemberSince(items.getString("memberSince"));
                    vac.setRealName(items.getString("realName"));
                }

            }

        } catch (Exception e) {

            e.printStackTrace();

        }

        return vac;

    }


    /**
     * From Lollipop onward the platform renders small notification icons as a single-colour
     * silhouette, so a separate small logo is used there and the launcher icon is used below it.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.logo_small : R.drawable.ic_launcher;
    }


    /**
     * Builds and posts a push notification and decides three things along the way: which screen a
     * tap opens, whether a new-match push is dropped by the favourite-team filter, and which
     * notification id it replaces. A new-match push can also trigger a background refresh of match
     * times. randomNumber chooses between one shared id and a random id, as traced below.
     */
    public void showNotifications(String shortTitle, String title, String message, String messageType, String matchId, boolean randomNumber) {

        // A null type becomes "99", which matches none of the push constants. The equals calls
        // that follow therefore cannot throw, and such a push opens the upcoming matches list.
        if (messageType == null) {
            messageType = "99";
        }

        boolean showNotification = true;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);

        long[] vibration;

        // The pattern is wait 100 ms, vibrate 250 ms, pause 100 ms, vibrate 500 ms. The preference
        // defaults to on.
        if (prefs.getBoolean("pref_vibrate", true)) {
            vibration = new long[4];
            vibration[0] = 100;
            vibration[1] = 250;
            vibration[2] = 100;
            vibration[3] = 500;
        } else {
            // A one-element pattern holding only a zero delay contains no vibrate segment, so the
            // phone stays still.
            vibration = new long[1];
            vibration[0] = 0;
        }

        Intent myIntent;

        // Only match-end results open the match dialog, carrying the match id and the long title.
        // Every other type, including the "99" fallback, opens the upcoming matches list.
        if (messageType.equals(Consts.PUSH_MATCHES_END_RESULT) && !messageType.equals("")) {

            myIntent = new Intent(context, MatchInformationDialogActivity.class).putExtra("matchId", matchId).putExtra("longTitle", title);

        } else {

            myIntent = new Intent(context, UpcomingMatchesActivity.class);

        }


        // Off by default; when on, it only affects pushes of type PUSH_NEW_MATCHES.
        boolean favoriteTeamsOnly = prefs.getBoolean("pref_push_only_favorite_teams", false);

        // The notification starts suppressed and is re-enabled only when a favourite team name is
        // found in the message. If the user has no favourites stored, the list is empty and
        // nothing is shown.
        if (messageType.equals(Consts.PUSH_NEW_MATCHES) && favoriteTeamsOnly) {

            showNotification = false;

            SQLFunctions sql = new SQLFunctions(this.context);
            sql.open();

            ArrayList<String> favoriteTeamNames = sql.getFavoriteTeamNamesOnly();

            sql.close();

            if (favoriteTeamNames.size() > 0) {

                // A message with commas is treated as a list of pairings separated by ", ". Only
                // the pairings that contain a favourite name are kept. For example, "A vs B, C vs
                // D" with favourite "C" becomes "C vs D". A pairing that contains two favourite
                // names is appended once for each match. The check is a case-sensitive substring
                // test.
                if (message.contains(",")) {

                    String tempMessage = "";
                    String[] parts = message.split(", ");

                    for (int i = 0; i < parts.length; i++) {

                        String versus = parts[i].trim();

                        for (String s : favoriteTeamNames) {
                            if (versus.contains(s)) {
                                showNotification = true;
                                tempMessage = tempMessage + versus + ", ";
                            }
                        }

                    }

                    // When nothing matched, the original message is left as it was, but
                    // showNotification is still false, so it is not posted.
                    if (!tempMessage.equals("")) {
                        try {
                            // Removes the trailing ", " that was appended after the last kept
                            // pairing; with "C vs D, " this leaves "C vs D".
                            tempMessage = tempMessage.substring(0, tempMessage.length() - 2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        message = tempMessage;
                    }

                } else {

                    // For a single pairing only the visibility flag changes; the message text is
                    // kept whole.
                    for (String s : favoriteTeamNames) {
                        if (message.contains(s)) {
                            showNotification = true;
                        }
                    }

                }

            }

        }

        // Added after the target intent was chosen, so both destinations receive the flag before
        // it is wrapped in the PendingIntent.
        myIntent.putExtra("notification", "true");

        // A request code of its own keeps the taps of earlier notifications alive.
        PendingIntent pendingIntent = PendingIntent.getActivity(this.context,
                new Random().nextInt(), myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Auto-cancel removes the notification when it is tapped. BigTextStyle shows the whole
        // message when the notification is expanded, while the ticker shows the short title.
        NotificationCompat.Builder myNotification = new NotificationCompat.Builder(this.context);
        myNotification.setContentTitle(title)
                .setContentText(message)
                .setTicker(shortTitle)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setSmallIcon(getNotificationIcon())
                .setVibrate(vibration)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message));


        NotificationManager notificationManager = (NotificationManager)
                this.context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Id choice. Without randomNumber every post uses 999 and replaces the previous one. With
        // randomNumber, a new-match push under the compact preference also uses 999. Otherwise a
        // random id from 0 to 99 is used, so notifications usually stack but can replace an
        // earlier one that drew the same number.
        if (showNotification) {
            if (randomNumber) {

                if (messageType.equals(Consts.PUSH_NEW_MATCHES) && new Utils(this.context).getNotificationCompact()) {
                    notificationManager.notify(999, myNotification.build());
                } else {
                    notificationManager.notify(new Random().nextInt(100), myNotification.build());
                }

            } else {

                notificationManager.notify(999, myNotification.build());

            }

        }

        // Runs whether or not the favourite filter hid the notification. The service starts only
        // when more than 1800 s have passed since the stored matches time and the user has enabled
        // match-time updates. WakefulIntentService holds a wake lock while the work runs.
        if (messageType.equals(Consts.PUSH_NEW_MATCHES)) {
            if (new Utils(this.context).shouldRefreshMatchesTime()) {
                if (prefs.getBoolean("pref_update_match_timing", false)) {
                    WakefulIntentService.sendWakefulWork(this.context, UpdateMatchesTimeService.class);
                }
            }
        }


    }

    /**
     * The flag becomes subscribe=1 or subscribe=0. The result is "success" when the reply's
     * "success" string is "1", the server's "message" otherwise, and the exception message when
     * the call or parsing fails; Throwable.getMessage() can itself be null.
     */
    public String toggleCSGOLoungePushNotification(boolean subscribe) {
        String message = "";
        try {
            Future<String> regis;

            if (subscribe) {
                regis = Ion.with(this.context)
                        .load(Consts.API + "type=push_csgol_matches&uniqueId=" + this.getUniqueId() + "&subscribe=1")
                        .asString();
            } else {
                regis = Ion.with(this.context)
                        .load(Consts.API + "type=push_csgol_matches&uniqueId=" + this.getUniqueId() + "&subscribe=0")
                        .asString();
            }

            String data = regis.get();

            JSONObject jObject;

            jObject = new JSONObject(data);

            // getString turns a numeric or boolean JSON value into text, so 1 and "1" both match
            // here, but true does not.
            if (jObject.getString("success").equals("1")) {
                message = "success";
            } else {
                message = jObject.getString("message");
            }

        } catch (Exception e) {
            // Callers compare against "success", so any other text, including null from
            // getMessage, counts as failure.
            message = e.getMessage();
            e.printStackTrace();
        }

        return message;

    }

    /**
     * Same request and result pattern as toggleCSGOLoungePushNotification, using the push_matches
     * type.
     */
    public String togglePushMatches(boolean subscribe) {

        String message = "";

        try {

            Future<String> regis;

            if (subscribe) {
                regis = Ion.with(this.context)
                        .load(Consts.API + "type=push_matches&uniqueId=" + this.getUniqueId() + "&subscribe=1")
                        .asString();
            } else {
                regis = Ion.with(this.context)
                        .load(Consts.API + "type=push_matches&uniqueId=" + this.getUniqueId() + "&subscribe=0")
                        .asString();
            }

            String data = regis.get();

            JSONObject jObject;

            jObject = new JSONObject(data);

            if (jObject.getString("success").equals("1")) {
                message = "success";
            } else {
                message = jObject.getString("message");
            }

        } catch (Exception e) {
            message = e.getMessage();
            e.printStackTrace();
        }

        return message;

    }

    /**
     * Returns the raw text body of the changelog. On failure it returns the exception message,
     * which can be null, instead of an empty string.
     */
    public String viewChangelog() {


        String message = "";

        try {

            Future<String> regis = Ion.with(this.context)
                    .load("http://changelog-host.example/csgohub/changelog.txt")
                    .asString();

            message = regis.get();


        } catch (Exception e) {
            message = e.getMessage();
            e.printStackTrace();
        }

        return message;

    }

    /**
     * Asks the server to delete this device's registration, identified by getUniqueId().
     */
    public String unregisterUser() {

        String message;

        try {

            Future<String> regis = Ion.with(this.context)
                    .load(Consts.API + "type=deleteuser&uniqueId=" + this.getUniqueId())
                    .asString();

            String data = regis.get();

            JSONObject jObject;

            jObject = new JSONObject(data);

            // Checking has() first sends a reply without "success" into the message branch. If
            // "message" is missing as well, that getString throws and the exception message is
            // returned.
            if (jObject.has("success") && jObject.getString("success").equals("1")) {

                message = "success";

            } else {
                message = jObject.getString("message");
            }

        } catch (Exception e) {
            message = e.getMessage();
            e.printStackTrace();
        }

        return message;

    }

    /**
     * Unlike the other user calls, the unique id is passed in rather than read through
     * getUniqueId. This lets registration send an id together with the push id before anything
     * else depends on it.
     */
    public String registerUser(String uniqueId, String gcmId) {

        String message;

        try {

            // The ids are concatenated into the query string without encoding, so they are
            // expected to hold only URL-safe characters. getUniqueId's hex output meets that.
            Future<String> regis = Ion.with(this.context)
                    .load(Consts.API + "type=newuser&uniqueId=" + uniqueId + "&gcmId=" + gcmId)
                    .asString();

            String data = regis.get();

            JSONObject jObject;

            jObject = new JSONObject(data);

            if (jObject.getString("success").equals("1")) {

                message = "success";

            } else {
                message = jObject.getString("message");
            }

        } catch (Exception e) {
            message = e.getMessage();
            e.printStackTrace();
        }

        return message;

    }

    /**
     * Produces the lowercase hexadecimal MD5 digest of the UTF-8 bytes, always 32 characters. It
     * returns null if the digest or charset is unavailable. getUniqueId calls substring on the
     * result, so a null would surface there as an exception.
     */
    public static String md5(String s) {

        String ret;

        try {

            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] array = digest.digest(s.getBytes("UTF-8"));
            final StringBuilder sb = new StringBuilder();
            for (byte anArray : array)
                sb.append(Integer.toHexString(anArray & 0xFF | 0x100).substring(1, 3));
            ret = sb.toString();

        } catch (Exception e) {

            e.printStackTrace();

            ret = null;

        }

        return ret;

    }

    /**
     * Returns the device key used in API requests. The first call derives it and stores it under
     * "unique", and every later call returns the stored value, so the id stays stable even if the
     * device values it came from change.
     */
    public String getUniqueId() {

        SecurePreferences sp = new SecurePreferences(this.context);

        String s;

        // An empty stored value is treated as absent, so an empty string saved under "unique" is
        // recomputed on the next call.
        if (sp.getString("unique", "").equals("")) {

            final TelephonyManager tm = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);

            final String tmDevice, tmSerial, androidId;
            // Prefixing with "" turns a null device id, SIM serial or ANDROID_ID into the text
            // "null", so the hashCode calls below never hit a null reference.
            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" + tm.getSimSerialNumber();
            androidId = "" + Settings.Secure.getString(this.context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            // The UUID's high 64 bits come from the ANDROID_ID hash. The low 64 bits combine the
            // device id hash, shifted into the upper 32 bits, with the SIM serial hash ORed in.
            UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
            s = deviceUuid.toString();

            // Hashes the UUID text and keeps the first 20 of the 32 hex characters, so the stored
            // id is always 20 lowercase hex characters.
            s = md5(s).substring(0, 20);

            // apply() writes asynchronously, but the value is already in the in-memory map, so an
            // immediate second call finds it.
            sp.edit().putString("unique", s).apply();

        } else {
            s = sp.getString("unique", "");
        }

        return s;

    }

    /**
     * Returns "" when no push id has been saved, whereas checkIfFullyRegistered reads the same key
     * with "0" as its default.
     */
    public String getGCMId() {

        SecurePreferences sp = new SecurePreferences(this.context);

        return sp.getString("gcmid", "");

    }

    /**
     * Schedules a repeating RTC_WAKEUP broadcast to UpcomingMatchBroadcastReceiver. It starts now
     * and repeats every 5000 ms, so it fires even while the device sleeps. The id is the
     * PendingIntent request code; CancelAlarm needs the same id to stop it.
     */
    public void SetAlarm(Context context, int id) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        final Intent intent = new Intent(context, UpcomingMatchBroadcastReceiver.class);
        // Here the MATCHID extra is a Boolean false, while setOnetimeTimer stores the id as a
        // String, so the receiver can tell the two kinds of alarm apart by the extra's type.
        intent.putExtra(Consts.MATCHID, Boolean.FALSE);
        // With flags 0, an existing PendingIntent with the same id and target is reused as it is.
        // Its original extras are kept, not replaced by this one's.
        final PendingIntent pi = PendingIntent.getBroadcast(context, id, intent, 0);
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                5000, pi);
    }

    /**
     * Builds a matching PendingIntent to cancel the alarm. Intent matching ignores extras, so this
     * bare intent matches alarms from both SetAlarm and setOnetimeTimer that used the same id.
     */
    public void CancelAlarm(Context context, int id) {
        Intent intent = new Intent(context, UpcomingMatchBroadcastReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, id, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }

    /**
     * Sets a single wake-up alarm at an absolute time in milliseconds since the epoch. Because the
     * id is also the request code, setting the timer again for the same id replaces the earlier
     * alarm.
     */
    public void setOnetimeTimer(Context context, int id, long time) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        final Intent intent = new Intent(context, UpcomingMatchBroadcastReceiver.class);
        // The id is stored as text, so the receiver reads a String extra here, unlike the Boolean
        // that SetAlarm puts under the same key.
        intent.putExtra(Consts.MATCHID, "" + id);
        final PendingIntent pi = PendingIntent.getBroadcast(context, id, intent, 0);
        am.set(AlarmManager.RTC_WAKEUP, time, pi);
    }

    /**
     * The first pass, in multiline mode, removes spaces at the start of each line and any space
     * followed by another space or the line end. That trims both ends of each line and collapses
     * inner runs to one space. The second pass reduces each run of blank lines to a single blank
     * line. Example: "  a   b  \n\n\n\nc" becomes "a b\n\nc".
     */
    public static String removeNewLinesSpace(String s) {

        // In the second pattern, group 1 keeps the first blank line's line break, and the repeated
        // group swallows each following empty line with its break, so only one separator is put
        // back.
        return s.replaceAll("(?m)(^ *| +(?= |$))", "").replaceAll("(?m)^$([\r\n]+?)(^$[\r\n]+?^)+", "$1");
    }

    /**
     * Posts a notification with no tap action that is neither auto-cancelled nor ongoing, so the
     * user can swipe it away. setOnlyAlertOnce keeps a repeat post under the same id from sounding
     * or vibrating again.
     */
    public void setNotification(String title, String content, int id) {



        NotificationManager notificationManager = (NotificationManager)
                this.context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                this.context)
                .setContentText(content)
                .setContentTitle(title)
                .setSmallIcon(getNotificationIcon())
                .setAutoCancel(false)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setOngoing(false)
                .setOnlyAlertOnce(true);

        // Because the ID remains unchanged, the existing notification is
        // updated.
        notificationManager.notify(id, builder.build());

    }

    /**
     * Builds a new notification from scratch, so posting it replaces the whole previous one with
     * the same id. An empty title or content leaves that part blank rather than keeping the old
     * text. The big-text style and alert-once setting used by setNotification are not carried
     * over. A null argument throws on length().
     */
    public void updateNotification(String title, String content, int id) {

        NotificationManager notificationManager = (NotificationManager)
                this.context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                this.context)
                .setSmallIcon(getNotificationIcon());

        if (title.length() > 0) {
            builder.setContentTitle(title);
        }

        if (content.length() > 0) {
            builder.setContentText(content);
        }

        notificationManager.notify(id, builder.build());

    }

    public static String getDomainName(String url) {

        String domain = null;

        try {

            URI uri = new URI(url);


            domain = uri.getHost();

            if (domain.startsWith("www.")) {
                domain = domain.substring(4);
            }

            // url is only overwritten at this last step. If parsing fails, the host is null
            // (startsWith throws) or the host has no dot (substring with -1 throws), and the
            // original url string is returned unchanged.
            url = domain.substring(0, domain.indexOf("."));

        } catch (Exception e) {
            e.printStackTrace();
        }


        return url;

    }

    /**
     * Fetches details for an ended match, including per-map overall and half scores and side
     * colours. It stores the raw reply in the database and returns the parsed info. If any step
     * throws, it returns whatever the database already holds for this id instead. The database is
     * opened once, used on both paths and closed before returning.
     */
    public MatchAdditionalInfo getEndedMatchInfo(String id) {

        SQLFunctions sql = new SQLFunctions(this.context);

        sql.open();

        MatchAdditionalInfo mInfo = new MatchAdditionalInfo();
        ArrayList<MatchMapResult> mMapResult = new ArrayList<>();

        try {

            // The request is sent inside the try, so a network failure also falls through to the
            // cached copy.
            Future<String> l = Ion.with(this.context).load(Consts.API + "type=matchdetails&id=" + id).asString();

            String data = l.get();

            JSONObject jObject = new JSONObject(data);

            JSONObject matchData = jObject.getJSONObject("items");

            // Without "bestof" the info keeps no best-of or map data. The favourite flag is still
            // set, and the reply is still cached below.
            if (matchData.has("bestof")) {

                mInfo.setBestOf(matchData.getString("bestof"));
                mInfo.setBestOfMessage(matchData.getString("bestofmessage"));

                // Unlike getMatchInfo, a missing "maps" array throws here, which sends the whole
                // call to the cached fallback.
                JSONArray jMapsArray = matchData.getJSONArray("maps");

                for (int i = 0; i < jMapsArray.length(); i++) {

                    JSONObject map = jMapsArray.getJSONObject(i);

                    MatchMapResult mR = new MatchMapResult();

                    mR.setMapName(map.getString("mapName"));
                    // Maps with no overall score keep only their name. The UpcomingMatch form of
                    // parseMatchMapResult later skips such maps entirely.
                    if (map.has("teamOneOverallScore")) {

                        if (!map.getString("teamOneOverallScore").equals("") && !map.getString("teamOneOverallScore").equals(null) ) {

                            mR.setTeamOneOverallScore(map.getString("teamOneOverallScore"));
                            mR.setTeamTwoOverallScore(map.getString("teamTwoOverallScore"));

                            mR.setTeamOneFirstHalfScore(map.getString("teamOneFirstHalfScore"));
                            mR.setTeamTwoFirstHalfScore(map.getString("teamTwoFirstHalfScore"));

                            mR.setTeamOneSecondHalfScore(map.getString("teamOneSecondHalfScore"));
                            mR.setTeamTwoSecondHalfScore(map.getString("teamTwoSecondHalfScore"));

                            mR.setMapExtraDetails(map.getString("mapExtraDetails"));

                            // The colour key is optional. When it is absent, all four colour
                            // fields stay unset and half scores are coloured by who won the half.
                            if (map.has("teamOneFirstHalfScoreColor")) {

                                String firstColor = map.getString("teamOneFirstHalfScoreColor");

                                // The second-half colours are the first-half ones swapped between
                                // the teams. Any value other than "blue" or "red" leaves all
                                // colours unset, and formatMapScores then falls back to win/loss
                                // colours.
                                if (firstColor.equals("blue")) {

                                    mR.setTeamOneFirstHalfScoreColor("blue");
                                    mR.setTeamTwoFirstHalfScoreColor("red");

                                    mR.setTeamOneSecondHalfScoreColor("red");
                                    mR.setTeamTwoSecondHalfScoreColor("blue");

                                } else if (firstColor.equals("red")) {
                                    mR.setTeamOneFirstHalfScoreColor("red");
                                    mR.setTeamTwoFirstHalfScoreColor("blue");

                                    mR.setTeamOneSecondHalfScoreColor("blue");
                                    mR.setTeamTwoSecondHalfScoreColor("red");

                                }

                            }

                        }

                    }

                    // A map entry is added whether or not scores were present, so the list always
                    // has one entry per map in the reply.
                    mMapResult.add(mR);

                }

                mInfo.setMapInfo(mMapResult);
            }

            // Reads the favourite flag from local data even though the rest came from the network,
            // so the result shows the user's own choice.
            mInfo.setUserFavorite(sql.getDidUserFavoriteMatch(id));

            // Caches the raw JSON after a successful parse, and only then; a reply that failed to
            // parse is never saved over an earlier good one.
            sql.addMatchInfo(data, id);

        } catch (Exception e) {

            e.printStackTrace();

            // Replaces the partly built object entirely, so fields parsed before the failure are
            // discarded in favour of the stored version.
            mInfo = sql.getMatchAdditionalInfo(id);
        }

        sql.close();

        return mInfo;

    }

    /**
     * Lighter form of getEndedMatchInfo for matches not yet played: it reads the best-of fields
     * and map names only. It caches the reply the same way and falls back to the stored version on
     * any exception.
     */
    public MatchAdditionalInfo getMatchInfo(String id) {

        SQLFunctions sql = new SQLFunctions(this.context);
        sql.open();

        MatchAdditionalInfo mInfo = new MatchAdditionalInfo();
        ArrayList<MatchMapResult> mMapResult = new ArrayList<>();

        try {

            Future<String> l = Ion.with(this.context).load(Consts.API + "type=matchdetails&id=" + id).asString();

            String data = l.get();

            JSONObject jObject = new JSONObject(data);

            JSONObject matchData = jObject.getJSONObject("items");

            // A reply without "bestof" is not treated as an exception. It returns "Error" in both
            // best-of fields, still with the favourite flag and still cached.
            if (matchData.has("bestof")) {

                mInfo.setBestOf(matchData.getString("bestof"));
                mInfo.setBestOfMessage(matchData.getString("bestofmessage"));

                // Maps are optional here, so a match whose maps are not yet known still returns
                // its best-of data.
                if (matchData.has("maps")) {

                    JSONArray jMapsArray = matchData.getJSONArray("maps");

                    for (int i = 0; i < jMapsArray.length(); i++) {

                        JSONObject map = jMapsArray.getJSONObject(i);

                        MatchMapResult mR = new MatchMapResult();

                        mR.setMapName(map.getString("mapName"));

                        mMapResult.add(mR);

                    }

                    mInfo.setMapInfo(mMapResult);
                }

            } else {
                // Callers get the literal text "Error" in place of the best-of values rather than
                // null, and can show or compare it directly.
                mInfo.setBestOf("Error");
                mInfo.setBestOfMessage("Error");
            }

            mInfo.setUserFavorite(sql.getDidUserFavoriteMatch(id));

            sql.addMatchInfo(data, id);

        } catch (Exception e) {

            e.printStackTrace();

            // Reached only on exceptions, such as network failure or malformed JSON, not for the
            // missing-"bestof" case handled above.
            mInfo = sql.getMatchAdditionalInfo(id);
        }

        sql.close();

        return mInfo;

    }

    /**
     * Downloads the page at url and pulls the scorebot match id out of its inline script. When
     * found, it first sends the mapping to the server and the local database, then returns the
     * trimmed id. It returns "" when the pattern is absent or anything fails.
     */
    public String getScoreBotMatchId(String id, String url) {

        try {

            Future<String> data = Ion.with(this.context).load(url).asString();

            // The lazy group stops at the first semicolon after the assignment. For "var matchid =
            // 12345;" group 1 is "12345". The spacing must match exactly, or no match is found.
            Pattern pattern = Pattern.compile("var matchid = (.*?);");
            Matcher matcher = pattern.matcher(data.get());

            if (matcher.find()) {

                // This call blocks on its own request before the id is returned; its failures are
                // caught inside it and do not stop the return.
                this.updateMatchIdForWeb(id, matcher.group(1).trim());

                return matcher.group(1).trim();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Asks the server for a match's status and start time and maps them to a small result code. It
     * returns "1" when status is "1" (with time not "0"). It returns the start time when that time
     * has passed, or "2" when it is still ahead. It returns "" for an empty reply, no "items", a
     * time or status of "0", a start time equal to now, or any error.
     */
    public String getMatchTime(String id) {
        try {

            Future<String> data = Ion.with(this.context).load(Consts.API + "type=matchtime&id=" + id).asString();

            String s = data.get();

            if (!s.equals("")) {

                JSONObject jObject = new JSONObject(s);

                if (jObject.has("items")) {

                    JSONObject items = jObject.getJSONObject("items");

                    String time = items.getString("time");
                    String status = items.getString("status");

                    // Either value being "0" skips all branches, so the method returns "".
                    if (!time.equals("0") && !status.equals("0")) {

                        if (status.equals("1")) {

                            return "1";

                        } else {

                            // The division is done on longs before widening, so the current time
                            // is whole seconds since the epoch, the same unit as the server's
                            // time.
                            double currentTime = System.currentTimeMillis() / 1000;
                            double gameTime = Double.parseDouble(time);

                            // The past start time is returned through String.valueOf(double), so
                            // 1700000000 comes back as "1.7E9", and callers must parse it as a
                            // double.
                            if (currentTime > gameTime) {

                                return String.valueOf(gameTime);

                            } else {

                                if (gameTime > currentTime) {

                                    return "2";

                                }

                            }

                        }

                    }

                }

            }

        } catch (Exception e) {

            e.printStackTrace();

        }

        return "";

    }

    /**
     * Sends the link between the match row id and the scorebot id to the server, waits for the
     * reply, and then stores the same link locally.
     */
    public void updateMatchIdForWeb(String id, String matchId) {
        try {

            Future<String> l = Ion.with(this.context).load(Consts.API + "type=matchid&id=" + id + "&mid=" + matchId).asString();

            l.get();

            // Runs only after get() returns. If the request throws, the local update is skipped
            // and both sides keep their old values.
            SQLFunctions sql = new SQLFunctions(this.context);
            sql.open();
            sql.updateMatchId(id, matchId);
            sql.close();

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * With getFromWeb true, fetches the upcoming match list and stores every team, player, event
     * and match in the database. In all cases the list is then read back from the database, so it
     * also includes rows saved by earlier fetches, and a failed fetch still returns cached
     * matches. Pass false to read only the cache.
     */
    public ArrayList<UpcomingMatch> getUpcomingMatches(boolean getFromWeb) {

        ArrayList<UpcomingMatch> matches = new ArrayList<>();

        SQLFunctions sql = new SQLFunctions(this.context);
        sql.open();

        // Parsing happens in one try around the whole loop. A malformed match stops the loop, but
        // the matches stored before it stay in the database and are returned.
        if (getFromWeb) {

            Future<String> l = Ion.with(this.context).load(Consts.API + "type=matches").asString();

            try {

                String d = l.get();

                if (!d.equals("")) {

                    JSONObject jObject = new JSONObject(d);

                    if (jObject.has("items")) {

                        Object items = jObject.get("items");

                        // "items" must be an array. An object, string or other value leaves the
                        // database untouched, and the cached list is returned.
                        if (items instanceof JSONArray) {

                            JSONArray data = jObject.getJSONArray("items");

                            if (data.length() > 0) {

                                for (int i = 0; i < data.length(); i++) {

                                    JSONObject matchData = data.getJSONObject(i);

                                    UpcomingMatch match = new UpcomingMatch();

                                    match.setCountdown(matchData.getString("countdown"));
                                    match.setId(matchData.getString("id"));
                                    match.setUrl(matchData.getString("url"));
                                    match.setMatchId(matchData.getString("matchId"));

                                    Team teamOne = new Team();

                                    JSONObject teamOneObject = matchData.getJSONObject("teamOne");

                                    teamOne.setId(teamOneObject.getString("id"));
                                    teamOne.setWebId(teamOneObject.getString("teamId"));
                                    teamOne.setName(teamOneObject.getString("name"));
                                    teamOne.setFlag(teamOneObject.getString("flag"));
                                    teamOne.setImage(teamOneObject.getString("image"));

                                    match.setTeamOne(teamOne);

                                    // Teams and players are written as soon as they are parsed,
                                    // before the match itself, so a failure later in the same
                                    // entry can leave them stored without their match.
                                    sql.addTeam(teamOne);

                                    ArrayList<Player> teamOnePlayers = new ArrayList<>();
                                    JSONArray t1players = matchData.getJSONArray("teamOnePlayers");

                                    for (int u = 0; u < t1players.length(); u++) {

                                        JSONObject playerData = t1players.getJSONObject(u);

                                        Player p = new Player();

                                        p.setId(playerData.getString("id"));
                                        // The player's team link comes from the enclosing team
                                        // object's "id", not from the player data, which ties each
                                        // player to the team row saved above.
                                        p.setTeamId(teamOneObject.getString("id"));
                                        p.setWebId(playerData.getString("playerId"));
                                        p.setName(playerData.getString("name"));
                                        p.setFlag(playerData.getString("flag"));
                                        p.setImage(playerData.getString("image"));

                                        sql.addPlayer(p);

                                        teamOnePlayers.add(p);

                                    }

                                    match.setTeamOnePlayers(teamOnePlayers);

                                    Team teamTwo = new Team();

                                    JSONObject teamTwoObject = matchData.getJSONObject("teamTwo");

                                    teamTwo.setId(teamTwoObject.getString("id"));
                                    teamTwo.setWebId(teamTwoObject.getString("teamId"));
                                    teamTwo.setName(teamTwoObject.getString("name"));
                                    teamTwo.setFlag(teamTwoObject.getString("flag"));
                                    teamTwo.setImage(teamTwoObject.getString("image"));

                                    match.setTeamTwo(teamTwo);

                                    sql.addTeam(teamTwo);

                                    ArrayList<Player> teamTwoPlayers = new ArrayList<>();
                                    JSONArray t2players = matchData.getJSONArray("teamTwoPlayers");

                                    for (int k = 0; k < t2players.length(); k++) {

                                        JSONObject playerData = t2players.getJSONObject(k);

                                        Player p = new Player();

                                        p.setId(playerData.getString("id"));
                                        p.setTeamId(teamTwoObject.getString("id"));
                                        p.setWebId(playerData.getString("playerId"));
                                        p.setName(playerData.getString("name"));
                                        p.setFlag(playerData.getString("flag"));
                                        p.setImage(playerData.getString("image"));

                                        sql.addPlayer(p);

                                        teamTwoPlayers.add(p);

                                    }

                                    match.setTeamTwoPlayers(teamTwoPlayers);

                                    Event event = new Event();

                                    JSONObject e = matchData.getJSONObject("event");

                                    event.setId(e.getString("id"));
                                    event.setName(e.getString("name"));
                                    event.setUrl(e.getString("url"));
                                    event.setImage(e.getString("image"));
                                    event.setData(e.getString("data"));
                                    event.setStartDate(e.getString("startDate"));
                                    event.setEndDate(e.getString("endDate"));

                                    match.setEvent(event);

                                    match.setStatus(matchData.getString("status"));

                                    ArrayList<MatchStreams> matchStreams = new ArrayList<>();

                                    // Streams are optional. A JSON null is skipped because
                                    // JSONObject.NULL reports itself equal to null, and an empty
                                    // string is skipped as well. Only the array form is parsed, so
                                    // any other value leaves an empty stream list.
                                    if (matchData.has("streams") && !matchData.get("streams").equals(null) && !matchData.get("streams").equals("")) {

                                        if (matchData.get("streams") instanceof JSONArray) {

                                            JSONArray streamsArray = matchData.getJSONArray("streams");

                                            for (int k = 0; k < streamsArray.length(); k++) {

                                                JSONObject streamData = streamsArray.getJSONObject(k);

                                                MatchStreams stream = new MatchStreams();
                                                stream.setFlag(streamData.getString("flag"));
                                                stream.setName(streamData.getString("name"));
                                                stream.setType(streamData.getString("type"));

                                                matchStreams.add(stream);

                                            }

                                        }

                                    }

                                    match.setMatchStreams(matchStreams);

                                    sql.addEvent(event);

                                    // The raw JSON of the match entry is stored together with the
                                    // built object.
                                    sql.addUpcomingMatches(match, matchData.toString());

                                }

                            }

                        }

                    }

                }

            } catch (Exception e) {

                e.printStackTrace();

            }

        }

        // Runs outside the fetch's try, so the stored list is returned whether the fetch
        // succeeded, failed or was skipped.
        matches = sql.getUpcomingMatches();

        sql.close();

        return matches;

    }

    /**
     * Stores one page of videos in the database and returns a status code rather than the videos:
     * NEWS_INVALIDATE when the page had items, NEWS_NOTHINGMORE when it was empty, and NEWS_ERROR
     * on any failure. Callers then reload from the database. The database is closed on each of the
     * three paths.
     */
    public int getVideos(int page) {

        int result;

        SQLFunctions sql = new SQLFunctions(this.context);
        sql.open();

        Future<String> l = Ion.with(this.context).load(Consts.API + "type=videos&page=" + page).asString();

        try {

            String d = l.get();

            JSONObject jObject = new JSONObject(d);
            JSONArray data = jObject.getJSONArray("items");

            if (data.length() > 0) {

                for (int i = 0; i < data.length(); i++) {

                    JSONObject iVideo = data.getJSONObject(i);

                    Video n = new Video();

                    n.setToken(iVideo.getString("token"));
                    n.setDate(iVideo.getString("date"));
                    n.setAuthor(iVideo.getString("author"));
                    n.setTitle(iVideo.getString("title"));
                    n.setDescription(iVideo.getString("description"));

                    sql.addVideo(n);
                }

                sql.close();

                // Videos stored before a failing entry remain saved, but the whole call then
                // reports NEWS_ERROR from the catch.
                result = Consts.NEWS_INVALIDATE;

            } else {
                sql.close();

                result = Consts.NEWS_NOTHINGMORE;
            }

        } catch (Exception e) {

            e.printStackTrace();

            sql.close();

            result = Consts.NEWS_ERROR;

        }

        return result;

    }

    /**
     * Stores one page of finished matches in the database and returns the same status codes as
     * getNews. An empty teamDbId selects the global ended-match list; otherwise the request asks
     * for that team's previous matches.
     */
    public int getEndedMatches(int page, String teamDbId) {

        // Starting at NEWS_ERROR means an empty body, a missing "items" or a non-array "items" all
        // report an error without entering the catch.
        int result = Consts.NEWS_ERROR;

        SQLFunctions sql = new SQLFunctions(this.context);
        sql.open();

        Future<String> l;

        // Only the exact empty string selects the global list; a null teamDbId would throw here,
        // before the database is closed.
        if (teamDbId.equals("")) {
            l = Ion.with(this.context).load(Consts.API + "type=matches&ended=1&page=" + page).asString();
        } else {
            l = Ion.with(this.context).load(Consts.API + "type=teamPrevMatches&id=" + teamDbId + "&page=" + page).asString();
        }

        try {

            String d = l.get();

            if (!d.equals("")) {

                JSONObject jObject = new JSONObject(d);

                if (jObject.has("items")) {

                    Object items = jObject.get("items");

                    if (items instanceof JSONArray) {

                        JSONArray data = jObject.getJSONArray("items");

                        if (data.length() > 0) {

                            for (int i = 0; i < data.length(); i++) {

                                JSONObject matchData = data.getJSONObject(i);

                                UpcomingMatch match = new UpcomingMatch();

                                // Ended matches without a "winner" key get the text "none" instead
                                // of staying null.
                                if (matchData.has("winner")) {

                                    match.setWinner(matchData.getString("winner"));

                                } else {
                                    match.setWinner("none");
                                }
                                match.setCountdown(matchData.getString("countdown"));
                                match.setId(matchData.getString("id"));
                                match.setUrl(matchData.getString("url"));
                                match.setMatchId(matchData.getString("matchId"));

                                Team teamOne = new Team();

                                JSONObject teamOneObject = matchData.getJSONObject("teamOne");

                                teamOne.setId(teamOneObject.getString("id"));
                                teamOne.setWebId(teamOneObject.getString("teamId"));
                                teamOne.setName(teamOneObject.getString("name"));
                                teamOne.setFlag(teamOneObject.getString("flag"));
                                teamOne.setImage(teamOneObject.getString("image"));

                                match.setTeamOne(teamOne);

                                sql.addTeam(teamOne);

                                ArrayList<Player> teamOnePlayers = new ArrayList<>();
                                JSONArray t1players = matchData.getJSONArray("teamOnePlayers");

                                for (int o = 0; o < t1players.length(); o++) {

                                    JSONObject playerData = t1players.getJSONObject(o);

                                    Player p = new Player();

                                    p.setId(playerData.getString("id"));
                                    p.setTeamId(teamOneObject.getString("id"));
                                    p.setWebId(playerData.getString("playerId"));
                                    p.setName(playerData.getString("name"));
                                    p.setFlag(playerData.getString("flag"));
                                    p.setImage(playerData.getString("image"));

                                    sql.addPlayer(p);

                                    teamOnePlayers.add(p);


                                }

                                match.setTeamOnePlayers(teamOnePlayers);

                                Team teamTwo = new Team();

                                JSONObject teamTwoObject = matchData.getJSONObject("teamTwo");

                                teamTwo.setId(teamTwoObject.getString("id"));
                                teamTwo.setWebId(teamTwoObject.getString("teamId"));
                                teamTwo.setName(teamTwoObject.getString("name"));
                                teamTwo.setFlag(teamTwoObject.getString("flag"));
                                teamTwo.setImage(teamTwoObject.getString("image"));

                                match.setTeamTwo(teamTwo);

                                sql.addTeam(teamTwo);

                                ArrayList<Player> teamTwoPlayers = new ArrayList<>();
                                JSONArray t2players = matchData.getJSONArray("teamTwoPlayers");

                                for (int o = 0; o < t2players.length(); o++) {

                                    JSONObject playerData = t2players.getJSONObject(o);

                                    Player p = new Player();

                                    p.setId(playerData.getString("id"));
                                    p.setTeamId(teamTwoObject.getString("id"));
                                    p.setWebId(playerData.getString("playerId"));
                                    p.setName(playerData.getString("name"));
                                    p.setFlag(playerData.getString("flag"));
                                    p.setImage(playerData.getString("image"));

                                    sql.addPlayer(p);

                                    teamTwoPlayers.add(p);


                                }

                                match.setTeamTwoPlayers(teamTwoPlayers);

                                Event event = new Event();

                                JSONObject e = matchData.getJSONObject("event");

                                event.setId(e.getString("id"));
                                event.setName(e.getString("name"));
                                event.setUrl(e.getString("url"));
                                event.setImage(e.getString("image"));
                                event.setData(e.getString("data"));
                                event.setStartDate(e.getString("startDate"));
                                event.setEndDate(e.getString("endDate"));

                                match.setEvent(event);

                                match.setStatus(matchData.getString("status"));

                                sql.addEvent(event);

                                sql.addUpcomingMatches(match, matchData.toString());

                            }

                            // Set only after every entry has been stored. If one entry fails, the
                            // result stays NEWS_ERROR even though the earlier entries were saved.
                            result = Consts.NEWS_INVALIDATE;

                        } else {
                            result = Consts.NEWS_NOTHINGMORE;
                        }

                    }

                }

            }

        } catch (Exception e) {

            e.printStackTrace();

        }

        sql.close();

        return result;

    }

    /**
     * Stores one page of news in the database and returns NEWS_INVALIDATE, NEWS_NOTHINGMORE or
     * NEWS_ERROR, like getVideos.
     */
    public int getNews(int page) {

        int result;

        SQLFunctions sql = new SQLFunctions(this.context);
        sql.open();

        Future<String> l = Ion.with(this.context).load(Consts.API + "type=news&page=" + page).asString();

        try {

            String d = l.get();
            // Writes the whole raw reply to the log at error level on every call.
            Log.e("Result", d);
            JSONObject jObject = new JSONObject(d);
            JSONArray data = jObject.getJSONArray("items");

            if (data.length() > 0) {

                for (int i = 0; i < data.length(); i++) {

                    JSONObject iNews = data.getJSONObject(i);

                    News n = new News();

                    // "data" is the only optional news field; its absence gives an empty string,
                    // while any other missing field fails the whole page.
                    try {
                        n.setData(iNews.getString("data"));
                    } catch (Exception ex) {
                        n.setData("");
                    }

                    n.setDate(iNews.getString("date"));
                    n.setImg(iNews.getString("img"));
                    n.setTitle(iNews.getString("title"));
                    n.setUrl(iNews.getString("url"));

                    sql.addNews(n);

                }

                sql.close();

                result = Consts.NEWS_INVALIDATE;

            } else {

                sql.close();

                result = Consts.NEWS_NOTHINGMORE;

            }

        } catch (Exception e) {

            e.printStackTrace();

            sql.close();

            result = Consts.NEWS_ERROR;

        }

        return result;

    }

    /**
     * Stores the current time in seconds. getEventsTimeUpdate compares against it, and
     * updateUpcomingEvents calls this only after a non-empty fetch has been written to the file.
     */
    public void setEventsTime() {

        SecurePreferences sp = new SecurePreferences(this.context);
        sp.edit().putLong("events_time_update", System.currentTimeMillis() / 1000L).apply();

    }

    /**
     * True when more than 86400 s (one day) have passed since the last saved fetch. With nothing
     * saved, the default 0 makes it true. Example: saved at 1000, now 87401 gives true, and now
     * 87400 gives false.
     */
    public boolean getEventsTimeUpdate() {

        long currentTime = System.currentTimeMillis() / 1000L;

        SecurePreferences sp = new SecurePreferences(this.context);

        long setTime = sp.getLong("events_time_update", 0);

        if (currentTime > (setTime + 86400L)) {

            return true;

        } else {

            return false;

        }

    }

    /**
     * Fetches the live event list and parses it. Only when the list is non-empty is the raw reply
     * written to the private file "live_events" and the fetch time recorded. An empty or failed
     * fetch therefore keeps the old file and timestamp, and the next getEvents tries the network
     * again.
     */
    public ArrayList<Event> updateUpcomingEvents() {

        ArrayList<Event> events = new ArrayList<>();

        Future<String> l = Ion.with(this.context).load(Consts.API + "type=live_events").asString();
        try {

            String d = l.get();

            JSONObject jObject = new JSONObject(d);
            JSONArray data = jObject.getJSONArray("items");

            if (data.length() > 0) {

                for (int i = 0; i < data.length(); i++) {

                    JSONObject iEvents = data.getJSONObject(i);

                    Event n = new Event();

                    n.setId(iEvents.getString("id"));
                    n.setName(iEvents.getString("name"));
                    n.setUrl(iEvents.getString("url"));
                    n.setDescription(iEvents.getString("description"));
                    n.setFlag(iEvents.getString("flag"));
                    n.setLocation(iEvents.getString("location"));
                    n.setPrize(iEvents.getString("prize"));
                    n.setNoOfTeams(iEvents.getString("noOfTeams"));
                    n.setType(iEvents.getString("type"));
                    n.setStartDate(iEvents.getString("startDate"));
                    n.setEndDate(iEvents.getString("endDate"));

                    events.add(n);

                }

                // If writing the file fails, the timestamp is not updated, but the parsed events
                // are still returned.
                try {

                    FileOutputStream fos = this.context.openFileOutput("live_events", Context.MODE_PRIVATE);
                    fos.write(d.getBytes());
                    fos.close();

                    this.setEventsTime();

                } catch (Exception e) {

                    e.printStackTrace();

                }

            }

        } catch (Exception e) {

            e.printStackTrace();

        }

        return events;

    }

    /**
     * Reads events from the "live_events" file written by updateUpcomingEvents. It goes to the
     * network instead when the file has no readable bytes or its text is empty.
     */
    private ArrayList<Event> getEventsFromFile() {

        ArrayList<Event> events = new ArrayList<>();

        try {

            // Throws FileNotFoundException when the file was never written. The catch then returns
            // an empty list without trying the network.
            FileInputStream in = this.context.openFileInput("live_events");

            // available() reporting 0 bytes triggers a network fetch instead of parsing.
            if (in.available() > 0) {

                InputStreamReader inputStreamReader = new InputStreamReader(in);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line);
                }

                in.close();

                // The length and equals checks all reduce to "the text read is empty". A file
                // holding only line breaks also reads as empty, because readLine drops them.
                if (sb.toString().equals(null) || sb.toString().equals("") || sb.toString().length() < 1) {

                    events = this.updateUpcomingEvents();

                } else {

                    String d = sb.toString();

                    JSONObject jObject = new JSONObject(d);
                    JSONArray data = jObject.getJSONArray("items");

                    if (data.length() > 0) {

                        for (int i = 0; i < data.length(); i++) {

                            JSONObject iEvents = data.getJSONObject(i);

                            Event n = new Event();

                            n.setId(iEvents.getString("id"));
                            n.setName(iEvents.getString("name"));
                            n.setUrl(iEvents.getString("url"));
                            n.setDescription(iEvents.getString("description"));
                            n.setFlag(iEvents.getString("flag"));
                            n.setLocation(iEvents.getString("location"));
                            n.setPrize(iEvents.getString("prize"));
                            n.setNoOfTeams(iEvents.getString("noOfTeams"));
                            n.setType(iEvents.getString("type"));
                            n.setStartDate(iEvents.getString("startDate"));
                            n.setEndDate(iEvents.getString("endDate"));

                            events.add(n);

                        }

                    }

                }

            } else {

                events = this.updateUpcomingEvents();

            }

        } catch (Exception e) {

            e.printStackTrace();

        }

        return events;

    }

    /**
     * Picks the event source. When the saved fetch is older than a day, it tries the network first
     * and falls back to the file if that gives nothing; otherwise it reads the file. When both the
     * network and the file are empty, the file reader makes one more network request.
     */
    public ArrayList<Event> getEvents() {

        ArrayList<Event> events = new ArrayList<>();

        try {

            // The timestamp moves forward only after a successful write, so after a failure every
            // call keeps choosing the network path.
            if (this.getEventsTimeUpdate()) {

                events = updateUpcomingEvents();

                // An empty network result covers both a failed request and an empty list; either
                // way the cached file is used.
                if (events.size() < 1) {
                    events = getEventsFromFile();
                }

            } else {

                events = getEventsFromFile();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return events;

    }

    /**
     * Builds an HTML fragment with a map-name line and a score line per map, separated by blank
     * lines. For two maps it gives "M1<br>S1<br><br>M2<br>S2". A null or empty list returns ""
     * before any trimming can run.
     */
    public String parseMatchMapResult(MatchAdditionalInfo m) {

        String data = "";

        ArrayList<MatchMapResult> mapsResult = m.getMapInfo();

        if (mapsResult == null || mapsResult.isEmpty()) {
            return data;
        }

        for (MatchMapResult mr : mapsResult) {

            String mapScore = formatMapScores(mr);

            // formatMapScores runs even for maps that only have a name, so unscored maps still
            // show the separators of the score layout.
            data = data + mr.getMapName() + "<br>" + mapScore + "<br><br>";

        }

        // Each map adds a trailing "<br><br>" of 8 characters, which is cut off here.
        data = data.substring(0, data.length() - 8);


        return data;
    }

    /**
     * Like the other overload, but maps with no team-one overall score are skipped entirely. When
     * no map qualifies, the result is "".
     */
    public String parseMatchMapResult(UpcomingMatch m) {

        String data = "";

        if (m.getEndedMatchMapResult() == null) {

            data = "";

        } else {


            ArrayList<MatchMapResult> mapsResult = m.getEndedMatchMapResult();

            for (MatchMapResult mr : mapsResult) {

                // The null check comes first so the later calls never run on null; the empty and
                // zero-length checks test the same thing.
                if (mr.getTeamOneOverallScore() != null && !mr.getTeamOneOverallScore().equals("") && mr.getTeamOneOverallScore().length() > 0) {

                    String mapScore = formatMapScores(mr);

                    data = data + mr.getMapName() + "<br>" + mapScore + "<br><br>";

                }

            }

            // Trims the final "<br><br>" only when the text is longer than 9 characters. Every
            // appended entry already contains at least 16 characters of break tags, so any
            // non-empty result gets trimmed. Example: "M<br>S<br><br>" becomes "M<br>S".
            if (data.length() > 9) {
                data = data.substring(0, data.length() - 8);
            }

        }


        return data;
    }

    /**
     * Builds "overall (first half; second half) extra" as HTML font tags. Example: overall 16–14
     * with halves 9–6 and 7–8, where team one started blue, gives <font
     * color='#5DCF00'>16</font>:<font color='red'>14</font> (<font color='blue'>9</font>:<font
     * color='red'>6</font>; <font color='red'>7</font>:<font color='blue'>8</font>). Any part with
     * a missing or non-numeric score is left out, but the separators stay, so a map with no scores
     * gives " (; )".
     */
    private String formatMapScores(MatchMapResult m) {

        String fullMapScore = "";

        // Overall scores are coloured by result: the winner in #5DCF00, the loser in red, and both
        // in #0087DB on a tie.
        if (m.getTeamOneOverallScore() != null && !m.getTeamOneOverallScore().equals("") && m.getTeamTwoOverallScore() != null && !m.getTeamTwoOverallScore().equals("")) {
            try {

                int teamOneOverallScore = Integer.parseInt(m.getTeamOneOverallScore());
                int teamTwoOverallScore = Integer.parseInt(m.getTeamTwoOverallScore());

                if (teamOneOverallScore > teamTwoOverallScore) {
                    fullMapScore = fullMapScore + "<font color='#5DCF00'>" + teamOneOverallScore + "</font>:<font color='red'>" + teamTwoOverallScore + "</font>";
                } else if (teamOneOverallScore < teamTwoOverallScore) {
                    fullMapScore = fullMapScore + "<font color='red'>" + teamOneOverallScore + "</font>:<font color='#5DCF00'>" + teamTwoOverallScore + "</font>";
                } else if (teamOneOverallScore == teamTwoOverallScore) {
                    fullMapScore = fullMapScore + "<font color='#0087DB'>" + teamOneOverallScore + "</font>:<font color='#0087DB'>" + teamTwoOverallScore + "</font>";
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The brackets and the "; " separator are added whether or not the half scores exist.
        fullMapScore = fullMapScore + " (";

        if (m.getTeamOneFirstHalfScore() != null && !m.getTeamOneFirstHalfScore().equals("") && m.getTeamTwoFirstHalfScore() != null && !m.getTeamTwoFirstHalfScore().equals("")) {
            try {

                int teamOneFirstHalfScore = Integer.parseInt(m.getTeamOneFirstHalfScore());
                int teamTwoFirstHalfScore = Integer.parseInt(m.getTeamTwoFirstHalfScore());

                // When a team-one first-half colour is stored, it and the team-two colour are used
                // as given. Otherwise the half is coloured by result, with green for the winner
                // rather than the #5DCF00 used for the overall score.
                if (m.getTeamOneFirstHalfScoreColor() != null && !m.getTeamOneFirstHalfScoreColor().equals("")) {

                    fullMapScore = fullMapScore + "<font color='" + m.getTeamOneFirstHalfScoreColor() + "'>" + teamOneFirstHalfScore + "</font>:<font color='" + m.getTeamTwoFirstHalfScoreColor() + "'>" + teamTwoFirstHalfScore + "</font>";

                } else {

                    if (teamOneFirstHalfScore > teamTwoFirstHalfScore) {
                        fullMapScore = fullMapScore + "<font color='green'>" + teamOneFirstHalfScore + "</font>:<font color='red'>" + teamTwoFirstHalfScore + "</font>";
                    } else if (teamOneFirstHalfScore < teamTwoFirstHalfScore) {
                        fullMapScore = fullMapScore + "<font color='red'>" + teamOneFirstHalfScore + "</font>:<font color='green'>" + teamTwoFirstHalfScore + "</font>";
                    } else if (teamOneFirstHalfScore == teamTwoFirstHalfScore) {
                        fullMapScore = fullMapScore + "<font color='#0087DB'>" + teamOneFirstHalfScore + "</font>:<font color='#0087DB'>" + teamTwoFirstHalfScore + "</font>";
                    }

                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        fullMapScore = fullMapScore + "; ";

        if (m.getTeamOneSecondHalfScore() != null && !m.getTeamOneSecondHalfScore().equals("") && m.getTeamTwoSecondHalfScore() != null && !m.getTeamTwoSecondHalfScore().equals("")) {
            try {

                int teamOneSecondHalfScore = Integer.parseInt(m.getTeamOneSecondHalfScore());
                int teamTwoSecondHalfScore = Integer.parseInt(m.getTeamTwoSecondHalfScore());

                // The second half is also switched on the first-half colour field, because
                // getEndedMatchInfo sets all four colours together or none of them.
                if (m.getTeamOneFirstHalfScoreColor() != null && !m.getTeamOneFirstHalfScoreColor().equals("")) {

                    fullMapScore = fullMapScore + "<font color='" + m.getTeamOneSecondHalfScoreColor() + "'>" + teamOneSecondHalfScore + "</font>:<font color='" + m.getTeamTwoSecondHalfScoreColor() + "'>" + teamTwoSecondHalfScore + "</font>";

                } else {

                    if (teamOneSecondHalfScore > teamTwoSecondHalfScore) {
                        fullMapScore = fullMapScore + "<font color='green'>" + teamOneSecondHalfScore + "</font>:<font color='red'>" + teamTwoSecondHalfScore + "</font>";
                    } else if (teamOneSecondHalfScore < teamTwoSecondHalfScore) {
                        fullMapScore = fullMapScore + "<font color='red'>" + teamOneSecondHalfScore + "</font>:<font color='green'>" + teamTwoSecondHalfScore + "</font>";
                    } else if (teamOneSecondHalfScore == teamTwoSecondHalfScore) {
                        fullMapScore = fullMapScore + "<font color='#0087DB'>" + teamOneSecondHalfScore + "</font>:<font color='#0087DB'>" + teamTwoSecondHalfScore + "</font>";
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        fullMapScore = fullMapScore + ")";

        // Any extra detail text is appended after the bracket, separated by one space.
        if (m.getMapExtraDetails() != null && !m.getMapExtraDetails().equals("")) {
            fullMapScore = fullMapScore + " " + m.getMapExtraDetails();
        }

        if (fullMapScore.length() < 1) {
            fullMapScore = "-";
        }

        return fullMapScore;
    }

    /**
     * Takes Unix seconds as text and formats the hour and minute in the device's default time
     * zone. "kk" counts hours 1–24, so 00:05 is shown as "24:05". Text that is not a number throws
     * NumberFormatException to the caller.
     */
    public String convertUnixToTimestamp(String time) {

        long longTime = Long.parseLong(time);

        longTime = longTime * 1000;

        Date d = new Date(longTime);

        // The pattern has no date part, so times on different days format the same. For example,
        // "0" in a UTC zone gives "24:00".
        SimpleDateFormat f = new SimpleDateFormat("kk:mm");
        f.setTimeZone(TimeZone.getDefault());

        return f.format(d);

    }

    /**
     * Unlike the SecurePreferences values, the user-facing settings from here on are read from the
     * default SharedPreferences under "pref_" keys.
     */
    public boolean getNotificationCompact() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);

        return prefs.getBoolean("pref_notifications_compact", false);

    }

    public boolean getScoreboardDisabled() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);

        return prefs.getBoolean("pref_scoreboard_disable", false);

    }

    /**
     * Defaults to true, so the exit dialog is shown until the user picks "don't ask".
     */
    public boolean getPreferenceExitConfirmation() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);

        return prefs.getBoolean("pref_exit_confirmation_dialog", true);

    }

    public void setPreferenceExitConfirmationDontAsk() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);

        prefs.edit().putBoolean("pref_exit_confirmation_dialog", false).apply();

    }

    /**
     * The option is stored as a string and parsed here. It defaults to 2, and a stored non-numeric
     * value throws NumberFormatException.
     */
    public int getPreferenceCountdownOptions() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);

        return Integer.parseInt(prefs.getString("pref_countdown_options", "2"));

    }

    public boolean getPreferenceCountdown() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);

        return prefs.getBoolean("pref_upcoming_matches_countdown_or_relative", false);

    }

    /**
     * The C4-related settings live in SecurePreferences. Both switches default to on, and the
     * threshold defaults to 4.
     */
    public boolean getPreferenceC4Seconds() {

        SecurePreferences sp = new SecurePreferences(this.context);

        return sp.getBoolean("c4_seconds", true);

    }

    public boolean getPreferenceC4SoundActivator() {

        SecurePreferences sp = new SecurePreferences(this.context);

        return sp.getBoolean("c4_sound_activator", true);

    }

    public int getPreferenceC4Threshold() {

        SecurePreferences sp = new SecurePreferences(this.context);

        return sp.getInt("c4_sound_threshold", 4);

    }

    /**
     * Creates fileName in the root of external storage and writes text plus a line break, but only
     * when the file does not exist yet. A second call with the same name writes nothing.
     */
    public void writeToFile(String fileName, String text) {

        File logFile = new File(Environment.getExternalStorageDirectory(), fileName);

        // Because existing files are skipped, append mode on the writer only ever adds to a file
        // that was just created empty.
        if (!logFile.exists()) {

            try {

                if (logFile.createNewFile()) {

                    BufferedWriter out = null;

                    try {

                        // The writer is closed in the finally block, so it is released even when
                        // append or flush throws.
                        out = new BufferedWriter(new FileWriter(logFile, true));
                        out.append(text);
                        out.newLine();
                        out.flush();

                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {

                            if (out != null) {
                                out.close();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Stored as a float, and 15.0 is returned until a size has been set.
     */
    public void setScorebotFontSize(float fontSize) {

        SecurePreferences sp = new SecurePreferences(this.context);
        sp.edit().putFloat("scorebot_fontsize", fontSize).apply();

    }

    public float getScorebotFontSize() {

        SecurePreferences sp = new SecurePreferences(this.context);

        return sp.getFloat("scorebot_fontsize", 15.0f);

    }

    /**
     * Marks the current notice as seen under its own key, separate from the keys that getPSADone
     * clears.
     */
    public void setPSADone() {

        SecurePreferences sp = new SecurePreferences(this.context);

        sp.edit().putString("psa_done_025", "1").apply();
    }

    /**
     * Deletes the keys of earlier notices each time it runs, then reports whether the current one
     * was seen: "1" after setPSADone, "0" before.
     */
    public String getPSADone() {

        SecurePreferences sp = new SecurePreferences(this.context);

        if (sp.contains("psa_done")) {
            sp.edit().remove("psa_done").apply();
        }

        if (sp.contains("psa_done_006")) {
            sp.edit().remove("psa_done_006").apply();
        }

        if (sp.contains("psa_done_008")) {
            sp.edit().remove("psa_done_008").apply();
        }

        if (sp.contains("psa_done_011")) {
            sp.edit().remove("psa_done_011").apply();
        }
        if (sp.contains("psa_done_013")) {
            sp.edit().remove("psa_done_013").apply();
        }
        if (sp.contains("psa_done_019")) {
            sp.edit().remove("psa_done_019").apply();
        }

        // Reads the same key that setPSADone writes, so the two must be changed together when the
        // notice changes.
        return sp.getString("psa_done_025", "0");
    }

    /**
     * Reads the default SharedPreferences; auto-refresh is on until the user turns it off.
     */
    public boolean getPreferenceAutoRefresh() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        return prefs.getBoolean("pref_auto_refresh_upcoming", true);

    }

    /**
     * The value is the Gson JSON form of a SteamId. isSteamLogin, getSteamNameOnly,
     * getSteamProfilePicture and getSteamUser all deserialize it from "steamUser".
     */
    public void setSteamInfo(String steamUser) {

        SecurePreferences sp = new SecurePreferences(this.context);
        sp.edit().putString("steamUser", steamUser).apply();

    }

    /**
     * Stored as text; getSteamFriendsCount returns "0" when nothing is saved.
     */
    public void setSteamFriendsCount(String amount) {

        SecurePreferences sp = new SecurePreferences(this.context);
        sp.edit().putString("steamFriends", amount).apply();

    }

    public void setSteamRetrievalTime() {

        SecurePreferences sp = new SecurePreferences(this.context);
        sp.edit().putLong("steamTime", System.currentTimeMillis() / 1000L).apply();

    }

    /**
     * Stores 100 seconds after the epoch, far in the past, so the next shouldRetrieveSteamData
     * returns true.
     */
    public void resetSteamRetrievalTime() {

        SecurePreferences sp = new SecurePreferences(this.context);
        sp.edit().putLong("steamTime", 100).apply();

    }

    /**
     * With nothing stored, the default is the current time. A fresh install therefore reads as
     * "just fetched", and shouldRetrieveSteamData returns false until a time is saved and an hour
     * passes.
     */
    public long getSteamRetrievalTime() {

        SecurePreferences sp = new SecurePreferences(this.context);
        return sp.getLong("steamTime", System.currentTimeMillis() / 1000L);

    }

    /**
     * True once more than 3600 s have passed since the stored time. Example: stored 5000, now 8601
     * gives true, and now 8600 gives false.
     */
    public boolean shouldRetrieveSteamData() {

        long currentTime = System.currentTimeMillis() / 1000L;

        long cachedTime = getSteamRetrievalTime();

        return currentTime > cachedTime + 3600L;

    }

    /**
     * Counts as logged in when the stored profile parses to a SteamId with a positive 64-bit id
     * and a non-empty nickname. The fallback below covers an id typed in by hand.
     */
    public boolean isSteamLogin() {

        SecurePreferences sp = new SecurePreferences(this.context);
        String json = sp.getString("steamUser", "");

        if (!json.equals("")) {
            Gson gson = new Gson();

            SteamId id = gson.fromJson(json, SteamId.class);

            // Any one failing condition, including a null result from parsing, skips to the
            // manual-id check instead of throwing.
            if (!(id == null || id.getSteamId64() <= 0 || id.getNickname() == null || id.getNickname().equals(""))) {
                return true;
            }
        }

        // Fall back to a manually entered Steam ID
        return !sp.getString("steamUserID", "").equals("");

    }

    /**
     * Prefers the nickname from the stored profile. The manually saved nickname is used only when
     * the manual-login flag is set, and "" is returned otherwise.
     */
    public String getSteamNameOnly() {

        SecurePreferences sp = new SecurePreferences(this.context);
        String json = sp.getString("steamUser", "");

        if (!json.equals("")) {
            Gson gson = new Gson();

            SteamId id = gson.fromJson(json, SteamId.class);

            if (!(id == null || id.getNickname() == null || id.getNickname().equals(""))) {
                return id.getNickname();
            }

        }

        // The manual nickname is ignored unless setSteamLoginManual(true) was called, even if a
        // value is stored.
        if (getSteamLoginManual()) {
            return sp.getString("steamUserNickname", "");
        } else {
            return "";
        }

    }

    /**
     * The flag is kept in SecurePreferences and defaults to false. clearSteamData does not remove
     * it.
     */
    public void setSteamLoginManual(boolean manual) {
        SecurePreferences sp = new SecurePreferences(this.context);
        sp.edit().putBoolean("steam_manual_login", manual).apply();
    }

    public boolean getSteamLoginManual() {
        SecurePreferences sp = new SecurePreferences(this.context);

        return sp.getBoolean("steam_manual_login", false);
    }

    /**
     * isSteamLogin treats any non-empty value under this key as a login.
     */
    public void setSteamId64(String steamId) {
        SecurePreferences sp = new SecurePreferences(this.context);
        sp.edit().putString("steamUserID", steamId).apply();
    }

    public String getSteamId64() {
        return new SecurePreferences(this.context).getString("steamUserID", "");
    }

    public void setSteamNickname(String steamname) {
        SecurePreferences sp = new SecurePreferences(this.context);
        sp.edit().putString("steamUserNickname", steamname).apply();
    }

    /**
     * Returns the medium avatar URL from the stored profile. It falls back to the
     * user_profile_photo string resource when there is no profile or the avatar is missing or
     * empty.
     */
    public String getSteamProfilePicture() {

        SecurePreferences sp = new SecurePreferences(this.context);
        String json = sp.getString("steamUser", "");

        if (!json.equals("")) {
            Gson gson = new Gson();

            SteamId id = gson.fromJson(json, SteamId.class);

            if (id == null || id.getAvatarMediumUrl() == null || id.getAvatarMediumUrl().equals("")) {
                return this.context.getString(R.string.user_profile_photo);
            } else {
                return id.getAvatarMediumUrl();
            }

        } else {

            return this.context.getString(R.string.user_profile_photo);
        }

    }

    /**
     * Removes the stored profile, manual nickname, manual id and friend count, and resets the
     * fetch time so the next login fetches fresh data. The manual-login flag is left as it was.
     */
    public void clearSteamData() {

        SecurePreferences sp = new SecurePreferences(this.context);
        sp.edit().remove("steamUser").apply();
        sp.edit().remove("steamUserNickname").apply();
        sp.edit().remove("steamUserID").apply();

        // Resetting to a past time rather than removing the key matters: without the key,
        // getSteamRetrievalTime returns the current time and would block a fetch for an hour.
        this.resetSteamRetrievalTime();

        sp.edit().remove("steamFriends").apply();

    }

    /**
     * Returns the deserialized profile, or null when nothing is stored, because Gson returns null
     * for an empty JSON string.
     */
    public SteamId getSteamUser() {

        SecurePreferences sp = new SecurePreferences(this.context);
        String json = sp.getString("steamUser", "");

        Gson gson = new Gson();

        return gson.fromJson(json, SteamId.class);
    }

    public String getSteamFriendsCount() {

        SecurePreferences sp = new SecurePreferences(this.context);
        return sp.getString("steamFriends", "0");

    }

    /**
     * Overwrites cacheDir/inventory.json with the raw inventory text. It lives in the cache
     * directory, so the system may delete it when storage is low.
     */
    public void setSteamInventoryFile(String data) {

        try {

            FileWriter writer = new FileWriter(new File(this.context.getCacheDir(), "inventory.json"));
            writer.write(data);
            writer.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the cached inventory with line breaks removed, or "" when the file is missing or
     * unreadable.
     */
    public String getSteamInventoryFile() {

        StringBuilder text = new StringBuilder();
        File file = new File(this.context.getCacheDir(), "inventory.json");

        if (file.exists()) {

            try {

                FileReader fReader = new FileReader(file);
                BufferedReader bReader = new BufferedReader(fReader);

                String data;

                while ((data = bReader.readLine()) != null) {
                    text.append(data);
                }
                bReader.close();

                return text.toString();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return "";

    }

    /**
     * Searches teams by name. The name is trimmed and encoded with Uri.encode before it goes into
     * the query. It returns an empty list on failure, or the teams parsed before a malformed
     * entry.
     */
    public ArrayList<Team> getCheckTeamsName(String name) {

        ArrayList<Team> teams = new ArrayList<>();

        // Encoding keeps spaces and symbols in team names from breaking the query string, so a
        // name like "A & B" is sent as a single parameter.
        Future<String> l = Ion.with(this.context).load(Consts.API + "type=teamSearch&name=" + Uri.encode(name.trim())).asString();

        try {

            String data = l.get();

            JSONObject jObject = new JSONObject(data);
            JSONArray items = jObject.getJSONArray("items");

            if (items.length() > 0) {

                for (int i = 0; i < items.length(); i++) {

                    Team team = new Team();

                    team.setWebId(items.getJSONObject(i).getString("teamId"));
                    team.setName(items.getJSONObject(i).getString("name"));
                    team.setFlag(items.getJSONObject(i).getString("flag"));
                    team.setImage(items.getJSONObject(i).getString("image"));
                    team.setId(items.getJSONObject(i).getString("id"));

                    teams.add(team);

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return teams;

    }

    /**
     * A one-way flag: only true is ever written here, and it defaults to false.
     */
    public void setVitamioAsk() {
        SecurePreferences sp = new SecurePreferences(this.context);

        sp.edit().putBoolean("vitamio_installed_question", true).apply();
    }

    public boolean getVitamioAsk() {
        SecurePreferences sp = new SecurePreferences(this.context);

        return sp.getBoolean("vitamio_installed_question", false);
    }

    /**
     * Records the last match-time refresh in seconds. showNotifications checks it through
     * shouldRefreshMatchesTime before starting the update service.
     */
    public void setMatchesTimeRefresh() {

        SecurePreferences sp = new SecurePreferences(this.context);

        sp.edit().putLong("matches_time", System.currentTimeMillis() / 1000L).apply();

    }

    /**
     * With nothing stored, this returns the current time, so before the first save
     * shouldRefreshMatchesTime is false.
     */
    public long getMatchesTimeRefresh() {

        SecurePreferences sp = new SecurePreferences(this.context);

        return sp.getLong("matches_time", System.currentTimeMillis() / 1000L);

    }

    /**
     * True once more than 1800 s (30 minutes) have passed since the stored refresh. Example:
     * stored 2000, now 3801 gives true.
     */
    public boolean shouldRefreshMatchesTime() {

        long currentTime = System.currentTimeMillis() / 1000L;

        long cachedTime = this.getMatchesTimeRefresh();

        return currentTime > cachedTime + 1800L;

    }

    /**
     * An int setting kept in SecurePreferences, defaulting to 2.
     */
    public void setNewsSources(int value) {

        SecurePreferences sp = new SecurePreferences(this.context);

        sp.edit().putInt("news_sources", value).apply();

    }

    public int getNewsSources() {

        SecurePreferences sp = new SecurePreferences(this.context);

        return sp.getInt("news_sources", 2);

    }

    /**
     * The list is stored as Gson JSON text under one key.
     */
    public void setVideosSources(ArrayList<String> values) {

        SecurePreferences sp = new SecurePreferences(this.context);

        Gson gson = new Gson();

        String json = gson.toJson(values);

        sp.edit().putString("videos_sources", json).apply();

    }

    /**
     * Returns null, not an empty list, when no sources were ever saved, so callers must check for
     * null.
     */
    public ArrayList<String> getVideosSources() {

        SecurePreferences sp = new SecurePreferences(this.context);

        Gson gson = new Gson();

        String json = sp.getString("videos_sources", null);

        ArrayList<String> list = null;

        if (json != null && !json.equals(null)) {

            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            list = gson.fromJson(json, type);

        }

        return list;
    }

    /**
     * Joins each rgInventory entry with its rgDescriptions entry through the key classid + "_" +
     * instanceid. Entries without a matching description are skipped. Each description line is
     * wrapped in a font tag and ended with <br>. The result is sorted by SteamInventoryItem's
     * natural ordering, and so is a partial list when parsing stops on an error.
     */
    public ArrayList<SteamInventoryItem> parseInventory(String data) {

        ArrayList<SteamInventoryItem> items = new ArrayList<>();

        try {

            JSONObject jsonObject = new JSONObject(data);

            JSONObject rgInventory = jsonObject.getJSONObject("rgInventory");
            JSONObject rgDescriptions = jsonObject.getJSONObject("rgDescriptions");

            Iterator<?> keys = rgInventory.keys();

            while (keys.hasNext()) {

                String key = (String) keys.next();

                JSONObject jObject = rgInventory.getJSONObject(key);

                // The descriptions object is keyed by the joined pair, for example classid "123"
                // and instanceid "0" give "123_0".
                String id = jObject.getString("classid") + "_" + jObject.getString("instanceid");
                int position = jObject.getInt("pos");

                // has() guards the lookup, so an unmatched item is skipped quietly instead of
                // ending the whole parse.
                if (rgDescriptions.has(id)) {

                    SteamInventoryItem item = new SteamInventoryItem();
                    JSONObject o = rgDescriptions.getJSONObject(id);

                    item.setClassId(o.getString("classid"));
                    item.setInstanceId(o.getString("instanceid"));
                    item.setImage(o.getString("icon_url"));
                    item.setMarketName(o.getString("market_name"));
                    item.setNameColor(this.getItemTypeColor(o.getString("type")));
                    item.setBackgroundColor(o.getString("background_color"));
                    item.setType(o.getString("type"));
                    item.setPosition(position);
                    item.setColor(o.getString("name_color"));

                    String description = "";

                    if (o.has("descriptions")) {

                        JSONArray jsonArray = o.getJSONArray("descriptions");

                        if (jsonArray.length() > 0) {

                            for (int i = 0; i < jsonArray.length(); i++) {

                                String value = jsonArray.getJSONObject(i).getString("value");
                                String color = "#000000";

                                if (jsonArray.getJSONObject(i).has("color")) {

                                    color = jsonArray.getJSONObject(i).getString("color");

                                }

                                // The colour value goes right after a "#", so it is expected as
                                // bare hex digits. The text is inserted as is, without HTML
                                // escaping.
                                description = description + "<font color=\"#" + color + "\">" + value + "</font><br>";

                            }

                        }

                    }

                    item.setDescription(description);

                    items.add(item);

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The sort runs even after an exception, so a partial list comes back ordered too.
        Collections.sort(items);

        return items;
    }

    /**
     * Maps the type's leading rarity word to a hex colour without "#". The prefixes are tested in
     * order, and the first match wins. Types beginning with the star character get a gold tone,
     * and unrecognised types get light grey D2D2D2.
     */
    public String getItemTypeColor(String type) {

        String color;

        if (type.startsWith("Consumer")) {
            color = "AFAFAF";
        } else if (type.startsWith("Industrial")) {
            color = "6496E1";
        } else if (type.startsWith("Mil-Spec")) {
            color = "4B69CD";
        } else if (type.startsWith("Restricted")) {
            color = "8847FF";
        } else if (type.startsWith("Classified")) {
            color = "D32CE6";
        } else if (type.startsWith("Covert")) {
            color = "EB4B4B";
        } else if (type.startsWith("\u2605")) {
            color = "CAAB05";
        } else if (type.startsWith("Contraband")) {
            color = "886A08";
        } else {
            color = "D2D2D2";
        }

        return color;

    }

    /**
     * True only when the platform reports an active network and that network is connected. No
     * active network gives null and therefore false.
     */
    public boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isConnected();

    }

    /**
     * Needs the unique id, push id and signup confirmation all stored with values other than "0".
     * A missing key reads as "0", so any one missing key means not registered.
     */
    public boolean checkIfFullyRegistered() {

        SecurePreferences sp = new SecurePreferences(this.context);

        return (!sp.getString("unique", "0").equals("0") && !sp.getString("gcmid", "0").equals("0") && !sp.getString("signup_confirmed", "0").equals("0"));

    }

    /**
     * Shows a modal Yes/No/Don't-ask dialog before finishing the activity, or finishes at once
     * when the user has turned the dialog off. The Context must be an Activity for the finish
     * casts to work.
     */
    public void exitConfirmation() {

        if (getPreferenceExitConfirmation()) {

            new MaterialDialog.Builder(this.context)
                    .title(R.string.exit_confirmation_title)
                    .content(R.string.exit_confirmation_message)
                    .theme(Theme.LIGHT)
                    .cancelable(false)
                    .positiveText(R.string.yes)
                    .negativeText(R.string.no)
                    .neutralText(R.string.dont_ask)
                    .callback(new MaterialDialog.ButtonCallback() {

                        @Override
                        public void onPositive(MaterialDialog dialog) {

                            super.onPositive(dialog);

                            ((Activity)context).finish();

                        }

                        // "Don't ask" saves the preference before finishing, so later calls go
                        // straight to the else branch. "No" has no callback, so the activity stays
                        // open.
                        @Override
                        public void onNeutral(MaterialDialog dialog) {

                            super.onNeutral(dialog);

                            Utils.this.setPreferenceExitConfirmationDontAsk();

                            ((Activity)context).finish();

                        }


                    }).build().show();

        } else {
            ((Activity)context).finish();
        }

    }

    /**
     * True once more than 1800 s have passed since setAdsTime. Before the first call, the default
     * 0 makes it true.
     */
    public boolean shouldShowAds() {

        long currentTime = System.currentTimeMillis() / 1000L;

        return currentTime > this.getAdsPreviousTime() + 1800.0;

    }

    /**
     * The stored long is widened to double for the comparison in shouldShowAds.
     */
    public double getAdsPreviousTime() {

        SecurePreferences sp = new SecurePreferences(this.context);

        return sp.getLong("ads_time", 0);

    }

    /**
     * Records the current time in seconds; shouldShowAds then returns false for the next 30
     * minutes.
     */
    public void setAdsTime() {

        SecurePreferences sp = new SecurePreferences(this.context);

        sp.edit().putLong("ads_time", System.currentTimeMillis() / 1000L).apply();

    }

}
