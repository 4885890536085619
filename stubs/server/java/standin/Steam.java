// Stands in for steamcommunity.com (profile and friends XML, inventory, market prices, web sign-in) and api.orthodox.io (matchmaking status).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Steam {

    private static final Pattern PROFILE = Pattern.compile("/(profiles|id)/([^/]+)(/friends|/inventory/json/730/2)?/?");

    private final JsonObject data;
    private File mirror;

    private Steam(JsonObject data) {
        this.data = data;
    }

    /** Reads steam.json: signIn, profiles, prices, datacenters. */
    static Steam load(File file) {
        return new Steam((JsonObject) Web.times(Web.read(file)));
    }

    /** Keeps file up to date with this data, for the HTTPS process. */
    synchronized void mirrorTo(File file) throws IOException {
        mirror = file;
        save();
    }

    private void save() {
        if (mirror == null) {
            return;
        }
        try {
            File tmp = new File(mirror.getPath() + ".tmp");
            Files.write(tmp.toPath(), Web.GSON.toJson(data).getBytes(StandardCharsets.UTF_8));
            Files.move(tmp.toPath(), mirror.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Profiles: steamID64, steamID, customURL, privacyState, ... plus friends (ids) and inventory (rgInventory, rgDescriptions). */
    public synchronized void setProfiles(String jsonArray) {
        data.add("profiles", Web.parse(jsonArray));
        save();
    }

    /** market_hash_name to a plain decimal US dollar price, e.g. {"AK-47 | Redline (Field-Tested)":"4.21"}. */
    public synchronized void setPrices(String jsonObject) {
        data.add("prices", Web.parse(jsonObject));
        save();
    }

    /** The steamID64 the web sign-in page signs in. */
    public synchronized void setSignIn(String steamId64) {
        data.addProperty("signIn", steamId64);
        save();
    }

    /** Matchmaking datacenters in order: [{"name","capacity","load"}]. */
    public synchronized void setDatacenters(String jsonArray) {
        data.add("datacenters", Web.parse(jsonArray));
        save();
    }

    /** steamcommunity.com, over HTTP and HTTPS. */
    synchronized void community(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = Web.query(ex);
        Matcher m = PROFILE.matcher(path);
        if (m.matches()) {
            JsonObject p = profile(m.group(1).equals("profiles") ? "steamID64" : "customURL", m.group(2));
            boolean open = p != null && Web.str(p, "privacyState").equals("public");
            if (m.group(3) == null) {
                if ("1".equals(q.get("xml"))) {
                    Web.text(ex, 200, "text/xml", p == null ? error("The specified profile could not be found.") : profileXml(p));
                } else if (p == null) {
                    Web.notFound(ex);
                } else {
                    Web.text(ex, 200, "text/html", "<!DOCTYPE html>\n<html><head><title>Steam Community :: " + Web.str(p, "steamID")
                            + "</title></head><body><h1>" + Web.str(p, "steamID") + "</h1></body></html>\n");
                }
            } else if (m.group(3).equals("/friends")) {
                Web.text(ex, 200, "text/xml", open ? friendsXml(p) : error(p == null ? "The specified profile could not be found." : "This profile is private."));
            } else if (open && p.has("inventory")) {
                JsonObject inv = new JsonObject();
                inv.addProperty("success", true);
                for (Map.Entry<String, JsonElement> e : p.getAsJsonObject("inventory").entrySet()) {
                    inv.add(e.getKey(), e.getValue());
                }
                inv.addProperty("more", false);
                inv.addProperty("more_start", false);
                Web.json(ex, 200, inv);
            } else if (p != null) {
                JsonObject inv = new JsonObject();
                inv.addProperty("success", false);
                inv.addProperty("Error", "This profile is private.");
                Web.json(ex, 403, inv);
            } else {
                Web.text(ex, 404, "application/json", "null");
            }
        } else if (path.matches("/market/priceoverview/?")) {
            JsonObject r = new JsonObject();
            JsonObject prices = data.getAsJsonObject("prices");
            String name = q.get("market_hash_name");
            if ("730".equals(q.get("appid")) && name != null && prices != null && prices.has(name)) {
                r.addProperty("success", true);
                r.addProperty("lowest_price", "&#36;" + Web.str(prices, name));
            } else {
                r.addProperty("success", false);
            }
            Web.json(ex, r.get("success").getAsBoolean() ? 200 : 500, r);
        } else if (path.equals("/openid/login")) {
            signIn(ex, q);
        } else {
            Web.notFound(ex);
        }
    }

    /** api.orthodox.io */
    synchronized void status(HttpExchange ex) throws IOException {
        if (!ex.getRequestURI().getPath().equals("/1hp/servers.php")) {
            Web.notFound(ex);
            return;
        }
        JsonObject datacenters = new JsonObject();
        for (JsonElement e : data.getAsJsonArray("datacenters")) {
            JsonObject d = new JsonObject();
            d.addProperty("capacity", Web.str(e.getAsJsonObject(), "capacity"));
            d.addProperty("load", Web.str(e.getAsJsonObject(), "load"));
            datacenters.add(Web.str(e.getAsJsonObject(), "name"), d);
        }
        JsonObject result = new JsonObject();
        result.add("datacenters", datacenters);
        JsonObject r = new JsonObject();
        r.addProperty("success", true);
        r.add("result", result);
        Web.json(ex, 200, r);
    }

    private void signIn(HttpExchange ex, Map<String, String> q) throws IOException {
        String returnTo = q.get("openid.return_to");
        JsonObject p = profile("steamID64", Web.str(data, "signIn"));
        if (returnTo == null || returnTo.isEmpty()) {
            Web.text(ex, 400, "text/html", "<!DOCTYPE html>\n<html><body><p>Missing openid.return_to</p></body></html>\n");
            return;
        }
        if (p == null) {
            Web.text(ex, 200, "text/html", "<!DOCTYPE html>\n<html><head><title>Sign In</title></head><body><p>No account to sign in.</p></body></html>\n");
            return;
        }
        String id = "https://steamcommunity.com/openid/id/" + Web.str(p, "steamID64");
        String target = returnTo + (returnTo.contains("?") ? "&" : "?")
                + "openid.ns=" + enc("http://specs.openid.net/auth/2.0")
                + "&openid.mode=id_res"
                + "&openid.op_endpoint=" + enc("https://steamcommunity.com/openid/login")
                + "&openid.claimed_id=" + enc(id)
                + "&openid.identity=" + enc(id)
                + "&openid.return_to=" + enc(returnTo);
        ex.getResponseHeaders().set("Location", target);
        Web.text(ex, 302, "text/html", "<!DOCTYPE html>\n<html><head><title>Sign In</title></head><body><p>Signed in as "
                + Web.str(p, "steamID") + ".</p><p><a href=\"" + target.replace("&", "&amp;") + "\">Continue</a></p></body></html>\n");
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject profile(String key, String value) {
        JsonArray profiles = data.getAsJsonArray("profiles");
        for (JsonElement e : profiles) {
            if (Web.str(e.getAsJsonObject(), key).equalsIgnoreCase(value) && !value.isEmpty()) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String error(String message) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n<response><error><![CDATA[" + message + "]]></error></response>\n";
    }

    private static String profileXml(JsonObject p) {
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n<profile>\n");
        boolean open = Web.str(p, "privacyState").equals("public");
        for (Map.Entry<String, JsonElement> e : p.entrySet()) {
            String key = e.getKey();
            if (e.getValue().isJsonPrimitive() && (open || key.matches("steamID64|steamID|onlineState|stateMessage|privacyState|visibilityState|avatarIcon|vacBanned|tradeBanState|isLimitedAccount"))) {
                x.append('<').append(key).append("><![CDATA[").append(e.getValue().getAsString()).append("]]></").append(key).append(">\n");
                if (key.equals("avatarIcon")) {
                    String base = e.getValue().getAsString().replaceFirst("\\.jpg$", "");
                    x.append("<avatarMedium><![CDATA[").append(base).append("_medium.jpg]]></avatarMedium>\n");
                    x.append("<avatarFull><![CDATA[").append(base).append("_full.jpg]]></avatarFull>\n");
                }
            }
        }
        if (open) {
            x.append("<mostPlayedGames>\n");
            if (p.has("mostPlayedGames")) {
                for (JsonElement g : p.getAsJsonArray("mostPlayedGames")) {
                    x.append("<mostPlayedGame><gameName><![CDATA[").append(Web.str(g.getAsJsonObject(), "gameName"))
                            .append("]]></gameName><hoursPlayed>").append(Web.str(g.getAsJsonObject(), "hoursPlayed"))
                            .append("</hoursPlayed><hoursOnRecord>").append(Web.str(g.getAsJsonObject(), "hoursOnRecord"))
                            .append("</hoursOnRecord></mostPlayedGame>\n");
                }
            }
            x.append("</mostPlayedGames>\n<weblinks>\n");
            if (p.has("weblinks")) {
                for (JsonElement w : p.getAsJsonArray("weblinks")) {
                    x.append("<weblink><title><![CDATA[").append(Web.str(w.getAsJsonObject(), "title"))
                            .append("]]></title><link><![CDATA[").append(Web.str(w.getAsJsonObject(), "link")).append("]]></link></weblink>\n");
                }
            }
            x.append("</weblinks>\n<groups>\n");
            if (p.has("groups")) {
                for (JsonElement g : p.getAsJsonArray("groups")) {
                    x.append("<group isPrimary=\"0\"><groupID64>").append(g.getAsString()).append("</groupID64></group>\n");
                }
            }
            x.append("</groups>\n");
        }
        return x.append("</profile>\n").toString();
    }

    private static String friendsXml(JsonObject p) {
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n<friendsList>\n<steamID64>")
                .append(Web.str(p, "steamID64")).append("</steamID64>\n<steamID><![CDATA[").append(Web.str(p, "steamID"))
                .append("]]></steamID>\n<friends>\n");
        if (p.has("friends")) {
            for (JsonElement f : p.getAsJsonArray("friends")) {
                x.append("<friend>").append(f.getAsString()).append("</friend>\n");
            }
        }
        return x.append("</friends>\n</friendsList>\n").toString();
    }
}
