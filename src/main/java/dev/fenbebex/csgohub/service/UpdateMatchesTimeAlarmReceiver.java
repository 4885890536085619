package dev.fenbebex.csgohub.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.SystemClock;

import com.commonsware.cwac.wakeful.WakefulIntentService;

public class UpdateMatchesTimeAlarmReceiver implements WakefulIntentService.AlarmListener
{
    @Override public void scheduleAlarms(AlarmManager mgr, PendingIntent pi, Context ctxt)
    {
        // Fires immediately, then about every hour (3,600,000 ms). Inexact repeats let the system
        // batch wakeups.
        mgr.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), 1000 * 60 * 60, pi); // Run every hour
    }

    @Override public void sendWakefulWork(Context ctxt)
    {
        WakefulIntentService.sendWakefulWork(ctxt, UpdateMatchesTimeService.class);
    }

    @Override public long getMaxAge()
    {
        // Two hours (7,200,000 ms), twice the hourly period. If no alarm has run within this age,
        // the library assumes the alarms were lost and schedules them again.
        return ((60 * 60 * 1000) * 2);
    }
}
