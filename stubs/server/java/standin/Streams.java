// Stands in for api.twitch.tv, usher.twitch.tv, hitbox.tv, www.hitbox.tv, www.majorleaguegaming.com, streamapi.majorleaguegaming.com and the m3u8 playlists they lead to.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Streams {

    private static final Pattern HLS = Pattern.compile("/hls/([^/]+)/(master\\.m3u8|([^/]+)/(index-live\\.m3u8|(\\d+)\\.ts))");

    private JsonArray channels;

    Streams(File dir) {
        channels = Web.read(new File(dir, "streams.json")).getAsJsonArray("channels");
    }

    /** Channels: {"site":"twitch|hitbox|mlg","channel","live","qualities":[{"name","resolution","bandwidth"}]}, hitbox "mediaId" and "hls", mlg "streamName". */
    public synchronized void setChannels(String jsonArray) {
        channels = Web.parse(jsonArray).getAsJsonArray();
    }

    /** api.twitch.tv */
    synchronized void twitchApi(HttpExchange ex) throws IOException {
        Matcher m = Pattern.compile("/api/channels/([^/]+)/access_token").matcher(ex.getRequestURI().getPath());
        JsonObject c = m.matches() ? channel("twitch", "channel", m.group(1)) : null;
        JsonObject r = new JsonObject();
        if (c == null) {
            r.addProperty("error", "Not Found");
            r.addProperty("status", 404);
            r.addProperty("message", "Channel does not exist");
            Web.json(ex, 404, r);
            return;
        }
        JsonObject token = new JsonObject();
        token.addProperty("channel", Web.str(c, "channel"));
        token.addProperty("expires", System.currentTimeMillis() / 1000 + 1200);
        String text = Web.GSON.toJson(token);
        r.addProperty("token", text);
        r.addProperty("sig", sign(text));
        r.addProperty("mobile_restricted", false);
        Web.json(ex, 200, r);
    }

    /** usher.twitch.tv */
    synchronized void usher(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Matcher m = Pattern.compile("/api/channel/hls/([^/]+)\\.m3u8").matcher(path);
        if (!m.matches()) {
            hls(ex, "twitch", "http://usher.twitch.tv");
            return;
        }
        Map<String, String> q = Web.query(ex);
        JsonObject c = channel("twitch", "channel", m.group(1));
        String token = q.get("token") == null ? "" : q.get("token");
        String error = null;
        if (c == null || !Web.str(c, "live").equals("true")) {
            error = "Can not find channel";
        } else if (!sign(token).equals(q.get("sig"))) {
            error = "Invalid sig";
        } else {
            JsonObject t = Web.parse(token).getAsJsonObject();
            if (!Web.str(t, "channel").equalsIgnoreCase(m.group(1)) || t.get("expires").getAsLong() < System.currentTimeMillis() / 1000) {
                error = "Invalid token";
            }
        }
        if (error != null) {
            Web.text(ex, c == null || error.startsWith("Can not") ? 404 : 403, "application/json",
                    "[{\"url\":\"http://usher.twitch.tv" + path + "\",\"error\":\"" + error + "\",\"type\":\"error\"}]");
            return;
        }
        StringBuilder s = new StringBuilder("#EXTM3U\n");
        for (JsonElement e : c.getAsJsonArray("qualities")) {
            JsonObject v = e.getAsJsonObject();
            s.append("#EXT-X-MEDIA:TYPE=VIDEO,GROUP-ID=\"").append(group(v)).append("\",NAME=\"").append(Web.str(v, "name"))
                    .append("\",AUTOSELECT=YES,DEFAULT=YES\n")
                    .append("#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=").append(Web.str(v, "bandwidth")).append(",RESOLUTION=")
                    .append(Web.str(v, "resolution")).append(",VIDEO=\"").append(group(v)).append("\"\n")
                    .append("http://usher.twitch.tv/hls/").append(Web.str(c, "channel")).append('/').append(group(v)).append("/index-live.m3u8\n");
        }
        Web.text(ex, 200, "application/vnd.apple.mpegurl", s.toString());
    }

    /** hitbox.tv */
    synchronized void hitboxApi(HttpExchange ex) throws IOException {
        Matcher m = Pattern.compile("/api/media/live/([^/]+)").matcher(ex.getRequestURI().getPath());
        JsonObject c = m.matches() ? channel("hitbox", "channel", m.group(1)) : null;
        JsonObject r = new JsonObject();
        if (c == null) {
            r.addProperty("error_msg", "no_media_found");
            Web.json(ex, 404, r);
            return;
        }
        JsonObject media = new JsonObject();
        media.addProperty("media_id", Web.str(c, "mediaId"));
        media.addProperty("media_name", Web.str(c, "channel"));
        media.addProperty("media_is_live", Web.str(c, "live").equals("true") ? "1" : "0");
        JsonArray live = new JsonArray();
        live.add(media);
        r.addProperty("media_type", "live");
        r.add("livestream", live);
        Web.json(ex, 200, r);
    }

    /** www.hitbox.tv */
    synchronized void hitboxConfig(HttpExchange ex) throws IOException {
        Matcher m = Pattern.compile("/api/player/config/live/([^/]+)").matcher(ex.getRequestURI().getPath());
        if (!m.matches()) {
            hls(ex, "hitbox", "http://www.hitbox.tv");
            return;
        }
        JsonObject c = channel("hitbox", "mediaId", m.group(1));
        JsonObject r = new JsonObject();
        if (c == null) {
            r.addProperty("error_msg", "no_media_found");
            Web.json(ex, 404, r);
            return;
        }
        JsonArray playlist = new JsonArray();
        JsonArray rtmp = new JsonArray();
        if (Web.str(c, "live").equals("true")) {
            for (JsonElement e : c.getAsJsonArray("qualities")) {
                JsonObject v = e.getAsJsonObject();
                JsonObject hls = new JsonObject();
                hls.addProperty("url", "http://www.hitbox.tv/hls/" + Web.str(c, "channel") + "/" + group(v) + "/index-live.m3u8");
                hls.addProperty("label", Web.str(v, "name"));
                hls.addProperty("bitrate", Web.str(v, "bandwidth"));
                JsonArray bitrates = new JsonArray();
                bitrates.add(hls);
                JsonObject entry = new JsonObject();
                entry.addProperty("url", Web.str(c, "channel"));
                entry.add("bitrates", bitrates);
                entry.addProperty("rtmpSubscribe", false);
                entry.addProperty("netConnectionUrl", "rtmp://live.hitbox.tv/push");
                if (!Web.str(c, "hls").equals("false")) {
                    playlist.add(entry);
                }
                JsonObject push = new JsonObject();
                push.addProperty("url", Web.str(c, "channel") + "_" + group(v));
                push.addProperty("label", Web.str(v, "name"));
                rtmp.add(push);
            }
        }
        JsonArray cdns = new JsonArray();
        if (rtmp.size() > 0) {
            JsonObject cdn = new JsonObject();
            cdn.addProperty("provider", "rtmp");
            cdn.addProperty("netConnectionUrl", "rtmp://live.hitbox.tv/push");
            cdn.add("bitrates", rtmp);
            cdns.add(cdn);
        }
        r.add("playlist", playlist);
        r.add("cdns", cdns);
        Web.json(ex, 200, r);
    }

    /** www.majorleaguegaming.com */
    synchronized void mlgEmbed(HttpExchange ex) throws IOException {
        Matcher m = Pattern.compile("/player/embed/([^/]+)").matcher(ex.getRequestURI().getPath());
        JsonObject c = m.matches() ? channel("mlg", "channel", m.group(1)) : null;
        if (c == null) {
            Web.text(ex, 404, "text/html", "<!DOCTYPE html>\n<html><body><p>Channel not found</p></body></html>\n");
            return;
        }
        Web.text(ex, 200, "text/html", "<!DOCTYPE html>\n<html><head><title>" + Web.str(c, "channel")
                + "</title></head><body><div id=\"player\"></div>\n<script>window.playerConfig = {\"channel\":\"" + Web.str(c, "channel")
                + "\",\"stream_name\":\"" + Web.str(c, "streamName") + "\",\"autoplay\":true};</script>\n</body></html>\n");
    }

    /** streamapi.majorleaguegaming.com */
    synchronized void mlgApi(HttpExchange ex) throws IOException {
        Matcher m = Pattern.compile("/service/streams/playback/([^/]+)").matcher(ex.getRequestURI().getPath());
        if (!m.matches()) {
            hls(ex, "mlg", "http://streamapi.majorleaguegaming.com");
            return;
        }
        JsonObject c = channel("mlg", "streamName", m.group(1));
        JsonObject r = new JsonObject();
        if (c == null || !"hls".equals(Web.query(ex).get("format"))) {
            r.addProperty("status_code", 404);
            r.add("errors", Web.parse("[\"Stream not found\"]"));
            Web.json(ex, 404, r);
            return;
        }
        JsonArray items = new JsonArray();
        if (Web.str(c, "live").equals("true")) {
            JsonObject item = new JsonObject();
            item.addProperty("format", "hls");
            item.addProperty("url", "http://streamapi.majorleaguegaming.com/hls/" + Web.str(c, "streamName") + "/master.m3u8");
            items.add(item);
        }
        JsonObject d = new JsonObject();
        d.add("items", items);
        r.addProperty("status_code", 200);
        r.add("data", d);
        Web.json(ex, 200, r);
    }

    /** The playlists and segments a live channel's URLs lead to. */
    private void hls(HttpExchange ex, String site, String base) throws IOException {
        Matcher m = HLS.matcher(ex.getRequestURI().getPath());
        JsonObject c = !m.matches() ? null : channel(site, site.equals("mlg") ? "streamName" : "channel", m.group(1));
        if (c == null || !Web.str(c, "live").equals("true")) {
            Web.notFound(ex);
            return;
        }
        String prefix = base + "/hls/" + m.group(1) + "/";
        if (m.group(3) == null) {
            StringBuilder s = new StringBuilder("#EXTM3U\n");
            for (JsonElement e : c.getAsJsonArray("qualities")) {
                JsonObject v = e.getAsJsonObject();
                s.append("#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=").append(Web.str(v, "bandwidth")).append(",RESOLUTION=")
                        .append(Web.str(v, "resolution")).append('\n').append(prefix).append(group(v)).append("/index-live.m3u8\n");
            }
            Web.text(ex, 200, "application/vnd.apple.mpegurl", s.toString());
            return;
        }
        boolean known = false;
        for (JsonElement e : c.getAsJsonArray("qualities")) {
            known |= group(e.getAsJsonObject()).equals(m.group(3));
        }
        if (!known) {
            Web.notFound(ex);
        } else if (m.group(5) == null) {
            // Live playlists here are built from the clock alone, not from arriving video. The
            // sequence number is the current time in two-second steps, and the list always names
            // that segment and the next two. At 1,000,000,000 ms, for example, it starts at 500000
            // and lists segments 500000 to 500002, all under the requested quality.
            long seq = System.currentTimeMillis() / 2000;
            StringBuilder s = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:").append(seq).append('\n');
            for (long i = seq; i < seq + 3; i++) {
                s.append("#EXTINF:2.000,\n").append(prefix).append(m.group(3)).append('/').append(i).append(".ts\n");
            }
            Web.text(ex, 200, "application/vnd.apple.mpegurl", s.toString());
        } else {
            // Every segment number gets the same fixed eight packets of 188 bytes each. The
            // content never changes from one segment to the next, unlike a real live stream.
            byte[] ts = new byte[188 * 8];
            for (int i = 0; i < ts.length; i += 188) {
                ts[i] = 0x47;
                ts[i + 1] = 0x1f;
                ts[i + 2] = (byte) 0xff;
                ts[i + 3] = 0x10;
                for (int j = 4; j < 188; j++) {
                    ts[i + j] = (byte) 0xff;
                }
            }
            Web.send(ex, 200, "video/mp2t", ts);
        }
    }

    private JsonObject channel(String site, String key, String value) {
        for (JsonElement e : channels) {
            JsonObject c = e.getAsJsonObject();
            if (Web.str(c, "site").equals(site) && Web.str(c, key).equalsIgnoreCase(value)) {
                return c;
            }
        }
        return null;
    }

    private static String group(JsonObject quality) {
        return Web.str(quality, "name").toLowerCase(Locale.ENGLISH).replaceAll("[^a-z0-9]", "");
    }

    private static String sign(String token) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(("standin:" + token).getBytes(StandardCharsets.UTF_8))) {
                s.append(String.format("%02x", b));
            }
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
