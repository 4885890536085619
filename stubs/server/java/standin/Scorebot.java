// Stands in for the scorebot.hltv.org:10022 Socket.IO server: after readyForMatch it sends that match's log, score and scoreboard events.
package standin;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketConfig;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.listener.DataListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Scorebot {

    static final int PORT = 10022;

    private final SocketIOServer server;
    private final Map<String, List<String[]>> events = new LinkedHashMap<>();
    private final List<String> requested = new ArrayList<>();

    Scorebot(File dir) {
        for (Map.Entry<String, JsonElement> e : Web.read(new File(dir, "scorebot.json")).getAsJsonObject("matches").entrySet()) {
            events.put(e.getKey(), list(e.getValue().getAsJsonArray()));
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(PORT);
        SocketConfig socket = new SocketConfig();
        socket.setReuseAddress(true);
        config.setSocketConfig(socket);
        server = new SocketIOServer(config);
        server.addEventListener("readyForMatch", String.class, new DataListener<String>() {
            @Override
            public void onData(SocketIOClient client, String matchId, AckRequest ack) {
                ready(client, matchId);
            }
        });
        server.start();
    }

    private static List<String[]> list(JsonArray a) {
        List<String[]> l = new ArrayList<>();
        for (JsonElement e : a) {
            JsonObject o = e.getAsJsonObject();
            l.add(new String[]{Web.str(o, "event"), Web.GSON.toJson(o.get("data"))});
        }
        return l;
    }

    private synchronized void ready(SocketIOClient client, String matchId) {
        requested.add(matchId);
        client.joinRoom(matchId);
        List<String[]> l = events.get(matchId);
        if (l != null) {
            for (String[] e : l) {
                client.sendEvent(e[0], e[1]);
            }
        }
    }

    /** What a match sends on readyForMatch, in order: [{"event":"log|score|scoreboard","data":{...}}]. */
    public synchronized void setEvents(String matchId, String jsonArray) {
        events.put(matchId, list(Web.parse(jsonArray).getAsJsonArray()));
    }

    /** Adds one event to a match and sends it to every client following that match now. */
    public synchronized void emit(String matchId, String event, String json) {
        String data = Web.GSON.toJson(Web.parse(json));
        List<String[]> l = events.get(matchId);
        if (l == null) {
            l = new ArrayList<>();
            events.put(matchId, l);
        }
        l.add(new String[]{event, data});
        server.getRoomOperations(matchId).sendEvent(event, data);
    }

    /** The match ids clients sent with readyForMatch, in order. */
    public synchronized List<String> requested() {
        return new ArrayList<>(requested);
    }

    void stop() {
        server.stop();
    }
}
