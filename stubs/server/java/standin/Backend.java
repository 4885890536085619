// Stands in for hub-backend.example (api.php and flags), api.example (teamInfo) and the match and news pages the data links to.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class Backend {

    static final int PAGE_SIZE = 10;

    private JsonArray news;
    private JsonArray videos;
    private JsonArray matches;
    private JsonArray events;
    private JsonArray teams;
    private JsonArray vac;
    private JsonObject version;

    private final Map<String, String> users = new LinkedHashMap<>();
    private final Set<String> pushMatches = new LinkedHashSet<>();
    private final Set<String> pushLoungeMatches = new LinkedHashSet<>();
    private final Map<String, Set<String>> matchEnd = new LinkedHashMap<>();
    private final Map<String, Set<String>> vacTracked = new LinkedHashMap<>();

    Backend(File dir) {
        news = list(Web.read(new File(dir, "news.json")).get("news"));
        videos = list(Web.read(new File(dir, "videos.json")).get("videos"));
        matches = list(Web.read(new File(dir, "matches.json")).get("matches"));
        events = list(Web.read(new File(dir, "events.json")).get("events"));
        teams = list(Web.read(new File(dir, "teams.json")).get("teams"));
        vac = list(Web.read(new File(dir, "vac.json")).get("profiles"));
        version = Web.read(new File(dir, "version.json")).getAsJsonObject("version");
    }

    private static JsonArray list(JsonElement e) {
        return Web.times(e).getAsJsonArray();
    }

    private static JsonArray list(String json) {
        return list(Web.parse(json));
    }

    /** News items: data, date (Unix s, or "+N"/"-N" from now), img, title, url. Served newest first, 10 a page. */
    public synchronized void setNews(String jsonArray) {
        news = list(jsonArray);
    }

    /** Videos: token, date, author, title, description. Served newest first, 10 a page. */
    public synchronized void setVideos(String jsonArray) {
        videos = list(jsonArray);
    }

    /** Matches, upcoming and ended ("status":"1"), with teams, players, event, streams, matchData, optional scorebotId. */
    public synchronized void setMatches(String jsonArray) {
        matches = list(jsonArray);
    }

    public synchronized void setEvents(String jsonArray) {
        events = list(jsonArray);
    }

    /** Teams for teamSearch and teamInfo: id, teamId, name, flag, image, info. */
    public synchronized void setTeams(String jsonArray) {
        teams = list(jsonArray);
    }

    /** Profiles answered by vaccheck, found by steamId64 or customUrl. */
    public synchronized void setVacProfiles(String jsonArray) {
        vac = list(jsonArray);
    }

    public synchronized void setVersion(String jsonObject) {
        version = Web.parse(jsonObject).getAsJsonObject();
    }

    /** uniqueId to gcmId, from newuser (deleteuser removes). */
    public synchronized Map<String, String> users() {
        return new LinkedHashMap<>(users);
    }

    /** uniqueIds subscribed with push_matches. */
    public synchronized Set<String> pushMatches() {
        return new LinkedHashSet<>(pushMatches);
    }

    /** uniqueIds subscribed with push_csgol_matches. */
    public synchronized Set<String> pushLoungeMatches() {
        return new LinkedHashSet<>(pushLoungeMatches);
    }

    /** uniqueId to the match ids it asked matchendpush for. */
    public synchronized Map<String, Set<String>> matchEndSubscriptions() {
        return copy(matchEnd);
    }

    /** uniqueId to the steamId64s it tracks with vacadd (vacdelete removes). */
    public synchronized Map<String, Set<String>> vacTracked() {
        return copy(vacTracked);
    }

    private static Map<String, Set<String>> copy(Map<String, Set<String>> m) {
        Map<String, Set<String>> c = new LinkedHashMap<>();
        for (Map.Entry<String, Set<String>> e : m.entrySet()) {
            c.put(e.getKey(), new LinkedHashSet<>(e.getValue()));
        }
        return c;
    }

    /** hub-backend.example */
    synchronized void hub(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.matches("/csgohub/flags/[A-Za-z]{2}\\.png")) {
            Web.send(ex, 200, "image/png", Web.png(path.toUpperCase(Locale.ENGLISH), 48, 32));
            return;
        }
        if (!path.equals("/csgohub/api.php")) {
            Web.notFound(ex);
            return;
        }
        Map<String, String> q = Web.query(ex);
        String type = value(q, "type");
        String uid = value(q, "uniqueId");
        JsonObject r = new JsonObject();
        switch (type) {
            case "news":
                r.add("items", page(sorted(news, "date", false), q));
                break;
            case "videos":
                r.add("items", page(sorted(videos, "date", false), q));
                break;
            case "matches":
                if (value(q, "ended").equals("1")) {
                    r.add("items", page(ended(""), q));
                } else {
                    r.add("items", upcoming());
                }
                break;
            case "teamPrevMatches":
                r.add("items", page(ended(value(q, "id")), q));
                break;
            case "matchdetails": {
                JsonObject m = match(value(q, "id"));
                JsonElement details = m == null ? null : m.get("matchData");
                r.add("items", details == null ? new JsonObject() : details);
                break;
            }
            case "matchtime": {
                JsonObject m = match(value(q, "id"));
                JsonObject items = new JsonObject();
                items.addProperty("time", m == null ? "0" : Web.str(m, "countdown"));
                items.addProperty("status", m == null ? "0" : Web.str(m, "status"));
                r.add("items", items);
                break;
            }
            case "matchid": {
                JsonObject m = match(value(q, "id"));
                if (m == null || value(q, "mid").isEmpty()) {
                    fail(r, "Match not found");
                } else {
                    m.addProperty("matchId", value(q, "mid"));
                    r.addProperty("success", "1");
                }
                break;
            }
            case "live_events":
                r.add("items", events);
                break;
            case "teamSearch":
                r.add("items", searchTeams(value(q, "name").trim().toLowerCase(Locale.ENGLISH)));
                break;
            case "vaccheck":
                r.add("items", vacProfile(value(q, "steamId").trim()));
                break;
            case "vacadd":
            case "vacdelete":
                if (uid.isEmpty() || value(q, "steamId").isEmpty()) {
                    fail(r, "Missing steamId or uniqueId");
                } else {
                    if (type.equals("vacadd")) {
                        set(vacTracked, uid).add(value(q, "steamId"));
                    } else {
                        set(vacTracked, uid).remove(value(q, "steamId"));
                    }
                    r.addProperty("success", "1");
                }
                break;
            case "push_matches":
            case "push_csgol_matches": {
                Set<String> subscribed = type.equals("push_matches") ? pushMatches : pushLoungeMatches;
                if (uid.isEmpty()) {
                    fail(r, "Missing uniqueId");
                } else {
                    if (value(q, "subscribe").equals("1")) {
                        subscribed.add(uid);
                    } else {
                        subscribed.remove(uid);
                    }
                    r.addProperty("success", "1");
                }
                break;
            }
            case "newuser":
                if (uid.isEmpty()) {
                    fail(r, "Missing uniqueId");
                } else {
                    users.put(uid, value(q, "gcmId"));
                    r.addProperty("success", "1");
                }
                break;
            case "deleteuser":
                if (users.remove(uid) == null) {
                    fail(r, "User not registered");
                } else {
                    pushMatches.remove(uid);
                    pushLoungeMatches.remove(uid);
                    matchEnd.remove(uid);
                    vacTracked.remove(uid);
                    r.addProperty("success", "1");
                }
                break;
            case "matchendpush": {
                JsonObject m = match(value(q, "matchId"));
                String action = value(q, "action");
                if (uid.isEmpty() || m == null) {
                    r.addProperty("success", false);
                    r.addProperty("message", "Match not found");
                } else if (!users.containsKey(uid)) {
                    r.addProperty("success", false);
                    r.addProperty("message", "User not registered");
                } else if (action.equals("subscribe") && Web.str(m, "status").equals("1")) {
                    r.addProperty("success", false);
                    r.addProperty("message", "Match has already ended");
                } else if (action.equals("subscribe") || action.equals("unsubscribe")) {
                    if (action.equals("subscribe")) {
                        set(matchEnd, uid).add(value(q, "matchId"));
                    } else {
                        set(matchEnd, uid).remove(value(q, "matchId"));
                    }
                    r.addProperty("success", true);
                } else {
                    r.addProperty("success", false);
                    r.addProperty("message", "Unknown action");
                }
                break;
            }
            case "version":
                r = version;
                break;
            default:
                fail(r, "Unknown type");
                Web.json(ex, 400, r);
                return;
        }
        Web.json(ex, 200, r);
    }

    /** api.example */
    synchronized void teamInfo(HttpExchange ex) throws IOException {
        Map<String, String> q = Web.query(ex);
        if (!ex.getRequestURI().getPath().equals("/csgohub/api.php") || !value(q, "type").equals("teamInfo")) {
            Web.notFound(ex);
            return;
        }
        JsonObject r = new JsonObject();
        JsonObject team = find(teams, "teamId", value(q, "id").trim());
        if (team == null || !team.has("info")) {
            r.addProperty("error", "Team not found");
        } else {
            r.add("items", team.get("info"));
        }
        Web.json(ex, 200, r);
    }

    /** The match and news pages named by the data's url values. */
    synchronized void page(HttpExchange ex) throws IOException {
        String url = "http://" + ex.getRequestHeaders().getFirst("Host").replaceFirst(":80$", "") + ex.getRequestURI();
        JsonObject m = find(matches, "url", url);
        JsonObject n = find(news, "url", url);
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>");
        if (m != null) {
            String title = Web.str(m.getAsJsonObject("teamOne"), "name") + " vs. " + Web.str(m.getAsJsonObject("teamTwo"), "name");
            html.append(title).append("</title></head><body>\n<h1>").append(title).append("</h1>\n<p>")
                    .append(Web.str(m.getAsJsonObject("event"), "name")).append("</p>\n");
            String scorebotId = m.has("scorebotId") ? Web.str(m, "scorebotId") : Web.str(m, "matchId");
            if (!scorebotId.isEmpty() && !scorebotId.equals("0")) {
                html.append("<script type=\"text/javascript\">\nvar matchid = ").append(scorebotId).append(";\n</script>\n");
            }
        } else if (n != null) {
            html.append(Web.str(n, "title")).append("</title></head><body>\n<h1>").append(Web.str(n, "title"))
                    .append("</h1>\n<div>").append(Web.str(n, "data")).append("</div>\n");
        } else {
            Web.notFound(ex);
            return;
        }
        Web.text(ex, 200, "text/html", html.append("</body></html>\n").toString());
    }

    private static String value(Map<String, String> q, String key) {
        String v = q.get(key);
        return v == null ? "" : v;
    }

    private static void fail(JsonObject r, String message) {
        r.addProperty("success", "0");
        r.addProperty("message", message);
    }

    private static Set<String> set(Map<String, Set<String>> m, String key) {
        Set<String> s = m.get(key);
        if (s == null) {
            s = new LinkedHashSet<>();
            m.put(key, s);
        }
        return s;
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (Web.str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject match(String id) {
        return id.isEmpty() ? null : find(matches, "id", id);
    }

    private static List<JsonObject> sorted(JsonArray list, final String key, final boolean ascending) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : list) {
            l.add(e.getAsJsonObject());
        }
        Collections.sort(l, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = Long.compare(number(Web.str(a, key)), number(Web.str(b, key)));
                return ascending ? c : -c;
            }
        });
        return l;
    }

    private static long number(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonArray page(List<JsonObject> list, Map<String, String> q) {
        int page = Math.max(1, (int) number(value(q, "page")));
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++) {
            a.add(list.get(i));
        }
        return a;
    }

    private JsonArray upcoming() {
        JsonArray a = new JsonArray();
        for (JsonObject m : sorted(matches, "countdown", true)) {
            if (!Web.str(m, "status").equals("1")) {
                a.add(m);
            }
        }
        return a;
    }

    private List<JsonObject> ended(String teamId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : sorted(matches, "countdown", false)) {
            if (Web.str(m, "status").equals("1") && (teamId.isEmpty()
                    || Web.str(m.getAsJsonObject("teamOne"), "id").equals(teamId)
                    || Web.str(m.getAsJsonObject("teamTwo"), "id").equals(teamId))) {
                l.add(m);
            }
        }
        return l;
    }

    private JsonArray searchTeams(String name) {
        JsonArray a = new JsonArray();
        if (name.isEmpty()) {
            return a;
        }
        for (JsonElement e : teams) {
            JsonObject t = e.getAsJsonObject();
            if (Web.str(t, "name").toLowerCase(Locale.ENGLISH).contains(name)) {
                JsonObject item = new JsonObject();
                for (String key : new String[]{"teamId", "name", "flag", "image", "id"}) {
                    item.addProperty(key, Web.str(t, key));
                }
                a.add(item);
            }
        }
        return a;
    }

    private JsonObject vacProfile(String steamId) {
        JsonObject items = new JsonObject();
        for (JsonElement e : vac) {
            JsonObject p = e.getAsJsonObject();
            if (!steamId.isEmpty() && (Web.str(p, "steamId64").equals(steamId) || Web.str(p, "customUrl").equalsIgnoreCase(steamId))) {
                items.addProperty("success", "1");
                for (Map.Entry<String, JsonElement> field : p.entrySet()) {
                    items.add(field.getKey(), field.getValue());
                }
                return items;
            }
        }
        fail(items, "No profile found");
        return items;
    }
}
