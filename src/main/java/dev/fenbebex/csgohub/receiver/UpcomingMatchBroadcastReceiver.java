/*
 * Posts a "Going live!" notification for a stored upcoming match when a broadcast carries its id
 * under Consts.MATCHID, then asks the widget to refresh. The match is read through SQLFunctions,
 * which is opened before the lookup and closed after it.
 */
package dev.fenbebex.csgohub.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import dev.fenbebex.csgohub.Consts;
import dev.fenbebex.csgohub.Utils;
import dev.fenbebex.csgohub.classes.SQLFunctions;
import dev.fenbebex.csgohub.classes.UpcomingMatch;
import dev.fenbebex.csgohub.widget.WidgetProvider;

public class UpcomingMatchBroadcastReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Bundle extras = intent.getExtras();
        StringBuilder msgStr = new StringBuilder();

        // Missing extras or an empty id end the handling here, with no notification and no
        // database access.
        if (extras != null && !extras.getString(Consts.MATCHID).equals(""))
        {
            SQLFunctions sql = new SQLFunctions(context);
            sql.open();
            UpcomingMatch m = sql.getUpcomingMatch(extras.getString(Consts.MATCHID));
            // No notification is shown unless the stored match has a non-empty name for team one
            // (an unknown id gives a match without teams).
            if (m != null && m.getTeamOne() != null && m.getTeamOne().getName() != null && !m.getTeamOne().getName().equals(""))
            {
                // The match id doubles as the notification id, so it must parse as an integer.
                new Utils(context).setNotification(m.getTeamOne().getName() + " vs " + m.getTeamTwo().getName(), "Going live!", Integer.parseInt(extras.getString(Consts.MATCHID)));
                context.sendBroadcast(WidgetProvider.getRefreshBroadcastIntent(context, false));
            }
            sql.close();
        }
        else
            msgStr.append("No match Id");
    }
}
