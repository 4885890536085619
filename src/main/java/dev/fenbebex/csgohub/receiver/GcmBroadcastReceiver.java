/*
 * Asks GoogleCloudMessaging for the message type and, for data messages only, hands six string
 * extras to Utils.showNotifications.
 */
package dev.fenbebex.csgohub.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import dev.fenbebex.csgohub.Consts;
import dev.fenbebex.csgohub.Utils;

/**
 * Receives GCM pushes (com.google.android.c2dm.intent.RECEIVE) and shows each data message through
 * Utils.showNotifications. Other GCM message types are ignored.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(GoogleCloudMessaging.getInstance(context).getMessageType(intent)))
        {
            // Every extra arrives as a string, so randomNumber is parsed: a missing extra is null,
            // which parseBoolean reads as false, and any text other than "true", in any case, is
            // false too.
            new Utils(context).showNotifications(intent.getStringExtra("shortTitle"), intent.getStringExtra("title"),
                    intent.getStringExtra("message"), intent.getStringExtra("messageType"),
                    intent.getStringExtra(Consts.MATCHID), Boolean.parseBoolean(intent.getStringExtra("randomNumber")));
        }
    }
}
