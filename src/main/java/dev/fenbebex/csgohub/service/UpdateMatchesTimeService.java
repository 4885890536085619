/*
 * Refreshes match data on a wakeful background thread when the network is up. It reloads upcoming
 * and ended matches through Utils, then asks Utils.getMatchTime about each stored upcoming match.
 * An answer of "1" or "2" is written as the match status, any other non-empty answer sets the
 * stored time to "0", and an empty answer leaves the match as it is. The database is opened once
 * for the whole loop and closed after it.
 */
package dev.fenbebex.csgohub.service;

import android.content.Intent;
import android.util.Log;

import com.commonsware.cwac.wakeful.WakefulIntentService;

import dev.fenbebex.csgohub.Utils;
import dev.fenbebex.csgohub.classes.SQLFunctions;
import dev.fenbebex.csgohub.classes.UpcomingMatch;

import java.util.ArrayList;

public class UpdateMatchesTimeService extends WakefulIntentService
{
    public UpdateMatchesTimeService()
    {
        super("UpdateMatchesTimeService");
    }

    @Override protected void doWakefulWork(Intent intent)
    {
        if (new Utils(this).isNetworkAvailable())
        {
            Log.e("UpdateMatchesTimeSrv", "Network available");

            // Load upcoming matches
            new Utils(this).getUpcomingMatches(true);

            // Load ended matches
            new Utils(this).getEndedMatches(1, "");

            SQLFunctions sql = new SQLFunctions(this);
            sql.open();
            ArrayList<UpcomingMatch> upcomingMatches = sql.getUpcomingMatches();
            for (int i = 0; i < upcomingMatches.size(); i++)
            {
                UpcomingMatch m = upcomingMatches.get(i);
                String res = new Utils(this).getMatchTime(m.getId());
                if (!res.equals(""))
                {
                    switch (res)
                    {
                    case "1":
                        sql.updateMatchStatus(m.getId(), "1");
                        break;
                    case "2":
                        sql.updateMatchStatus(m.getId(), "2");
                        break;
                    default:
                        sql.updateMatchTime(m.getId(), "0");
                        break;
                    }
                }
            }
            sql.close();
            // The refresh time is recorded only after a run that had network.
            new Utils(this).setMatchesTimeRefresh();
        }
        else
            Log.e("UpdateMatchesTimeSrv", "No Network available");
        stopSelf();
    }
}
