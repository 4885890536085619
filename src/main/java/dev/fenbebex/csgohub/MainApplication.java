/*
 * Holds app-wide static state shared by the screens. It keeps cached lists of news, events,
 * upcoming matches, ended matches, videos and a team's previous matches. Each list has a saved
 * list position made of an index and a top value, and the paged lists also keep a page counter
 * that starts at 1. Because the fields are static, they last as long as the process and go back to
 * their initial values when it restarts. At startup, onCreate cancels the alarms scheduled through
 * WakefulIntentService and sets isPro when a companion key package is installed and signed like
 * this app.
 */
package dev.fenbebex.csgohub;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.commonsware.cwac.wakeful.WakefulIntentService;

import dev.fenbebex.csgohub.classes.Event;
import dev.fenbebex.csgohub.classes.News;
import dev.fenbebex.csgohub.classes.UpcomingMatch;
import dev.fenbebex.csgohub.classes.Video;

import java.util.ArrayList;

/**
 * Store global variables. Like news list, matches list etc.
 * 
 */
public class MainApplication extends Application
{
	// news
	public static ArrayList<News> news = new ArrayList<News>();
	public static int newsFragmentListViewIndex = 0;
	public static int newsFragmentListViewTop = 0;
	public static int newsPage = 1;

	// events
	public static ArrayList<Event> events = new ArrayList<Event>();
	public static int eventsFragmentListViewIndex = 0;
	public static int eventsFragmentListViewTop = 0;

	// matches
	public static ArrayList<UpcomingMatch> upcomingMatches = new ArrayList<UpcomingMatch>();
	public static int upcomingMatchesFragmentListViewIndex = 0;
	public static int upcomingMatchesFragmentListViewTop = 0;	

	// videos
	public static ArrayList<Video> videos = new ArrayList<Video>();
	public static int videosFragmentListViewIndex = 0;
	public static int videosFragmentListViewTop = 0;
	public static int videosPage = 1;

	// previous matches
	public static ArrayList<UpcomingMatch> endedMatches = new ArrayList<UpcomingMatch>();
	public static int endedMatchesFragmentListViewIndex = 0;
	public static int endedMatchesFragmentListViewTop = 0;
	public static int endedMatchesPage = 1;

	// team previous matches
	public static ArrayList<UpcomingMatch> teamPreviousMatches = new ArrayList<UpcomingMatch>();
	public static int teamPreviousMatchesFragmentListViewIndex = 0;
	public static int teamPreviousMatchesFragmentListViewTop = 0;
	public static int teamPreviousMatchesPage = 1;

	// pro
	public static boolean isPro = false;

	@Override
	public void onCreate()
	{
		super.onCreate();
		// If cancelling fails, the error is only printed, so startup and the pro check below still
		// run.
		try {
			// cancels scheduled alarms
			WakefulIntentService.cancelAlarms(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		/*
		 * Check isPro here
		 */
		if (this.isPackageInstalled("dev.fenbebex.csgohubprokey", this))
		{
			// update isPro value if signatures match
			PackageManager pacman = getPackageManager();
			// checkSignatures compares the signing certificates of this app and the key package.
			// Any result other than SIGNATURE_MATCH, such as a mismatch, leaves isPro false.
			int signatureMatch = pacman.checkSignatures(getPackageName(), "dev.fenbebex.csgohubprokey");
			if (signatureMatch == PackageManager.SIGNATURE_MATCH)
			{
				isPro = true;
			}
		}
	}

	/*
	 * This Method check if Package is Installed
	 */
	private boolean isPackageInstalled(String packagename, Context context)
	{
		// getPackageInfo throws when the package is not found, and any exception counts as not
		// installed. The returned info, including the activities that GET_ACTIVITIES adds, is
		// discarded.
		PackageManager pm = context.getPackageManager();
		try
		{
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
		} catch (Exception e)
		{
			return false;
		}
		return true;
	}
}
