/*
 * Follows one live match from a foreground service. A start intent loads the stored match, shows
 * an ongoing notification with a Stop button and opens a socket.io connection to the scorebot
 * server. On connect the service emits readyForMatch with matchId; log events then feed the
 * notification text, with player names colored, and score events feed its title. A connect error,
 * a disconnect or a stop intent stops the service, and onDestroy removes the listeners and closes
 * the socket. The builder created by setNotification is shared with every later update.
 */
package dev.fenbebex.csgohub.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;

import dev.fenbebex.csgohub.Consts;
import dev.fenbebex.csgohub.R;
import dev.fenbebex.csgohub.classes.Player;
import dev.fenbebex.csgohub.classes.SQLFunctions;
import dev.fenbebex.csgohub.classes.UpcomingMatch;

import java.net.URISyntaxException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScorebotService extends Service
{
    String matchId = "", id;
    /**
     * Counter-terrorist and terrorist rosters that checkTeam colors names from; both must be
     * non-empty for any coloring to happen.
     */
    ArrayList<Player> ct = new ArrayList<Player>();
    ArrayList<Player> t = new ArrayList<Player>();
    UpcomingMatch match = new UpcomingMatch();
    NotificationManager notificationManager;
    NotificationCompat.Builder builder;
    /**
     * Shared by startForeground and the later notify calls, so each update changes the foreground
     * notification in place.
     */
    private int SCOREBOT_NOTIFICATION_ID = 1337;
    /**
     * The current connection; connectScorebot replaces it and onDisconnect sets it to null.
     */
    Socket socket;

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Log.e("Scorebot Service", "Starting service..");
        // Action "0" starts following a match and needs both extras. matchId is sent to the
        // scorebot, and id is the local database key and is shown in notifications. A sticky
        // restart brings no intent, so no match to follow, and stops like action "1".
        if (intent != null && intent.hasExtra("matchId") && intent.hasExtra("id") && intent.getAction().equals(Consts.ACTION_SCOREBOT_SERVICE_START))
        {
            matchId = intent.getStringExtra("matchId");
            id = intent.getStringExtra("id");

            SQLFunctions sql = new SQLFunctions(this);
            sql.open();
            // A lookup that finds nothing is caught by the check below, through a null match or an
            // empty match id.
            match = sql.getUpcomingMatch(id);
            sql.close();

            if (match != null && match.getId() != null && match.getId().length() > 0)
            {
                // setNotification must run before connectScorebot, whose progress messages reuse
                // the builder that setNotification creates.
                setNotification(match.getTeamOne().getName() + " vs " + match.getTeamTwo().getName(), "Connecting..", id);
                connectScorebot();
            }
            else
            {
                Log.e("Error", "Error loading match information");
                Toast.makeText(this, "Error loading match information", Toast.LENGTH_LONG).show();
                stopSelf();
            }
        }
        else if (intent == null || intent.getAction().equals(Consts.ACTION_SCOREBOT_SERVICE_STOP))
        {
            stopForeground(true);
            stopSelf();
        }
        return START_STICKY;
    }

    private Emitter.Listener onConnected = new Emitter.Listener()
    {
        @Override public void call(final Object... args)
        {
            Log.e("SUBSCRIBED", "SUBSCRIBED");
            // Sends matchId as the payload of readyForMatch once the socket is connected, then
            // shows the id in the notification.
            socket.emit("readyForMatch", matchId);
            addLog("[Connected] " + matchId);
        }
    };

    /**
     * connect() returns before the socket connects, so a failed connect is only known here.
     */
    private Emitter.Listener onConnectError = new Emitter.Listener()
    {
        @Override public void call(final Object... args)
        {
            addLog("Unable to connect");
            stopSelf();
        }
    };

    private Emitter.Listener onReconnect = new Emitter.Listener()
    {
        @Override public void call(final Object... args)
        {
        }
    };

    private Emitter.Listener onLog = new Emitter.Listener()
    {
        @Override public void call(final Object... args)
        {
            // The payload is read through its string form and parsed as a JSON object holding a
            // lines array; a malformed payload is printed and ignored.
            if (args[0].toString() != null)
            {
                Log.e("Log", args[0].toString());
                try
                {
                    JSONObject jObject = new JSONObject(args[0].toString());
                    JSONArray lines = jObject.getJSONArray("lines");
                    // Each line replaces the notification text in turn, so after a batch only its
                    // last line stays visible.
                    for (int i = 0; i < lines.length(); i++)
                    {
                        addLog(checkTeam(lines.getString(i)));
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Wraps every occurrence of each roster name, trimmed, in a font tag: blue for ct, red for t.
     * With ct holding "foo", "foo killed bar" becomes "<font color='#4400FF'>foo</font> killed
     * bar". Text passes unchanged unless both rosters hold players.
     */
    private String checkTeam(String text)
    {
        if (ct.size() > 0 && t.size() > 0)
        {
            for (Player p : ct)
            {
                String name = p.getSbName().trim();
                text = text.replace(name, "<font color='#4400FF'>" + name + "</font>");
            }
            for (Player p : t)
            {
                String name = p.getSbName().trim();
                text = text.replace(name, "<font color='#FF0000'>" + name + "</font>");
            }
        }
        return text;
    }

    private Emitter.Listener onScore = new Emitter.Listener()
    {
        @Override public void call(final Object... args)
        {
            try
            {
                // A payload of {"tScore":"10","ctScore":"6"} sets the title to "T - 10 | CT - 6".
                // A missing key throws JSONException, which is printed and leaves the notification
                // as it was.
                JSONObject jObject = new JSONObject(args[0].toString());
                String tScore = jObject.getString("tScore");
                String ctScore = jObject.getString("ctScore");
                addScore("T - " + tScore + " | CT - " + ctScore);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    };

    private Emitter.Listener onDisconnect = new Emitter.Listener()
    {
        @Override public void call(final Object... args)
        {
            try
            {
                addLog("Disconnected");
                Log.e("Diconnecting", "Disconnecting socket");
                // Closing and clearing the socket here leaves onDestroy's disconnectScorebot
                // nothing to close.
                if (socket != null)
                {
                    socket.disconnect();
                    socket = null;
                }
                stopSelf();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    private void addLog(String str)
    {
        // Passing an empty title keeps the current one, so log lines change only the text and
        // score updates change only the title.
        updateNotification("", str, id);
    }

    private void addScore(String str)
    {
        updateNotification(str, "", id);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Log.e("onDestroy Service", "Destroying scorebot service");
        disconnectScorebot();
        try
        {
            stopForeground(true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void setNotification(String title, String content, String id)
    {
        Intent nextIntent = new Intent(this, ScorebotService.class);
        nextIntent.setAction(Consts.ACTION_SCOREBOT_SERVICE_STOP);
        // Tapping Stop sends ACTION_SCOREBOT_SERVICE_STOP back to this service, which takes the
        // stop branch of onStartCommand.
        PendingIntent stopIntent = PendingIntent.getService(this, 0, nextIntent, 0);

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The builder and the manager are kept in fields for updateNotification.
        builder = new NotificationCompat.Builder(this).setContentText(content).setContentTitle(title).setSmallIcon(R.drawable.ic_launcher).setOngoing(true).addAction(android.R.drawable.ic_menu_close_clear_cancel, "Stop", stopIntent);

        startForeground(SCOREBOT_NOTIFICATION_ID, builder.build());
    }

    public void updateNotification(String title, String content, String id)
    {
        // An empty string means keep the current value. updateNotification needs setNotification
        // to have run, as it reuses builder and notificationManager.
        if (title.length() > 0)
            builder.setContentTitle(title);
        if (content.length() > 0)
            builder.setContentText(content);

        notificationManager.notify(SCOREBOT_NOTIFICATION_ID, builder.build());
    }

    private void connectScorebot()
    {
        try
        {
            Log.e("Socket", "Connecting");
            // A match followed so far is dropped first. The next one gets a socket of its own, as
            // IO.socket hands out the same shared socket for an address otherwise.
            disconnectScorebot();
            socket = null;
            IO.Options opts = new IO.Options();
            opts.forceNew = true;
            socket = IO.socket("http://scorebot.hltv.org:10022", opts);
            // Listeners are registered before connect() so that no connect or error event is
            // missed.
            socket.on("connect", onConnected);
            socket.on("log", onLog);
            socket.on("score", onScore);
            socket.on("disconnect", onDisconnect);
            socket.on("connect_error", onConnectError);
            // connect() returns the socket at once; onConnected or onConnectError tells the end,
            // maybe before connect() returns, so "Connecting" is shown first.
            addLog("Connecting");
            if (socket.connect() != null)
            {
                Log.e("Connected", "Showing connected");
            }
            else
            {
                addLog("Unable to connect");
                stopSelf();
            }
        }
        catch (URISyntaxException e)
        {
            // This is thrown only for a malformed address; it is printed and no connection is
            // attempted.
            e.printStackTrace();
        }
    }

    /**
     * Removing the listeners before disconnecting stops late socket events, the disconnect event
     * among them, from reaching a service that is being destroyed or follows another match.
     */
    private void disconnectScorebot()
    {
        try
        {
            if (socket != null)
            {
                socket.off("connect", onConnected);
                socket.off("log", onLog);
                socket.off("score", onScore);
                socket.off("disconnect", onDisconnect);
                socket.off("connect_error", onConnectError);
                socket.disconnect();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
