/*
 * Plays the radio stream at Consts.CSGORADIO_URL from a foreground service steered by intent
 * actions. onCreate prepares a MediaPlayer asynchronously and starts it once it is ready, posting
 * a RadioResult on the default EventBus. Each start command goes to showNotification. By action,
 * it shows the foreground notification with Pause, Play and Stop buttons, pauses or resumes the
 * player and updates the text, or stops the service. The prepared flag is shared by the listeners
 * and the actions and gates both Play and the final stop; onDestroy releases the player.
 */
package dev.fenbebex.csgohub.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import de.greenrobot.event.EventBus;

import dev.fenbebex.csgohub.Consts;
import dev.fenbebex.csgohub.R;
import dev.fenbebex.csgohub.activities.CSGORadioActivity;
import dev.fenbebex.csgohub.classes.RadioResult;

public class BackgroundAudioService extends Service
{
    private static final String TAG = "BackgroundAudioService";
    public static String PLAY_ACTION = "dev.fenbebex.csgohub.service.BackgroundAudioService.action.play";
    public static String PAUSE_ACTION = "dev.fenbebex.csgohub.service.BackgroundAudioService.action.pause";
    public static String STOP_ACTION = "dev.fenbebex.csgohub.service.BackgroundAudioService.action.stop";
    public static String STARTFOREGROUND_ACTION = "dev.fenbebex.csgohub.service.foregroundservice.action.startforeground";
    public static String STOPFOREGROUND_ACTION = "dev.fenbebex.csgohub.service.foregroundservice.action.stopforeground";
    public static String PLAYER_ERROR = "dev.fenbebex.csgohub.service.BackgroundAudioService.error";
    /**
     * One id for all startForeground calls here, so each call replaces the single service
     * notification instead of adding another one.
     */
    public static int FOREGROUND_SERVICE = 101;
    private MediaPlayer mp;
    /**
     * True from onPrepared until an error: only then may the player be started again or stopped.
     */
    private boolean prepared = false;
    private EventBus bus = EventBus.getDefault();
    Notification notification;
    /**
     * The builder of the start notification, kept so Pause and Play change only its text and keep
     * its icon, tap target and buttons.
     */
    NotificationCompat.Builder builder;
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    /**
     * Dispatches on the intent's action; unknown actions do nothing. Pause and Play rebuild from
     * builder, which only the start action creates, so that action has to arrive first.
     */
    private void showNotification(Intent i)
    {
        String type = i.getAction();
        if (type.equals(STARTFOREGROUND_ACTION))
        {
            Log.i(TAG, "Received Start Foreground Intent ");
            Intent notificationIntent = new Intent(this, CSGORadioActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

            Intent pauseIntent = new Intent(this, BackgroundAudioService.class);
            pauseIntent.setAction(PAUSE_ACTION);
            // The pause, play and stop intents share request code 0 but differ in action, so each
            // yields its own PendingIntent rather than one overwriting another.
            PendingIntent ppauseIntent = PendingIntent.getService(this, 0, pauseIntent, 0);

            Intent playIntent = new Intent(this, BackgroundAudioService.class);
            playIntent.setAction(PLAY_ACTION);
            PendingIntent pplayIntent = PendingIntent.getService(this, 0, playIntent, 0);

            Intent stopIntent = new Intent(this, BackgroundAudioService.class);
            stopIntent.setAction(STOP_ACTION);
            PendingIntent pstopIntent = PendingIntent.getService(this, 0, stopIntent, 0);

            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);

            // The launcher icon is scaled to 128 by 128 pixels for the large icon; tapping the
            // notification opens CSGORadioActivity in a fresh task.
            builder = new NotificationCompat.Builder(this).setContentTitle("CS:GO Radio").setTicker("CS:GO Radio").setContentText("[Playing]").setSmallIcon(R.drawable.ic_launcher).setLargeIcon(Bitmap.createScaledBitmap(icon, 128, 128, false)).setContentIntent(pendingIntent).setOngoing(true).addAction(android.R.drawable.ic_media_pause, "Pause", ppauseIntent).addAction(android.R.drawable.ic_media_play, "Play", pplayIntent).addAction(android.R.drawable.ic_delete, "Stop", pstopIntent);
            notification = builder.build();

            startForeground(FOREGROUND_SERVICE, notification);
        }
        else if (type.equals(PAUSE_ACTION))
        {
            Log.i(TAG, "Clicked Pause");
            // Pause acts only on a playing player, so repeated Pause taps post a single
            // RadioResult.
            if (mp != null && mp.isPlaying())
            {
                mp.pause();
                bus.post(new RadioResult(PAUSE_ACTION));
                notification = builder.setContentText("[Paused]").build();
                startForeground(FOREGROUND_SERVICE, notification);
            }
        }
        else if (type.equals(PLAY_ACTION))
        {
            Log.i(TAG, "Clicked Play");
            // Play needs a prepared, paused player; after an error prepared is false, so Play is
            // ignored until the service is created again.
            if (mp != null && prepared && !mp.isPlaying())
            {
                mp.start();
                bus.post(new RadioResult(PLAY_ACTION));
                notification = builder.setContentText("[Playing]").build();
                startForeground(FOREGROUND_SERVICE, notification);
            }
        }
        else if (type.equals(STOP_ACTION))
        {
            Log.i(TAG, "Clicked Stopped");
            bus.post(new RadioResult(STOP_ACTION));
            // Removing the notification and stopping the service leads to onDestroy, which
            // releases the player.
            stopForeground(true);
            stopSelf();
        }
        else if (type.equals(STOPFOREGROUND_ACTION))
        {
            // Posts STOP_ACTION rather than an action of its own, so listeners treat both stop
            // paths alike.
            bus.post(new RadioResult(STOP_ACTION));
            stopForeground(true);
            stopSelf();
        }
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        String url = Consts.CSGORADIO_URL;

        mp = new MediaPlayer();
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try
        {
            mp.setDataSource(url);
            // prepareAsync returns at once and playback starts in onPrepared. If setting the
            // source or preparing throws, the exception is only printed and prepared stays false.
            mp.prepareAsync();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            @Override public void onPrepared(MediaPlayer mediaPlayer)
            {
                prepared = true;
                // Playback starts as soon as preparation ends, with no Play action needed.
                mp.start();
                bus.post(new RadioResult(PLAY_ACTION));
            }
        });

        mp.setOnErrorListener(new MediaPlayer.OnErrorListener()
        {
            @Override public boolean onError(MediaPlayer mp, int what, int extra)
            {
                prepared = false;
                bus.post(new RadioResult(PLAYER_ERROR));
                // The error notification is built anew, without buttons or a tap target, and is
                // not ongoing; it uses the same id, so it replaces the player notification.
                notification = new NotificationCompat.Builder(BackgroundAudioService.this).setContentTitle("CS:GO Radio").setTicker("CS:GO Radio").setSmallIcon(R.drawable.ic_launcher).setOngoing(false).setContentText("[Error - May be down]").build();
                startForeground(FOREGROUND_SERVICE, notification);
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // an OnCompletionListener.
                return true;
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        showNotification(intent);
        // Not sticky: if the process is killed, the service is not created again until a new start
        // intent arrives.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (mp != null)
        {
            // A player that never got prepared, or failed since, can only be released.
            if (prepared)
                mp.stop();
            mp.release();
            mp = null;
        }
    }
}
