// Stands in for the plumbing every stand-in host shares: JSON data, query strings, replies, Host dispatch, generated images.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Web {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static final int[] COLOURS = {0x3F51B5, 0x009688, 0xFF9800, 0x8BC34A, 0x9C27B0, 0x607D8B, 0xE91E63, 0x03A9F4};

    private Web() {
    }

    static JsonElement parse(String text) {
        return new JsonParser().parse(text);
    }

    static JsonObject read(File file) {
        try {
            return parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** Turns "+N" / "-N" in countdown, date and time values into Unix seconds from now. */
    static JsonElement times(JsonElement e) {
        long now = System.currentTimeMillis() / 1000;
        if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) {
                times(c);
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                JsonElement v = entry.getValue();
                if ((entry.getKey().equals("countdown") || entry.getKey().equals("date") || entry.getKey().equals("time"))
                        && v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() && v.getAsString().matches("[+-]\\d+")) {
                    entry.setValue(new JsonPrimitive(String.valueOf(now + Long.parseLong(v.getAsString().replace("+", "")))));
                } else {
                    times(v);
                }
            }
        }
        return e;
    }

    static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (Exception e) {
                // a raw value that is not valid percent-encoding is kept as sent
            }
            if (!q.containsKey(key)) {
                q.put(key, value);
            }
        }
        return q;
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static void text(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static void json(HttpExchange ex, int code, JsonElement body) throws IOException {
        text(ex, code, "application/json", GSON.toJson(body));
    }

    static void notFound(HttpExchange ex) throws IOException {
        text(ex, 404, "text/plain", "Not found: " + ex.getRequestURI());
    }

    /** One server for many names: picks the handler by the request's Host header. */
    static HttpHandler hosts(final Map<String, HttpHandler> hosts, final List<String> log) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    String host = ex.getRequestHeaders().getFirst("Host");
                    host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ENGLISH);
                    if (log != null) {
                        log.add(host + ex.getRequestURI());
                    }
                    HttpHandler h = hosts.get(host);
                    if (h == null) {
                        text(ex, 404, "text/plain", "Unknown host " + host);
                    } else {
                        h.handle(ex);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        text(ex, 500, "text/plain", String.valueOf(e));
                    } catch (Exception ignored) {
                        // headers were already sent
                    }
                } finally {
                    ex.close();
                }
            }
        };
    }

    /** Any image path: a small one-colour PNG, the colour picked by the path. */
    static void image(HttpExchange ex) throws IOException {
        // Any image URL on these hosts answers with a generated 64 by 64 PNG in one flat colour
        // instead of a real picture. The colour comes from the path's hash, so the same path
        // always gives the same colour. A bare "/" path gives 404.
        String path = ex.getRequestURI().getPath();
        if (path.length() <= 1) {
            notFound(ex);
        } else {
            send(ex, 200, "image/png", png(path, 64, 64));
        }
    }

    static byte[] png(String key, int width, int height) {
        int rgb = COLOURS[(key.hashCode() & 0x7fffffff) % COLOURS.length];
        byte[] raw = new byte[height * (1 + width * 3)];
        for (int y = 0, i = 0; y < height; y++) {
            raw[i++] = 0;
            for (int x = 0; x < width; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", new byte[]{(byte) (width >> 24), (byte) (width >> 16), (byte) (width >> 8), (byte) width,
                (byte) (height >> 24), (byte) (height >> 16), (byte) (height >> 8), (byte) height, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        int n = data.length;
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n}, 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, n);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c}, 0, 4);
    }
}
