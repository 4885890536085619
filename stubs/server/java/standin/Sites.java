// Stands in for stats-host.example (weapon stats), majordata.example (major bracket), changelog-host.example and images.example.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class Sites {

    private String weaponVersion;
    private JsonArray weapons;
    private JsonArray major;
    private String changelog;

    Sites(File dir) {
        JsonObject sites = Web.read(new File(dir, "sites.json"));
        JsonObject w = Web.read(new File(dir, "weapons.json"));
        weaponVersion = Web.str(w, "version");
        weapons = w.getAsJsonArray("weapons");
        major = sites.getAsJsonArray("major");
        changelog = Web.str(sites, "changelog");
    }

    /** weapon_version.txt (compared verbatim by the app) and the weapons of weapon_stats.txt. */
    public synchronized void setWeapons(String version, String weaponsJsonArray) {
        weaponVersion = version;
        weapons = Web.parse(weaponsJsonArray).getAsJsonArray();
    }

    /** The pairs of eslone.php: [{"teamOne":{...},"teamTwo":{...}}]. */
    public synchronized void setMajor(String jsonArray) {
        major = Web.parse(jsonArray).getAsJsonArray();
    }

    public synchronized void setChangelog(String text) {
        changelog = text;
    }

    /** stats-host.example */
    synchronized void stats(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/csgohub/weapon_version.txt")) {
            Web.text(ex, 200, "text/plain", weaponVersion);
        } else if (path.equals("/csgohub/weapon_stats.txt")) {
            JsonObject o = new JsonObject();
            o.add("weapons", weapons);
            Web.text(ex, 200, "text/plain", Web.GSON.toJson(o));
        } else {
            Web.notFound(ex);
        }
    }

    /** majordata.example */
    synchronized void major(HttpExchange ex) throws IOException {
        if (ex.getRequestURI().getPath().equals("/csgohub/eslone.php")) {
            JsonObject o = new JsonObject();
            o.add("teams", major);
            Web.json(ex, 200, o);
        } else {
            Web.notFound(ex);
        }
    }

    /** changelog-host.example */
    synchronized void changelog(HttpExchange ex) throws IOException {
        if (ex.getRequestURI().getPath().equals("/csgohub/changelog.txt")) {
            Web.text(ex, 200, "text/plain", changelog);
        } else {
            Web.notFound(ex);
        }
    }

    /** images.example: a recoil image for each weapon in the stats, any other image path as named by the data. */
    synchronized void images(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/csgohub/recoils/")) {
            for (JsonElement w : weapons) {
                String name = Web.str(w.getAsJsonObject(), "name").toLowerCase(Locale.ENGLISH).replace(" ", "-");
                if (path.equals("/csgohub/recoils/" + name + ".gif")) {
                    Web.image(ex);
                    return;
                }
            }
            Web.notFound(ex);
        } else if (path.matches(".*\\.(png|jpg|jpeg|gif)")) {
            Web.image(ex);
        } else {
            Web.notFound(ex);
        }
    }
}
