package com.talvevio.timeago;

public final class R
{
  public static final class string
  {
    public static final int time_ago_day = 2131165327;
    public static final int time_ago_days = 2131165328;
    public static final int time_ago_hour = 2131165329;
    public static final int time_ago_hours = 2131165330;
    public static final int time_ago_minute = 2131165331;
    public static final int time_ago_minutes = 2131165332;
    public static final int time_ago_month = 2131165333;
    public static final int time_ago_months = 2131165334;
    public static final int time_ago_prefix = 2131165335;
    public static final int time_ago_seconds = 2131165336;
    public static final int time_ago_suffix = 2131165337;
    public static final int time_ago_year = 2131165338;
    public static final int time_ago_years = 2131165339;
  }
}
