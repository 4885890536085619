// Stands in for a Source game server answering UDP A2S_INFO and A2S_PLAYER queries on 127.0.0.1.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Random;

public class GameServer {

    private final DatagramSocket socket;
    /**
     * One challenge number, drawn at start, serves every client and never changes; a real Source
     * server issues challenges tied to each client's address.
     */
    private final int challenge = new Random().nextInt(Integer.MAX_VALUE);
    private JsonObject info;

    GameServer(File dir) throws IOException {
        info = Web.read(new File(dir, "gameserver.json")).getAsJsonObject("server");
        socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), info.get("port").getAsInt()));
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                serve();
            }
        }, "standin-gameserver");
        t.setDaemon(true);
        t.start();
    }

    /** The UDP port on 127.0.0.1 (the app's address is "127.0.0.1:" + port()). */
    public int port() {
        return socket.getLocalPort();
    }

    /** name, map, folder, game, appId, maxPlayers, bots, password, vac, version, players [{"name","score","time"}]. */
    public synchronized void set(String jsonObject) {
        info = Web.parse(jsonObject).getAsJsonObject();
    }

    private void serve() {
        byte[] buf = new byte[1400];
        while (!socket.isClosed()) {
            try {
                DatagramPacket in = new DatagramPacket(buf, buf.length);
                socket.receive(in);
                byte[] reply = answer(ByteBuffer.wrap(in.getData(), 0, in.getLength()).order(ByteOrder.LITTLE_ENDIAN));
                if (reply != null) {
                    socket.send(new DatagramPacket(reply, reply.length, in.getSocketAddress()));
                }
            } catch (IOException e) {
                if (!socket.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    private synchronized byte[] answer(ByteBuffer in) {
        if (in.remaining() < 5 || in.getInt() != -1) {
            return null;
        }
        byte type = in.get();
        ByteBuffer out = ByteBuffer.allocate(1400).order(ByteOrder.LITTLE_ENDIAN);
        out.putInt(-1);
        // A2S_INFO is answered straight away with no challenge round first, and the reply ends at
        // the version string with no extra-data-flag byte, both unlike a current Source server.
        if (type == 0x54 && new String(in.array(), in.position(), in.remaining(), StandardCharsets.US_ASCII).startsWith("Source Engine Query")) {
            out.put((byte) 0x49).put((byte) 17);
            string(out, Web.str(info, "name"));
            string(out, Web.str(info, "map"));
            string(out, Web.str(info, "folder"));
            string(out, Web.str(info, "game"));
            out.putShort(info.get("appId").getAsShort());
            out.put((byte) info.getAsJsonArray("players").size());
            out.put(info.get("maxPlayers").getAsByte());
            out.put(info.get("bots").getAsByte());
            // Always reports a dedicated server on Linux, whatever host this runs on.
            out.put((byte) 'd').put((byte) 'l');
            out.put((byte) (info.get("password").getAsBoolean() ? 1 : 0));
            out.put((byte) (info.get("vac").getAsBoolean() ? 1 : 0));
            string(out, Web.str(info, "version"));
        } else if (type == 0x55 && in.remaining() >= 4) {
            if (in.getInt() != challenge) {
                out.put((byte) 0x41).putInt(challenge);
            } else {
                out.put((byte) 0x44).put((byte) info.getAsJsonArray("players").size());
                byte index = 0;
                for (JsonElement e : info.getAsJsonArray("players")) {
                    JsonObject p = e.getAsJsonObject();
                    out.put(index++);
                    string(out, Web.str(p, "name"));
                    out.putInt(p.get("score").getAsInt());
                    out.putFloat(p.get("time").getAsFloat());
                }
            }
        } else {
            return null;
        }
        byte[] reply = new byte[out.position()];
        System.arraycopy(out.array(), 0, reply, 0, reply.length);
        return reply;
    }

    private static void string(ByteBuffer out, String s) {
        out.put(s.getBytes(StandardCharsets.UTF_8)).put((byte) 0);
    }

    void stop() {
        socket.close();
    }
}
