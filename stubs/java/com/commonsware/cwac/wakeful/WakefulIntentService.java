// Stand-in for com.commonsware.cwac.wakeful.WakefulIntentService (cwac-wakeful): an IntentService run under a partial wake lock.
package com.commonsware.cwac.wakeful;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

public abstract class WakefulIntentService extends IntentService {

    static final String NAME = "com.commonsware.cwac.wakeful.WakefulIntentService";
    static final String ACTION_ALARM = "com.commonsware.cwac.wakeful.ALARM";

    private static volatile PowerManager.WakeLock lockStatic = null;

    protected abstract void doWakefulWork(Intent intent);

    public interface AlarmListener {
        void scheduleAlarms(AlarmManager mgr, PendingIntent pi, Context ctxt);

        void sendWakefulWork(Context ctxt);

        long getMaxAge();
    }

    public WakefulIntentService(String name) {
        super(name);
        setIntentRedelivery(true);
    }

    synchronized private static PowerManager.WakeLock getLock(Context context) {
        if (lockStatic == null) {
            PowerManager mgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            lockStatic = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, NAME);
            lockStatic.setReferenceCounted(true);
        }
        return lockStatic;
    }

    /**
     * Only the class form exists here; cwac-wakeful also has a sendWakefulWork that takes an
     * Intent.
     */
    public static void sendWakefulWork(Context ctxt, Class<?> clsService) {
        getLock(ctxt.getApplicationContext()).acquire();
        ctxt.startService(new Intent(ctxt, clsService));
    }

    public static void cancelAlarms(Context ctxt) {
        AlarmManager mgr = (AlarmManager) ctxt.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(ACTION_ALARM).setPackage(ctxt.getPackageName());
        PendingIntent pi = PendingIntent.getBroadcast(ctxt, 0, i,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pi != null) {
            mgr.cancel(pi);
            pi.cancel();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PowerManager.WakeLock lock = getLock(this.getApplicationContext());
        if (!lock.isHeld() || (flags & START_FLAG_REDELIVERY) != 0) {
            lock.acquire();
        }
        super.onStartCommand(intent, flags, startId);
        return START_REDELIVER_INTENT;
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        try {
            doWakefulWork(intent);
        } finally {
            PowerManager.WakeLock lock = getLock(this.getApplicationContext());
            if (lock.isHeld()) {
                lock.release();
            }
        }
    }
}
