// Stand-in for com.talvevio.timeago.TimeAgo: Unix seconds in, a "5 minutes ago" phrase out from the time_ago_* strings.
package com.talvevio.timeago;

import android.content.Context;
import android.content.res.Resources;

public class TimeAgo {

    public static String timeAgo(Context context, String time) {
        long seconds;
        try {
            seconds = Long.parseLong(time.trim());
        } catch (Exception e) {
            return "";
        }
        long distance = Math.abs(System.currentTimeMillis() / 1000 - seconds);
        Resources res = context.getResources();

        double minutes = distance / 60.0;
        double hours = minutes / 60;
        double days = hours / 24;
        double years = days / 365;

        String words;
        if (distance < 45) {
            words = res.getString(R.string.time_ago_seconds, distance);
        } else if (distance < 90) {
            words = res.getString(R.string.time_ago_minute, 1);
        } else if (minutes < 45) {
            words = res.getString(R.string.time_ago_minutes, Math.round(minutes));
        } else if (minutes < 90) {
            words = res.getString(R.string.time_ago_hour, 1);
        } else if (hours < 24) {
            words = res.getString(R.string.time_ago_hours, Math.round(hours));
        } else if (hours < 42) {
            words = res.getString(R.string.time_ago_day, 1);
        } else if (days < 30) {
            words = res.getString(R.string.time_ago_days, Math.round(days));
        } else if (days < 45) {
            words = res.getString(R.string.time_ago_month, 1);
        } else if (days < 365) {
            words = res.getString(R.string.time_ago_months, Math.round(days / 30));
        } else if (years < 1.5) {
            words = res.getString(R.string.time_ago_year, 1);
        } else {
            words = res.getString(R.string.time_ago_years, Math.round(years));
        }

        return (res.getString(R.string.time_ago_prefix) + " " + words + " " + res.getString(R.string.time_ago_suffix)).trim();
    }
}
