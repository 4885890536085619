package dev.fenbebex.csgohub;

/**
 * Static variables.
 * 
 */
public class Consts {
	/**
	 * for shared preferences. Tells if psa was seen.
	 */
	public static final String SETTINGS_PSA_DONE = "psa_done_025";

	/**
	 * recoil image url. text replaces %1$s with weapon name
	 */
	public static final String RECOIL_IMAGE = "http://hub-backend.example/csgohub/recoils/%1$s.gif";

	/**
	 * MobPartner pool id
	 */
	public static String MOBPARTNER_POOL_ID = "YOUR_MOBPARTNER_POOL_ID";

	/**
	 * Base address with a port and a trailing slash.
	 */
	public static String CSGORADIO_URL = "http://203.0.113.19:8000/";

	public static String WEB_IP = "hub-backend.example";

	public static String MAIN_FOLDER = "/csgohub/api.php?";

	/**
	 * Built once when the class loads. Reassigning WEB_IP or MAIN_FOLDER later does not change
	 * API. Both must stay declared above this line, or the qualified forward reads see null.
	 */
	public static String API = "http://" + Consts.WEB_IP + Consts.MAIN_FOLDER;

	/**
	 * country flag url. text replaces %1$s with flag code
	 */
	public static String TEAM_COUNTRY_FLAG = "http://hub-backend.example/csgohub/flags/%1$s.png";

	public static String WEB_LATEST_VERSION = Consts.API + "type=version";

	/**
	 * scorebot service start action
	 */
	public final static String ACTION_SCOREBOT_SERVICE_START = "0";

	/**
	 * scorebot service stop action
	 */
	public final static String ACTION_SCOREBOT_SERVICE_STOP = "1";

	/**
	 * matchId intent extra key
	 */
	public static String MATCHID = "matchId";

	/**
	 * Scorebot settings - wakelock checkbox
	 */
	public static final String SETTINGS_SCOREBOT_WAKELOCK = "scorebot_wakelock";
	/**
	 * Scorebot settings - fontsize checkbox
	 */
	public static final String SETTINGS_SCOREBOT_FONTSIZE = "scorebot_fontsize";

	/**
	 * C4 fragment settings - volume threshold
	 */
	public static final String SETTINGS_C4FRAGMENT_SOUND_THRESHOLD = "c4_sound_threshold";

	/**
	 * C4 fragment settings - volume activation
	 */
	public static final String SETTINGS_C4FRAGMENT_SOUND_ACTIVATOR = "c4_sound_activator";

	/**
	 * C4 fragment settings - checkbox show seconds
	 */
	public static final String SETTINGS_C4FRAGMENT_SECONDS_CHECKBOX = "c4_seconds";

	/**
	 * Refresh result code - error
	 */
	public static int NEWS_ERROR = 99;

	/**
	 * Refresh matches when getting push
	 */
	public final static String PUSH_NEW_MATCHES = "1";

	/**
	 * Refresh results if shown
	 */
	public final static String PUSH_MATCHES_END_RESULT = "2";

	/**
	 * Matches refresh time - for push
	 */
	public final static String PUSH_MATCHES_REFRESH_MATCHES_TIME = "matches_time";

	/**
	 * Check what refresh return
	 * 0 - nothing more to show
	 * 1 - invalidate list
	 * 99 - error retrieving json
	 */
	public static int NEWS_NOTHINGMORE = 0;
	/**
	 * Refresh results are told apart by value alone, so 0, 1 and 99 must stay distinct.
	 */
	public static int NEWS_INVALIDATE = 1;

	public static final String MAJOR_FILE_TIME = "major_file_time";

	public static final String EVENTS_TIME_UPDATE = "events_time_update";

	public static final String TWOWORDBIRD_WEAPON_GITHUB_FILE = "http://hub-backend.example/csgohub/weapon_stats.txt";

	public static final String TWOWORDBIRD_WEAPON_GITHUB_VERSION = "http://hub-backend.example/csgohub/weapon_version.txt";

	public static final String TWOWORDBIRD_WEAPON_STATS_VERSION = "weapon_stats_version";

	public static final String SIGN_UP_CONFIRMED = "signup_confirmed";

	public static final String VITAMIO_DIALOG_ASK = "vitamio_installed_question";

	public static final String NEWS_SOURCES = "news_sources";

	public static final String VIDEOS_SOURCES = "videos_sources";

	public static final String STEAM_USER = "steamUser";
	public static final String STEAM_USER_FRIENDS_COUNT = "steamFriends";
	public static final String STEAM_USER_STEAMNAME = "steamUserNickname";
	public static final String STEAM_USER_STEAM64 = "steamUserID";
	public static final String STEAM_RETRIEVAL_TIME = "steamTime";
	public static final String ADS_TIME = "ads_time";

	public static final String INVENTORY_HISTORY_PRICE = "inventory_history_price";
	public static final String INVENTORY_HISTORY_TIME = "inventory_history_time";
	public static final String INVENTORY_HISTORY_ID = "inventory_history_id";
	public static final String INVENTORY_HISTORY_DATA = "inventory_history_data";

	/**
	 * %1$s takes the single format argument, in the same way as RECOIL_IMAGE and
	 * TEAM_COUNTRY_FLAG.
	 */
	public static final String YOUTUBE_PREVIEW_IMAGE = "http://img.youtube.com/vi/%1$s/hqdefault.jpg";

	public static final String STEAMSTATS_US_SERVER_API = "https://servers-api.example/1hp/servers.php";

	/**
	 * Google Play - Google Cloud Messaging id
	 */
	public static final String DEVICE_GCM_ID = "gcmid";

	/**
	 * Android Device Unique ID
	 */
	public static final String DEVICE_UNIQUE_ID = "unique";

}
