/*
 * Caches a single SQLite database of match, team, player, event, news, video, VAC, inventory and
 * favourite-server data behind an open/close lifecycle. Callers must call open() first. It builds
 * the nested DbHelper and keeps its writable database in ourDatabase, the one handle every other
 * method shares, and close() releases it. Most writers are upserts: they select by a natural key
 * such as url, web id, token, name or steam id, then update the matching rows or insert a new one.
 * Match rows keep a whole match as a JSON string that the readers parse back into UpcomingMatch,
 * Team, Player and Event objects, while streams, team info and inventory items are stored as Gson
 * JSON. DbHelper creates every table on a fresh install, and on upgrade it runs each schema step
 * from the stored version onward.
 */
package dev.fenbebex.csgohub.classes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dev.fenbebex.csgohub.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each instance owns its own helper and database handle, so every instance needs open() before any
 * read or write. Until then ourDatabase is null, and any query method throws NullPointerException.
 */
public class SQLFunctions {

	/**
	 * Shared key column of every table. In news, map, upcomingMatches, video, vac, inventory and
	 * server it is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns it when the insert leaves
	 * it out. In player, event and team it is a plain INTEGER that holds whatever id the add
	 * method supplies, and the schema rejects no repeats there.
	 */
	public static final String GLOBAL_ROWID = "_id";
	/**
	 * Log tag for close() and onCreate.
	 */
	public static final String TAG = "CSGOHub[SQLi]";

	/**
	 * File name handed to SQLiteOpenHelper. Every instance opens this same file, so all of them
	 * see the same rows.
	 */
	private static final String DATABASE_NAME = "csgo";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored old version. A new schema
	 * step needs a case before default in onUpgrade, plus the same change in onCreate, because a
	 * fresh install runs only onCreate.
	 */
	private static final int DATABASE_VERSION = 9;

	// Tables
	/**
	 * news
	 */
	private static final String TABLE_NEWS = "news";
	private static final String TABLE_NEWS_TITLE = "newsTitle";
	private static final String TABLE_NEWS_IMAGE = "newsImg";
	private static final String TABLE_NEWS_URL = "newsUrl";
	/**
	 * Body of a news item, refreshed by addNews whenever the same url is added again.
	 */
	private static final String TABLE_NEWS_DATA = "newsData";
	/**
	 * Ordering key for getNews. The column is TEXT, so rows compare as strings, and dates sort
	 * correctly only if they are written in a fixed-width, most-significant-first form.
	 */
	private static final String TABLE_NEWS_DATE = "newsDate";
	/**
	 * player
	 */
	private static final String TABLE_PLAYER = "player";
	/**
	 * Lookup key for addPlayer. Rows are matched by this value, not by _id.
	 */
	private static final String TABLE_PLAYER_WEBID = "playerId";
	private static final String TABLE_PLAYER_NAME = "playerName";
	private static final String TABLE_PLAYER_FLAG = "playerFlag";
	/**
	 * Same column name as the team web id. It holds the id string the Player carries, which the
	 * match parsers take from the team object's "id" key.
	 */
	private static final String TABLE_PLAYER_TEAMID = "teamId";
	private static final String TABLE_PLAYER_IMAGE = "playerImage";
	/**
	 * Added by schema step 8. No method shown reads or writes it, and addPlayer's update leaves it
	 * unchanged.
	 */
	private static final String TABLE_PLAYER_STATS = "playerStats";
	/**
	 * event
	 */
	private static final String TABLE_EVENT = "event";
	private static final String TABLE_EVENT_NAME = "eventName";
	private static final String TABLE_EVENT_URL = "eventUrl";
	private static final String TABLE_EVENT_IMAGE = "eventImage";
	private static final String TABLE_EVENT_DATA = "eventData";
	private static final String TABLE_EVENT_START = "eventStart";
	private static final String TABLE_EVENT_END = "eventEnd";
	/**
	 * team
	 */
	private static final String TABLE_TEAM = "team";
	/**
	 * Lookup key for addTeam, updateFavoriteTeam, checkTeamExist and updateTeamInfo. All four
	 * match on this column and never on _id.
	 */
	private static final String TABLE_TEAM_WEBID = "teamId";
	private static final String TABLE_TEAM_NAME = "teamName";
	private static final String TABLE_TEAM_FLAG = "teamFlag";
	private static final String TABLE_TEAM_IMAGE = "teamImage";
	/**
	 * Holds "1" for a favourite and "0" otherwise. The column default is '0', so teams inserted by
	 * addTeam start out as non-favourites.
	 */
	private static final String TABLE_TEAM_FAVORITE = "teamFavorite";
	/**
	 * Gson JSON of a TeamInfo, written by updateTeamInfo. It stays NULL until that call, and
	 * getFavoriteTeams turns NULL or an empty string into a null TeamInfo.
	 */
	private static final String TABLE_TEAM_INFO = "teamInfo";
	/**
	 * map
	 */
	private static final String TABLE_MAP = "map";
	private static final String TABLE_MAP_NAME = "mapName";
	/**
	 * upcoming matches
	 */
	private static final String TABLE_UPCOMINGMATCHES = "upcomingMatches";
	/**
	 * Upsert key for addUpcomingMatches. The update and lookup methods keyed on a match id use _id
	 * instead.
	 */
	private static final String TABLE_UPCOMINGMATCHES_URL = "upcomingMatchesUrl";
	/**
	 * The value '1' marks an ended match. getEndedMatches selects status = '1', while
	 * getUpcomingMatches and hasUpcomingMatchesCount select status != '1'.
	 */
	private static final String TABLE_UPCOMINGMATCHES_STATUS = "upcomingMatchesStatus";
	/**
	 * Full JSON text of one match, parsed back by every match reader. getEndedMatches also runs
	 * its team filter as a LIKE over this raw text.
	 */
	private static final String TABLE_UPCOMINGMATCHES_DATA = "upcomingMatchesData";
	/**
	 * Sort key for both match lists. Under TEXT affinity numbers are stored and compared as text:
	 * equal-length values order numerically, but "999" sorts after "1000".
	 */
	private static final String TABLE_UPCOMINGMATCHES_COUNTDOWN = "upcomingMatchesCOUNTDOWN";
	private static final String TABLE_UPCOMINGMATCHES_MATCHID = "upcomingMatchesMatchId";
	/**
	 * JSON whose "items" object carries bestof, bestofmessage and maps. It is inserted as an empty
	 * string and filled later by addMatchInfo.
	 */
	private static final String TABLE_UPCOMINGMATCHES_ADDITONALDATA = "upcomingMatchesAddtionalData";
	private static final String TABLE_UPCOMINGMATCHES_FAVORITE = "upcomingMatchesFavorite";
	/**
	 * Gson JSON of the match's MatchStreams list. It is written on every add or update and read
	 * back by getUpcomingMatches.
	 */
	private static final String TABLE_UPCOMINGMATCHES_STREAMDATA = "upcomingMatchesStreamData";
	/**
	 * video
	 */
	private static final String TABLE_VIDEO = "video";
	private static final String TABLE_VIDEO_DATE = "videoDate";
	private static final String TABLE_VIDEO_DESCRIPTION = "videoDescription";
	private static final String TABLE_VIDEO_AUTHOR = "videoAuthor";
	private static final String TABLE_VIDEO_TITLE = "videoTitle";
	/**
	 * Upsert key for addVideo.
	 */
	private static final String TABLE_VIDEO_TOKEN = "videoToken";
	/**
	 * vac
	 */
	private static final String TABLE_VAC = "vac";
	/**
	 * Upsert, update and delete key for VAC rows.
	 */
	private static final String TABLE_VAC_STEAM_ID = "vacSteamId";
	/**
	 * Raw JSON whose "items" object carries the profile fields, including success and a "players"
	 * array that getSteamVacProfiles parses.
	 */
	private static final String TABLE_VAC_DATA = "vacData";
	/**
	 * inventory
	 */
	private static final String TABLE_INVENTORY = "inventory";
	/**
	 * Gson JSON of one inventory snapshot, an ArrayList of SteamInventoryItem.
	 */
	private static final String TABLE_INVENTORY_DATA = "inventoryData";
	private static final String TABLE_INVENTORY_PRICE_DATA = "inventoryPrice";
	/**
	 * Snapshot time in unix seconds, stored as a string. getInventoryHistoryList sorts on it as
	 * text, which orders correctly only while all values have the same digit count.
	 */
	private static final String TABLE_INVENTORY_TIME = "inventoryTime";
	/**
	 * server
	 */
	private static final String TABLE_SERVER = "server";
	/**
	 * Lookup key for checkFavoriteServerExist and updateFavoriteServerName, while
	 * deleteFavoriteServer uses _id.
	 */
	private static final String TABLE_SERVER_IP = "serverIP";
	private static final String TABLE_SERVER_NAME = "serverName";

	/**
	 * Needed both to build DbHelper and to create the Utils that supplies the news and video
	 * source settings.
	 */
	private final Context ourContext;
	/**
	 * Set only by open(). close() checks it for null to detect an instance that was never opened.
	 */
	private DbHelper ourHelper;
	/**
	 * Writable handle shared by every query and write in the class.
	 */
	private SQLiteDatabase ourDatabase;

	public SQLFunctions(final Context c) {
		// No database work happens here. The file is opened or created only when open() runs.
		this.ourContext = c;
	}

	public SQLFunctions open() throws SQLException {
		// Asking the new helper for a writable database runs onCreate on a missing file, or
		// onUpgrade when the stored version is below DATABASE_VERSION. Only then is the handle
		// returned.
		this.ourHelper = new DbHelper(this.ourContext);
		this.ourDatabase = this.ourHelper.getWritableDatabase();
		// After a successful open the logged value equals DATABASE_VERSION, because the helper
		// stores the new version once onCreate or onUpgrade completes.
		Log.e("Database Version", this.ourDatabase.getVersion() + "");
		// Returning this lets callers write new SQLFunctions(c).open() and keep the opened
		// instance.
		return this;
	}

	public void close() {
		// Closing the helper closes the database it handed out, so ourDatabase must not be used
		// after this.
		if (this.ourHelper != null) {
			this.ourHelper.close();
		} else {
			Log.e(SQLFunctions.TAG, "You did not open your database. Null error");
		}
	}

	public void versionUpgrade() {
		try {
			// Adds the favourite column at runtime, the same change as schema step 3. If the
			// column already exists, SQLite raises an error that the catch only prints, so a
			// repeat call changes nothing.
			this.ourDatabase
					.execSQL("ALTER TABLE  "
							+ SQLFunctions.TABLE_UPCOMINGMATCHES
							+ " ADD  "
							+ SQLFunctions.TABLE_UPCOMINGMATCHES_FAVORITE
							+ " TEXT");
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	public long unixTime() {
		// Whole seconds since the epoch, truncated. For example, 1,700,000,000,999 ms becomes
		// 1,700,000,000.
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * Returns true if at least two hours but less than a day have passed since
	 * pTime (unix seconds)
	 *
	 * @param pTime
	 * @return
	 */
	public boolean longerThanTwoHours(final String pTime) {
		// Throws NumberFormatException for a null or non-numeric string. Values above
		// Integer.MAX_VALUE also fail to parse.
		final int prevTime = Integer.parseInt(pTime);
		// The cast keeps seconds in int range, matching the parsed previous time, so the
		// difference below is in seconds.
		final int currentTime = (int) (System.currentTimeMillis() / 1000);

		final int seconds = currentTime - prevTime;
		// Worked cases. For 7,200 s, 7200 / 3600 = 2, so the result is true. For 5,400 s, integer
		// division gives 1, so it is false. For 90,000 s, the 86,400 bound fails, so it is false.
		// A future pTime gives a negative difference and is false.
		if (seconds > 3600 && seconds < 86400 && seconds / 3600 >= 2) {
			return true;
		}
		return false;
	}

	// Upcoming Matches

	/**
	 * Updates the favorite var in upcomingMatches table. favorite must be 1 or
	 * 0
	 */
	public void updateMatchFavorite(final String id, final String favorite) {
		// Checks the row by _id first, so an unknown id is a no-op and never inserts. Any string
		// is stored as given, so "1" or "0" is the caller's duty.
		final ContentValues cv = new ContentValues();
		final String sql = "SELECT * FROM " + SQLFunctions.TABLE_UPCOMINGMATCHES + " WHERE " + SQLFunctions.GLOBAL_ROWID
				+ " = ?";
		final Cursor cursor = this.ourDatabase.rawQuery(sql, new String[] { id });
		if (cursor.moveToFirst()) {
			try {
				cv.put(SQLFunctions.TABLE_UPCOMINGMATCHES_FAVORITE, favorite);
				final String whereClause = SQLFunctions.GLOBAL_ROWID + "=?";
				final String[] whereArgs = { id };
				this.ourDatabase.update(SQLFunctions.TABLE_UPCOMINGMATCHES, cv, whereClause, whereArgs);
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
		cursor.close();
	}

	/**
	 * Updates the matchId var in upcomingMatches table.
	 */
	public void updateMatchId(final String id, final String matchId) {
		// Same select-then-update pattern keyed on _id. Only the matchId column changes and the
		// stored JSON is left as is, so readers that parse matchId from the JSON still see the old
		// value.
		final ContentValues cv = new ContentValues();
		final String sql = "SELECT * FROM " + SQLFunctions.TABLE_UPCOMINGMATCHES + " WHERE " + SQLFunctions.GLOBAL_ROWID
				+ " = ?";
		final Cursor cursor = this.ourDatabase.rawQuery(sql, new String[] { id });
		if (cursor.moveToFirst()) {
			try {
				cv.put(SQLFunctions.TABLE_UPCOMINGMATCHES_MATCHID, matchId);
				final String whereClause = SQLFunctions.GLOBAL_ROWID + "=?";
				final String[] whereArgs = { id };
				this.ourDatabase.update(SQLFunctions.TABLE_UPCOMINGMATCHES, cv, whereClause, whereArgs);
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
		cursor.close();
	}

	/**
	 * Updates the status var in upcomingMatches table.
	 */
	public void updateMatchStatus(final String id, final String status) {
		// Writes only the status column, keyed on _id. Setting "1" moves the row from the upcoming
		// lists into getEndedMatches, but the status inside the stored JSON is not touched.
		final ContentValues cv = new ContentValues();
		final String sql = "SELECT * FROM " + SQLFunctions.TABLE_UPCOMINGMATCHES + " WHERE " + SQLFunctions.GLOBAL_ROWID
				+ " = ?";
		final Cursor cursor = this.ourDatabase.rawQuery(sql, new String[] { id });
		if (cursor.moveToFirst()) {
			try {
				cv.put(SQLFunctions.TABLE_UPCOMINGMATCHES_STATUS, status);
				final String whereClause = SQLFunctions.GLOBAL_ROWID + "=?";
				final String[] whereArgs = { id };
				this.ourDatabase.update(SQLFunctions.TABLE_UPCOMINGMATCHES, cv, whereClause, whereArgs);
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
		cursor.close();
	}

	/**
	 * Updates the countdown var in upcomingMatches table.
	 */
	public void updateMatchTime(final String id, final String time) {
		// Writes only the countdown column, which both match lists sort on. The countdown parsed
		// from the JSON by the readers stays unchanged.
		final ContentValues cv = new ContentValues();
		final String sql = "SELECT * FROM " + SQLFunctions.TABLE_UPCOMINGMATCHES + " WHERE " + SQLFunctions.GLOBAL_ROWID
				+ " = ?";
		final Cursor cursor = this.ourDatabase.rawQuery(sql, new String[] { id });
		if (cursor.moveToFirst()) {
			try {
				cv.put(SQLFunctions.TABLE_UPCOMINGMATCHES_COUNTDOWN, time);
				final String whereClause = SQLFunctions.GLOBAL_ROWID + "=?";
				final String[] whereArgs = { id };
				this.ourDatabase.update(SQLFunctions.TABLE_UPCOMINGMATCHES, cv, whereClause, whereArgs);
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
		cursor.close();
	}

	/**
	 * Get if the match is favorite from DB
	 *
	 * @param id
	 * @return
	 */
	public boolean getDidUserFavoriteMatch(final String id) {
		// String.valueOf turns a null id into the text "null", which matches no integer _id, so
		// the result is false.
		final Cursor cursor = this.ourDatabase.rawQuery(
				"SELECT * FROM " + SQLFunctions.TABLE_UPCOMINGMATCHES + " WHERE " + SQLFunctions.GLOBAL_ROWID + " = ?",
				new String[] { String.valueOf(id) });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				try {
					// The result is true only when the column holds exactly "1". A NULL favourite,
					// as on rows written before that column existed, makes equals throw inside the
					// try, and the method returns false.
					if (cursor.getString(cursor.getColumnIndex(SQLFunctions.TABLE_UPCOMINGMATCHES_FAVORITE)).equals(
							"1")) {
						cursor.close();
						return true;
					}
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		}
		cursor.close();
		return false;
	}

	/**
	 * Returns an UpcomingMatch from db with that id
	 *
	 * @param id
	 * @return
	 */
	public UpcomingMatch getUpcomingMatch(final String id) {
		// Never returns null. When no row matches or parsing fails, the caller gets this object
		// with whatever fields were set before the failure.
		UpcomingMatch match = new UpcomingMatch();
		final Cursor cursor = this.ourDatabase.rawQuery(
				"SELECT * FROM " + SQLFunctions.TABLE_UPCOMINGMATCHES + " WHERE " + SQLFunctions.GLOBAL_ROWID + " = ?",
				new String[] { String.valueOf(id) });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				try {
					// Logs the raw stored JSON of the match.
					final String d = cursor.getString(cursor.getColumnIndex(SQLFunctions.TABLE_UPCOMINGMATCHES_DATA));
					Log.e("UpcomingMatchData", d);
					// An empty data string skips parsing and leaves the match empty. A NULL value
					// would throw at the log call above, and the catch handles it the same way.
					if (!d.equals("") && d.length() > 0) {
						// Expected layout: top-level countdown, id, url, matchId and status;
						// teamOne and teamTwo objects; player arrays teamOnePlayers and
						// teamTwoPlayers; and an event object. A missing key throws JSONException
						// and stops filling at that point.
						final JSONObject matchData = new JSONObject(d);
						match.setCountdown(matchData.getString("countdown"));
						match.setId(matchData.getString("id"));
						match.setUrl(matchData.getString("url"));
						match.setMatchId(matchData.getString("matchId"));

						final Team teamOne = new Team();
						final JSONObject teamOneObject = matchData.getJSONObject("teamOne");
						teamOne.setId(teamOneObject.getString("id"));
						teamOne.setWebId(teamOneObject.getString("teamId"));
						teamOne.setName(teamOneObject.getString("name"));
						teamOne.setFlag(teamOneObject.getString("flag"));
						teamOne.setImage(teamOneObject.getString("image"));
						match.setTeamOne(teamOne);

						final ArrayList<Player> teamOnePlayers = new ArrayList<Player>();
						final JSONArray t1players = matchData.getJSONArray("teamOnePlayers");
						for (int o = 0; o < t1players.length(); o++) {
							final JSONObject playerData = t1players.getJSONObject(o);
							final Player p = new Player();
							p.setId(playerData.getString("id"));
							// Each player's team id comes from the team object's "id", not from
							// the player entry, so all players in the array get the same team id.
							p.setTeamId(teamOneObject.getString("id"));
							p.setWebId(playerData.getString("playerId"));
							p.setName(playerData.getString("name"));
							p.setFlag(playerData.getString("flag"));
							p.setImage(playerData.getString("image"));

							teamOnePlayers.add(p);
						}
						match.setTeamOnePlayers(teamOnePlayers);

						final Team teamTwo = new Team();
						final JSONObject teamTwoObject = matchData.getJSONObject("teamTwo");
						teamTwo.setId(teamTwoObject.getString("id"));
						teamTwo.setWebId(teamTwoObject.getString("teamId"));
						teamTwo.setName(teamTwoObject.getString("name"));
						teamTwo.setFlag(teamTwoObject.getString("flag"));
						teamTwo.setImage(teamTwoObject.getString("image"));
						match.setTeamTwo(teamTwo);

						final ArrayList<Player> teamTwoPlayers = new ArrayList<Player>();
						final JSONArray t2players = matchData.getJSONArray("teamTwoPlayers");
						for (int o = 0; o < t2players.length(); o++) {
							final JSONObject playerData = t2players.getJSONObject(o);
							final Player p = new Player();
							p.setId(playerData.getString("id"));
							p.setTeamId(teamTwoObject.getString("id"));
							p.setWebId(playerData.getString("playerId"));
							p.setName(playerData.getString("name"));
							p.setFlag(playerData.getString("flag"));
							p.setImage(playerData.getString("image"));

							teamTwoPlayers.add(p);
						}
						match.setTeamTwoPlayers(teamTwoPlayers);

						final Event event = new Event();
						final JSONObject eventObject = matchData.getJSONObject("event");
						event.setId(eventObject.getString("id"));
						event.setName(eventObject.getString("name"));
						event.setUrl(eventObject.getString("url"));
						event.setImage(eventObject.getString("image"));
						event.setData(eventObject.getString("data"));
						event.setStartDate(eventObject.getString("startDate"));
						event.setEndDate(eventObject.getString("endDate"));
						match.setEvent(event);

						// Set last, so any parse failure earlier in this block leaves the status
						// unset.
						match.setStatus(matchData.getString("status"));
					}
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		}
		cursor.close();

		return match;
	}

	/**
	 * Returns a UpcomingMatch ArrayList of ended matches (status = 1), 10
	 * records per page.
	 */
	public ArrayList<UpcomingMatch> getEndedMatches(final int page, final String teamDbId) {
		// Paging maps page to a zero-based offset of 10 rows. Pages 0 and 1 both give offset 0,
		// and page 3 gives pageIndex 2, offset 20, rows 21 to 30. Negative pages clamp to 0.
		Log.e("ENDEDMATCHES", page + "");

		int pageIndex = page;
		int bottomLimit = 0;
		int numOfRecords = 10;
		// Set the variables correctly
		if (pageIndex > 0) {
			pageIndex--;
		} else if (pageIndex < 0) {
			pageIndex = 0;
		}

		// Get bottom and top limits
		bottomLimit = pageIndex * numOfRecords;

		final ArrayList<UpcomingMatch> map = new ArrayList<UpcomingMatch>();
		Cursor cursor;
		// An empty teamDbId lists every ended match. A null teamDbId throws NullPointerException
		// here, before any query runs.
		if (teamDbId.equals("")) {
			cursor = this.ourDatabase.rawQuery("SELECT * FROM " + SQLFunctions.TABLE_UPCOMINGMATCHES + " WHERE "
					+ SQLFunctions.TABLE_UPCOMINGMATCHES_STATUS + " = '1' " + "ORDER BY "
					+ SQLFunctions.TABLE_UPCOMINGMATCHES_COUNTDOWN + " DESC " + "LIMIT " + bottomLimit + ", "
					+ numOfRecords, null);
		} else {
			// Team filtering matches raw JSON text. For teamDbId "42" the patterns are
			// %"teamOne":{"id":"42"% and the teamTwo equivalent, so a row matches only when "id"
			// is the first key with no whitespace. The closing quote stops "421" from matching.
			// LIMIT applies after this filter, so full pages contain only that team's matches.
			cursor = this.ourDatabase.rawQuery("SELECT * FROM " + SQLFunctions.TABLE_UPCOMINGMATCHES + " WHERE "
					+ SQLFunctions.TABLE_UPCOMINGMATCHES_STATUS + " = '1' AND (" + SQLFunctions.TABLE_UPCOMINGMATCHES_DATA + " LIKE ? OR " + SQLFunctions.TABLE_UPCOMINGMATCHES_DATA + " LIKE ?) " + "ORDER BY "
					+ SQLFunctions.TABLE_UPCOMINGMATCHES_COUNTDOWN + " DESC " + "LIMIT " + bottomLimit + ", "
					+ numOfRecords, new String[] { "%\"teamOne\":{\"id\":\"" + teamDbId + "\"%", "%\"teamTwo\":{\"id\":\"" + teamDbId + "\"%" });
		}
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// Each row parses inside its own try, so a malformed row is skipped while the rest
				// are still returned. moveToNext stays outside the try, so a failure cannot stall
				// the loop.
				while (!cursor.isAfterLast()) {
					try {
						final String d = cursor.getString(cursor
								.getColumnIndex(SQLFunctions.TABLE_UPCOMINGMATCHES_DATA));
						if (!d.equals("") && d.length() > 0) {
							final JSONObject matchData = new JSONObject(d);

							final UpcomingMatch match = new UpcomingMatch();
							// Rows whose JSON has no winner key get the text "none".
							if (matchData.has("winner")) {
								match.setWinner(matchData.getString("winner"));
							} else {
								match.setWinner("none");
							}
							match.setCountdown(matchData.getString("countdown"));
							match.setId(matchData.getString("id"));
							match.setUrl(matchData.getString("url"));
							match.setMatchId(matchData.getString("matchId"));

							final Team teamOne = new Team();
							final JSONObject teamOneObject = matchData.getJSONObject("teamOne");
							teamOne.setId(teamOneObject.getString("id"));
							teamOne.setWebId(teamOneObject.getString("teamId"));
							teamOne.setName(teamOneObject.getString("name"));
							teamOne.setFlag(teamOneObject.getString("flag"));
							teamOne.setImage(teamOneObject.getString("image"));
							match.setTeamOne(teamOne);

							final ArrayList<Player> teamOnePlayers = new ArrayList<Player>();
							final JSONArray t1players = matchData.getJSONArray("teamOnePlayers");
							for (int o = 0; o < t1players.length(); o++) {
								final JSONObject playerData = t1players.getJSONObject(o);
								final Player p = new Player();
								p.setId(playerData.getString("id"));
								p.setTeamId(teamOneObject.getString("id"));
								p.setWebId(playerData.getString("playerId"));
								p.setName(playerData.getString("name"));
								p.setFlag(playerData.getString("flag"));
								p.setImage(playerData.getString("image"));

								teamOnePlayers.add(p);
							}
							match.setTeamOnePlayers(teamOnePlayers);

							final Team teamTwo = new Team();
							final JSONObject teamTwoObject = matchData.getJSONObject("teamTwo");
							teamTwo.setId(teamTwoObject.getString("id"));
							teamTwo.setWebId(teamTwoObject.getString("teamId"));
							teamTwo.setName(teamTwoObject.getString("name"));
							teamTwo.setFlag(teamTwoObject.getString("flag"));
							teamTwo.setImage(teamTwoObject.getString("image"));
							match.setTeamTwo(teamTwo);

							final ArrayList<Player> teamTwoPlayers = new ArrayList<Player>();
							final JSONArray t2players = matchData.getJSONArray("teamTwoPlayers");
							for (int o = 0; o < t2players.length(); o++) {
								final JSONObject playerData = t2players.getJSONObject(o);
								final Player p = new Player();
								p.setId(playerData.getString("id"));
								p.setTeamId(teamTwoObject.getString("id"));
								p.setWebId(playerData.getString("playerId"));
								p.setName(playerData.getString("name"));
								p.setFlag(playerData.getString("flag"));
								p.setImage(playerData.getString("image"));

								teamTwoPlayers.add(p);
							}
							match.setTeamTwoPlayers(teamTwoPlayers);

							final Event event = new Event();
							final JSONObject eventObject = matchData.getJSONObject("event");
							event.setId(eventObject.getString("id"));
							event.setName(eventObject.getString("name"));
							event.setUrl(eventObject.getString("url"));
							event.setImage(eventObject.getString("image"));
							event.setData(eventObject.getString("data"));
							event.setStartDate(eventObject.getString("startDate"));
							event.setEndDate(eventObject.getString("endDate"));
							match.setEvent(event);

							match.setStatus(matchData.getString("status"));

							// Get the Ended Match Map Results
							final ArrayList<MatchMapResult> endedMatchMapResult = new ArrayList<MatchMapResult>();
							// The maps come from a nested "matchData" object, not from the
							// additional-data column read by getMatchAdditionalInfo. Without that
							// object the best-of text becomes "Error" and the map list stays
							// empty.
							if (matchData.has("matchData")) {
								final JSONObject matchMapsData = matchData.getJSONObject("matchData");
								match.setBestOf(matchMapsData.getString("bestofmessage"));
								final JSONArray mapsResult = matchMapsData.getJSONArray("maps");
								for (int i = 0; i < mapsResult.length(); i++) {
									final MatchMapResult mr = new MatchMapResult();
									mr.setMapName(mapsResult.getJSONObject(i).getString("mapName"));
									// Only maps that carry teamOneOverallScore are added, so
									// unplayed or unscored maps are left out. Once that key is
									// present, all six score keys and mapExtraDetails must exist
									// too, or the whole match row is dropped by the catch.
									if (mapsResult.getJSONObject(i).has("teamOneOverallScore")) {
										mr.setTeamOneOverallScore(mapsResult.getJSONObject(i).getString(
												"teamOneOverallScore"));

										mr.setTeamTwoOverallScore(mapsResult.getJSONObject(i).getString(
												"teamTwoOverallScore"));

										mr.setTeamOneFirstHalfScore(mapsResult.getJSONObject(i).getString(
												"teamOneFirstHalfScore"));

										mr.setTeamTwoFirstHalfScore(mapsResult.getJSONObject(i).getString(
												"teamTwoFirstHalfScore"));

										mr.setTeamOneSecondHalfScore(mapsResult.getJSONObject(i).getString(
												"teamOneSecondHalfScore"));

										mr.setTeamTwoSecondHalfScore(mapsResult.getJSONObject(i).getString(
												"teamTwoSecondHalfScore"));

										mr.setMapExtraDetails(mapsResult.getJSONObject(i).getString("mapExtraDetails"));

										// The two teams swap sides at half time. Team one's
										// first-half colour is team two's second-half colour and
										// the reverse. A value other than "blue" or "red" leaves
										// all four colours unset.
										if (mapsResult.getJSONObject(i).has("teamOneFirstHalfScoreColor")) {
											final String firstColor = mapsResult.getJSONObject(i).getString(
													"teamOneFirstHalfScoreColor");
											if (firstColor.equals("blue")) {
												// Team One starts as Blue
												mr.setTeamOneFirstHalfScoreColor("blue");
												mr.setTeamTwoFirstHalfScoreColor("red");

												mr.setTeamOneSecondHalfScoreColor("red");
												mr.setTeamTwoSecondHalfScoreColor("blue");

											} else if (firstColor.equals("red")) {
												// Team One starts as Red
												mr.setTeamOneFirstHalfScoreColor("red");
												mr.setTeamTwoFirstHalfScoreColor("blue");

												mr.setTeamOneSecondHalfScoreColor("blue");
												mr.setTeamTwoSecondHalfScoreColor("red");
											}
										}

										endedMatchMapResult.add(mr);
									}
								}
							} else {
								match.setBestOf("Error");
							}

							// Set even when empty, so ended matches always carry a non-null map
							// result list.
							match.setEndedMatchMapResult(endedMatchMapResult);

							map.add(match);
						}
					} catch (final Exception e) {
						e.printStackTrace();
					}
					cursor.moveToNext();
				}
			}
		}
		cursor.close();
		return map;
	}

	/**
	 * Returns a UpcomingMatch ArrayList of upcoming matches (status != 1)
	 *
	 * @return
	 */
	public ArrayList<UpcomingMatch> getUpcomingMatches() {
		// Returns every non-ended match with no paging, ordered by the text countdown ascending.
		// Rows whose data string is empty are silently left out.
		final ArrayList<UpcomingMatch> map = new ArrayList<UpcomingMatch>();
		final Cursor cursor = this.ourDatabase.rawQuery("SELECT * FROM " + SQLFunctions.TABLE_UPCOMINGMATCHES
				+ " WHERE " + SQLFunctions.TABLE_UPCOMINGMATCHES_STATUS + " != '1' " + "ORDER BY "
				+ SQLFunctions.TABLE_UPCOMINGMATCHES_COUNTDOWN + " ASC", null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					try {
						final String d = cursor.getString(cursor
								.getColumnIndex(SQLFunctions.TABLE_UPCOMINGMATCHES_DATA));
						if (!d.equals("") && d.length() > 0) {
							final JSONObject matchData = new JSONObject(d);

							final UpcomingMatch match = new UpcomingMatch();
							match.setCountdown(matchData.getString("countdown"));
							match.setId(matchData.getString("id"));
							// The favourite column must be non-NULL for the row to appear. A NULL
							// value makes equals throw, and the catch drops the whole match.
							// addUpcomingMatches inserts "0" for new rows.
							match.setIsFavorite((cursor.getString(
									cursor.getColumnIndex(SQLFunctions.TABLE_UPCOMINGMATCHES_FAVORITE)).equals("1")));
							match.setUrl(matchData.getString("url"));
							match.setMatchId(matchData.getString("matchId"));

							final Team teamOne = new Team();
							final JSONObject teamOneObject = matchData.getJSONObject("teamOne");
							teamOne.setId(teamOneObject.getString("id"));
							teamOne.setWebId(teamOneObject.getString("teamId"));
							teamOne.setName(teamOneObject.getString("name"));
							teamOne.setFlag(teamOneObject.getString("flag"));
							teamOne.setImage(teamOneObject.getString("image"));
							match.setTeamOne(teamOne);

							final ArrayList<Player> teamOnePlayers = new ArrayList<Player>();
							final JSONArray t1players = matchData.getJSONArray("teamOnePlayers");
							for (int o = 0; o < t1players.length(); o++) {
								final JSONObject playerData = t1players.getJSONObject(o);
								final Player p = new Player();
								p.setId(playerData.getString("id"));
								p.setTeamId(teamOneObject.getString("id"));
								p.setWebId(playerData.getString("playerId"));
								p.setName(playerData.getString("name"));
								p.setFlag(playerData.getString("flag"));
								p.setImage(playerData.getString("image"));

								teamOnePlayers.add(p);
							}
							match.setTeamOnePlayers(teamOnePlayers);

							final Team teamTwo = new Team();
							final JSONObject teamTwoObject = matchData.getJSONObject("teamTwo");
							teamTwo.setId(teamTwoObject.getString("id"));
							teamTwo.setWebId(teamTwoObject.getString("teamId"));
							teamTwo.setName(teamTwoObject.getString("name"));
							teamTwo.setFlag(teamTwoObject.getString("flag"));
							teamTwo.setImage(teamTwoObject.getString("image"));
							match.setTeamTwo(teamTwo);

							final ArrayList<Player> teamTwoPlayers = new ArrayList<Player>();
							final JSONArray t2players = matchData.getJSONArray("teamTwoPlayers");
							for (int o = 0; o < t2players.length(); o++) {
								final JSONObject playerData = t2players.getJSONObject(o);
								final Player p = new Player();
								p.setId(playerData.getString("id"));
								p.setTeamId(teamTwoObject.getString("id"));
								p.setWebId(playerData.getString("playerId"));
								p.setName(playerData.getString("name"));
								p.setFlag(playerData.getString("flag"));
								p.setImage(playerData.getString("image"));

								teamTwoPlayers.add(p);
							}
							match.setTeamTwoPlayers(teamTwoPlayers);

							final Event event = new Event();
							final JSONObject e = matchData.getJSONObject("event");
							event.setId(e.getString("id"));
							event.setName(e.getString("name"));
							event.setUrl(e.getString("url"));
							event.setImage(e.getString("image"));
							event.setData(e.getString("data"));
							event.setStartDate(e.getString("startDate"));
							event.setEndDate(e.getString("endDate"));
							match.setEvent(event);

							match.setStatus(matchData.getString("status"));

							// The anonymous TypeToken subclass keeps the generic element type,
							// which Gson needs to build MatchStreams objects instead of maps.
							final Type type = new TypeToken<ArrayList<MatchStreams>>() {
							}.getType();
							// Gson returns null for a NULL column or the stored text "null", so
							// matchStreams can be null on the returned match.
							final ArrayList<MatchStreams> data = new Gson().fromJson(
									cursor.getString(cursor.getColumnIndex(SQLFunctions.TABLE_UPCOMINGMATCHES_STREAMDATA)),
									type);
							match.setMatchStreams(data);

							map.add(match);
						}
					} catch (final Exception e) {
						e.printStackTrace();
					}
					cursor.moveToNext();
				}
			}
		}
		cursor.close();
		return map;
	}

	/**
	 * Returns the additional information (best of and maps) of a single match
	 *
	 * @param id
	 * @return
	 */
	public MatchAdditionalInfo getMatchAdditionalInfo(final String id) {
		// Returns an empty info object when no row matches or the additional data is unusable. For
		// example, a freshly inserted row holds "", and new JSONObject("") throws, which the catch
		// handles.
		final MatchAdditionalInfo mInfo = new MatchAdditionalInfo();
		final ArrayList<MatchMapResult> mMapResult = new ArrayList<MatchMapResult>();
		final Cursor cursor = this.ourDatabase.rawQuery(
				"SELECT * FROM " + SQLFunctions.TABLE_UPCOMINGMATCHES + " WHERE " + SQLFunctions.GLOBAL_ROWID + " = ?",
				new String[] { String.valueOf(id) });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// _id is unique in this table, so the loop runs at most once. Each pass overwrites
				// the same mInfo.
				while (!cursor.isAfterLast()) {
					try {
						final JSONObject matchAdditonalData = new JSONObject(cursor.getString(cursor
								.getColumnIndex(SQLFunctions.TABLE_UPCOMINGMATCHES_ADDITONALDATA)));

						final JSONObject matchData = matchAdditonalData.getJSONObject("items");
						// Without a "bestof" key nothing is set, and mapInfo stays at its default.
						if (matchData.has("bestof")) {
							mInfo.setBestOf(matchData.getString("bestof"));

							mInfo.setBestOfMessage(matchData.getString("bestofmessage"));

							final JSONArray jMapsArray = matchData.getJSONArray("maps");
							for (int i = 0; i < jMapsArray.length(); i++) {
								final JSONObject map = jMapsArray.getJSONObject(i);
								final MatchMapResult mR = new MatchMapResult();
								// Only map names are copied. Scores and colours are filled only by
								// getEndedMatches.
								mR.setMapName(map.getString("mapName"));

								Log.e("MapName", map.getString("mapName"));

								mMapResult.add(mR);
							}
							mInfo.setMapInfo(mMapResult);
						}

					} catch (final Exception e) {
						e.printStackTrace();
					}
					cursor.moveToNext();
				}
			}
		}
		cursor.close();
		return mInfo;
	}

	// news

	/**
	 * Returns a News ArrayList of records from the selected news source, 10
	 * records per page.
	 *
	 * @param page
	 * @return
	 */
	public ArrayList<News> getNews(final int page) {
		// Same page-to-offset rule as getEndedMatches. Page 2 becomes offset 10 and reads rows 11
		// to 20 by date descending.
		int pageIndex = page;
		int bottomLimit = 0;
		int numOfRecords = 10;
		// Set the variables correctly
		if (pageIndex > 0) {
			pageIndex--;
		} else if (pageIndex < 0) {
			pageIndex = 0;
		}

		// Get bottom and top limits
		bottomLimit = pageIndex * numOfRecords;

		final ArrayList<News> map = new ArrayList<News>();
		// A news source setting of 0 or 1 filters by url host, and any other value returns
		// unfiltered pages.
		final Utils u = new Utils(this.ourContext);
		Cursor cursor = null;
		// A source filter keeps that source's rows of the page, as the server pages all sources.
		final String pageRows = "(SELECT * FROM " + SQLFunctions.TABLE_NEWS + " ORDER BY " + SQLFunctions.TABLE_NEWS_DATE
				+ " DESC LIMIT " + bottomLimit + ", " + numOfRecords + ")";

		// 0 == HLTV
		// 1 == GosuGamers
		switch (u.getNewsSources()) {
			// Because the filter runs on the already-cut page of 10, a page can hold fewer than 10
			// rows, or none, for this source.
			case 0:
				// HLTV
				cursor = this.ourDatabase.rawQuery("SELECT * FROM " + pageRows + " WHERE "
						+ SQLFunctions.TABLE_NEWS_URL + " LIKE '%www.hltv.org%' " + "ORDER BY "
						+ SQLFunctions.TABLE_NEWS_DATE + " DESC", null);
				break;
			case 1:
				// GosuGamers
				cursor = this.ourDatabase.rawQuery("SELECT * FROM " + pageRows + " WHERE "
						+ SQLFunctions.TABLE_NEWS_URL + " LIKE '%www.gosugamers.net%' " + "ORDER BY "
						+ SQLFunctions.TABLE_NEWS_DATE + " DESC", null);
				break;

			// Unfiltered: exactly the page of up to 10 rows, newest date first.
			default:
				// Get all of them
				cursor = this.ourDatabase.rawQuery("SELECT * FROM " + SQLFunctions.TABLE_NEWS + " " + "ORDER BY "
						+ SQLFunctions.TABLE_NEWS_DATE + " DESC " + "LIMIT " + bottomLimit + ", " + numOfRecords, null);
				break;
		}

		// If it manages to escape without assigning anything for some reason
		if (cursor == null) {
			cursor = this.ourDatabase.rawQuery("SELECT * FROM " + SQLFunctions.TABLE_NEWS + " " + "ORDER BY "
					+ SQLFunctions.TABLE_NEWS_DATE + " DESC " + "LIMIT " + bottomLimit + ", " + numOfRecords, null);
		}

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					final News n = new News();
					// Column reads need no try. Every news column is NOT NULL, and each name is in
					// the SELECT * result.
					n.setData(cursor.getString(cursor.getColumnIndex(SQLFunctions.TABLE_NEWS_DATA)));
					n.setDate(cursor.getString(cursor.getColumnIndex(SQLFunctions.TABLE_NEWS_DATE)));
					n.setImg(cursor.getString(cursor.getColumnIndex(SQLFunctions.TABLE_NEWS_IMAGE)));
					n.setTitle(cursor.getString(cursor.getColumnIndex(SQLFunctions.TABLE_NEWS_TITLE)));
					n.setUrl(cursor.getString(cursor.getColumnIndex(SQLFunctions.TABLE_NEWS_URL)));

					map.add(n);
					cursor.moveToNext();
				}
			}
		}
		cursor.close();
		return map;
	}

	// videos

	/**
	 * Returns a Video ArrayList of records from the allowed uploaders, 10
	 * records per page.
	 *
	 * @param page
	 * @return
	 */
	public ArrayList<Video> getVideos(final int page) {
		// Uploader names come from the user's source settings. A null or empty list means no
		// filter at all, and params stays a single space.
		final Utils u = new Utils(this.ourContext);
		final ArrayList<String> allowedUploaders = u.getVideosSources();
		final ArrayList<String> args = new ArrayList<String>();
		String params = " ";
		if (allowedUploaders != null && allowedUploaders.size() > 0) {
			params += "WHERE ";
			for (final String str : allowedUploaders) {
				// Each uploader adds one placeholder, so args and ? stay in step. For ["a", "b"],
				// params becomes " WHERE videoAuthor LIKE ? OR videoAuthor LIKE ? OR " and args
				// becomes ["%a%", "%b%"].
				params += TABLE_VIDEO_AUTHOR + " LIKE ? OR ";
				args.add("%" + str + "%");
			}
			// Remove last or
			params = params.substring(0, params.length() - 4);
		}
		Log.e("PARAMS", params);

		int pageIndex = page;
		int bottomLimit = 0;
		final int numOfRecords = 10;
		// Set the variables correctly
		if (pageIndex > 0) {
			pageIndex--;
		} else if (pageIndex < 0) {
			pageIndex = 0;
		}

		// Get bottom and top limits
		bottomLimit = pageIndex * numOfRecords;

		final ArrayList<Video> map = new ArrayList<Video>();

		Cursor cursor = null;
		// The uploaders' rows of the page, as the server pages all uploaders.
		cursor = this.ourDatabase.rawQuery("SELECT * FROM (SELECT * FROM " + SQLFunctions.TABLE_VIDEO + " ORDER BY "
				+ SQLFunctions.TABLE_VIDEO_DATE + " DESC " + "LIMIT " + bottomLimit + ", " + numOfRecords + ")" + params
				+ " ORDER BY " + SQLFunctions.TABLE_VIDEO_DATE + " DESC", args.toArray(new String[args.size()]));

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					final Video n = new Video();
					n.setAuthor(cursor.getString(cursor.getColumnIndex(SQLFunctions.TABLE_VIDEO_AUTHOR)));
					n.setDate(cursor.getString(cursor.getColumnIndex(SQLFunctions.TABLE_VIDEO_DATE)));
					n.setDescription(cursor.getString(cursor.getColumnIndex(SQLFunctions.TABLE_VIDEO_DESCRIPTION)));
					n.setTitle(cursor.getString(cursor.getColumnIndex(SQLFunctions.TABLE_VIDEO_TITLE)));
					n.setToken(cursor.getString(cursor.getColumnIndex(SQLFunctions.TABLE_VIDEO_TOKEN)));

					map.add(n);
					cursor.moveToNext();
				}
			}
		}
		cursor.close();
		return map;
	}

	// match info

	/**
	 * Adds additional match info data.
	 *
	 * @param data
	 * @param id
	 */
	public void addMatchInfo(final String data, final String id) {
		// Writes only the additional-data column of an existing row found by _id and never
		// inserts. getMatchAdditionalInfo later parses this text.
		final ContentValues cv = new ContentValues();
		final String sql = "SELECT * FROM " + SQLFunctions.TABLE_UPCOMINGMATCHES + " WHERE " + SQLFunctions.GLOBAL_ROWID
				+ " = ?";
		final Cursor cursor = this.ourDatabase.rawQuery(sql, new String[] { id });
		if (cursor.moveToFirst()) {
			try {
				cv.put(SQLFunctions.TABLE_UPCOMINGMATCHES_ADDITONALDATA, data);
				final String whereClause = SQLFunctions.GLOBAL_ROWID + "=?";
				final String[] whereArgs = { id };
				this.ourDatabase.update(SQLFunctions.TABLE_UPCOMINGMATCHES, cv, whereClause, whereArgs);
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
		cursor.close();
	}

	// team

	/**
	 * Adds a team
	 *
	 * @param t
	 */
	public void addTeam(final Team t) {
		// Upsert keyed on web id. The update branch leaves _id, favourite and team info unchanged,
		// so refreshing a team keeps the user's favourite flag and cached info.
		final ContentValues cv = new ContentValues();
		final String sql = "SELECT * FROM " + SQLFunctions.TABLE_TEAM + " WHERE " + SQLFunctions.TABLE_TEAM_WEBID
				+ " = ?";
		final Cursor cursor = this.ourDatabase.rawQuery(sql, new String[] { t.getWebId() });
		if (cursor.moveToFirst()) {
			try {
				cv.put(SQLFunctions.TABLE_TEAM_FLAG, t.getFlag());
				cv.put(SQLFunctions.TABLE_TEAM_IMAGE, t.getImage());
				cv.put(SQLFunctions.TABLE_TEAM_NAME, t.getName());
				cv.put(SQLFunctions.TABLE_TEAM_WEBID, t.getWebId());

				final String whereClause = SQLFunctions.TABLE_TEAM_WEBID + "=?";
				final String[] whereArgs = { t.getWebId() };
				this.ourDatabase.update(SQLFunctions.TABLE_TEAM, cv, whereClause, whereArgs);
			} catch (final Exception e) {
			}
		} else {
			// _id is a plain INTEGER in this table, so the caller's team id is stored as given.
			cv.put(SQLFunctions.GLOBAL_ROWID, t.getId());
			cv.put(SQLFunctions.TABLE_TEAM_FLAG, t.getFlag());
			cv.put(SQLFunctions.TABLE_TEAM_IMAGE, t.getImage());
			cv.put(SQLFunctions.TABLE_TEAM_NAME, t.getName());
			cv.put(SQLFunctions.TABLE_TEAM_WEBID, t.getWebId());
			try {
				this.ourDatabase.insert(SQLFunctions.TABLE_TEAM, null, cv);
			} catch (final Exception e) {
			}
		}
		cursor.close();
	}

	/**
	 * Adds a upcoming match
	 *
	 * @param m
	 * @param json
	 */
	public void addUpcomingMatches(final UpcomingMatch m, final String json) {
		// Upsert keyed on the match url.
		final ContentValues cv = new ContentValues();
		Log.e("addUpcomingMatches", "Status: " + m.getStatus());
		final String sql = "SELECT * FROM " + SQLFunctions.TABLE_UPCOMINGMATCHES + " WHERE "
				+ SQLFunctions.TABLE_UPCOMINGMATCHES_URL + " = ?";
		final Cursor cursor = this.ourDatabase.rawQuery(sql, new String[] { m.getUrl() });
		if (cursor.moveToFirst()) {
			try {
				// The update also rewrites _id to m.getId(). Because _id is the primary key, an id
				// already held by another row makes update throw, and the catch below only prints
				// it.
				cv.put(SQLFunctions.GLOBAL_ROWID, m.getId());
				cv.put(SQLFunctions.TABLE_UPCOMINGMATCHES_COUNTDOWN, m.getCountdown());
				cv.put(SQLFunctions.TABLE_UPCOMINGMATCHES_STATUS, m.getStatus());
				cv.put(SQLFunctions.TABLE_UPCOMINGMATCHES_MATCHID, m.getMatchId());
				// The update branch leaves favourite and additional data unchanged, so a refresh
				// keeps the user's favourite and any fetched map info.
				cv.put(SQLFunctions.TABLE_UPCOMINGMATCHES_DATA, json);

				final String jsonMatchStremas = new Gson().toJson(m.getMatchStreams());
				cv.put(SQLFunctions.TABLE_UPCOMINGMATCHES_STREAMDATA, jsonMatchStremas);

				final String whereClause = SQLFunctions.TABLE_UPCOMINGMATCHES_URL + "=?";
				final String[] whereArgs = { m.getUrl() };
				this.ourDatabase.update(SQLFunctions.TABLE_UPCOMINGMATCHES, cv, whereClause, whereArgs);
			} catch (final Exception x) {
				x.printStackTrace();
			}
		} else {
			cv.put(SQLFunctions.GLOBAL_ROWID, m.getId());
			cv.put(SQLFunctions.TABLE_UPCOMINGMATCHES_COUNTDOWN, m.getCountdown());
			cv.put(SQLFunctions.TABLE_UPCOMINGMATCHES_STATUS, m.getStatus());
			cv.put(SQLFunctions.TABLE_UPCOMINGMATCHES_DATA, json);

			cv.put(SQLFunctions.TABLE_UPCOMINGMATCHES_URL, m.getUrl());
			cv.put(SQLFunctions.TABLE_UPCOMINGMATCHES_MATCHID, m.getMatchId());
			// Additional data is NOT NULL in the schema, so new rows get an empty string until
			// addMatchInfo fills it.
			cv.put(SQLFunctions.TABLE_UPCOMINGMATCHES_ADDITONALDATA, "");
			// The cursor has no rows here, but its columns still describe the table. An index
			// below 0 means the favourite column is missing, so it is added before the insert
			// writes it.
			if (cursor.getColumnIndex(SQLFunctions.TABLE_UPCOMINGMATCHES_FAVORITE) < 0) {
				versionUpgrade();
			}
			// Gson writes a null stream list as the text "null", which reads back as null in
			// getUpcomingMatches.
			final String jsonMatchStremas = new Gson().toJson(m.getMatchStreams());
			cv.put(SQLFunctions.TABLE_UPCOMINGMATCHES_STREAMDATA, jsonMatchStremas);
			// New matches start as non-favourites. getUpcomingMatches drops rows whose favourite
			// is NULL.
			cv.put(SQLFunctions.TABLE_UPCOMINGMATCHES_FAVORITE, "0");
			try {
				this.ourDatabase.insert(SQLFunctions.TABLE_UPCOMINGMATCHES, null, cv);
			} catch (final Exception x) {
				x.printStackTrace();
			}
		}
		cursor.close();
	}

	// event

	/**
	 * Adds a event
	 *
	 * @param e
	 */
	public void addEvent(final Event e) {
		// Upsert keyed on event name. Two events with the same name share one row, and _id is
		// written only on insert.
		final ContentValues cv = new ContentValues();
		final String sql = "SELECT * FROM " + SQLFunctions.TABLE_EVENT + " WHERE " + SQLFunctions.TABLE_EVENT_NAME
				+ " = ?";
		final Cursor cursor = this.ourDatabase.rawQuery(sql, new String[] { e.getName() });
		if (cursor.moveToFirst()) {
			try {
				cv.put(SQLFunctions.TABLE_EVENT_NAME, e.getName());
				cv.put(SQLFunctions.TABLE_EVENT_URL, e.getUrl());
				cv.put(SQLFunctions.TABLE_EVENT_IMAGE, e.getImage());
				cv.put(SQLFunctions.TABLE_EVENT_DATA, e.getData());
				cv.put(SQLFunctions.TABLE_EVENT_START, e.getStartDate());
				cv.put(SQLFunctions.TABLE_EVENT_END, e.getEndDate());

				final String whereClause = SQLFunctions.TABLE_EVENT_NAME + "=?";
				final String[] whereArgs = { e.getName() };
				this.ourDatabase.update(SQLFunctions.TABLE_EVENT, cv, whereClause, whereArgs);
			} catch (final Exception x) {
				x.printStackTrace();
			}
		} else {
			cv.put(SQLFunctions.GLOBAL_ROWID, e.getId());
			cv.put(SQLFunctions.TABLE_EVENT_NAME, e.getName());
			cv.put(SQLFunctions.TABLE_EVENT_URL, e.getUrl());
			cv.put(SQLFunctions.TABLE_EVENT_IMAGE, e.getImage());
			cv.put(SQLFunctions.TABLE_EVENT_DATA, e.getData());
			cv.put(SQLFunctions.TABLE_EVENT_START, e.getStartDate());
			cv.put(SQLFunctions.TABLE_EVENT_END, e.getEndDate());
			try {
				this.ourDatabase.insert(SQLFunctions.TABLE_EVENT, null, cv);
			} catch (final Exception x) {
				x.printStackTrace();
			}
		}
		cursor.close();
	}

	// player

	/**
	 * Adds a player
	 *
	 * @param p
	 */
	public void addPlayer(final Player p) {
		// Upsert keyed on player web id. The update branch changes flag, image, name and team id
		// but leaves _id and stats.
		final ContentValues cv = new ContentValues();
		final String sql = "SELECT * FROM " + SQLFunctions.TABLE_PLAYER + " WHERE "
				+ SQLFunctions.TABLE_PLAYER_WEBID + " = ?";
		final Cursor cursor = this.ourDatabase.rawQuery(sql, new String[] { p.getWebId() });
		if (cursor.moveToFirst()) {
			try {
				cv.put(SQLFunctions.TABLE_PLAYER_FLAG, p.getFlag());
				cv.put(SQLFunctions.TABLE_PLAYER_IMAGE, p.getImage());
				cv.put(SQLFunctions.TABLE_PLAYER_NAME, p.getName());
				cv.put(SQLFunctions.TABLE_PLAYER_TEAMID, p.getTeamId());

				final String whereClause = SQLFunctions.TABLE_PLAYER_WEBID + "=?";
				final String[] whereArgs = { p.getWebId() };
				this.ourDatabase.update(SQLFunctions.TABLE_PLAYER, cv, whereClause, whereArgs);
			} catch (final Exception e) {
				e.printStackTrace();
			}
		} else {
			cv.put(SQLFunctions.GLOBAL_ROWID, p.getId());
			cv.put(SQLFunctions.TABLE_PLAYER_FLAG, p.getFlag());
			cv.put(SQLFunctions.TABLE_PLAYER_IMAGE, p.getImage());
			cv.put(SQLFunctions.TABLE_PLAYER_NAME, p.getName());
			cv.put(SQLFunctions.TABLE_PLAYER_TEAMID, p.getTeamId());
			cv.put(SQLFunctions.TABLE_PLAYER_WEBID, p.getWebId());

			try {
				this.ourDatabase.insert(SQLFunctions.TABLE_PLAYER, null, cv);
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
		cursor.close();
	}

	// news

	/**
	 * Adds a news
	 *
	 * @param n
	 */
	public void addNews(final News n) {
		// Upsert keyed on url. On a repeat url only data and image change, so title and date keep
		// their first-seen values and the item keeps its place in the date order.
		final ContentValues cv = new ContentValues();
		final String sql = "SELECT * FROM " + SQLFunctions.TABLE_NEWS + " WHERE " + SQLFunctions.TABLE_NEWS_URL + " = ?";
		final Cursor cursor = this.ourDatabase.rawQuery(sql, new String[] { n.getUrl() });
		if (cursor.moveToFirst()) {
			try {
				cv.put(SQLFunctions.TABLE_NEWS_DATA, n.getData());
				cv.put(SQLFunctions.TABLE_NEWS_IMAGE, n.getImg());

				final String whereClause = SQLFunctions.TABLE_NEWS_URL + "=?";
				final String[] whereArgs = { n.getUrl() };
				this.ourDatabase.update(SQLFunctions.TABLE_NEWS, cv, whereClause, whereArgs);
			} catch (final Exception e) {
				e.printStackTrace();
			}
		} else {
			cv.put(SQLFunctions.TABLE_NEWS_DATA, n.getData());
			cv.put(SQLFunctions.TABLE_NEWS_DATE, n.getDate());
			cv.put(SQLFunctions.TABLE_NEWS_IMAGE, n.getImg());
			cv.put(SQLFunctions.TABLE_NEWS_TITLE, n.getTitle());
			cv.put(SQLFunctions.TABLE_NEWS_URL, n.getUrl());
			try {
				this.ourDatabase.insert(SQLFunctions.TABLE_NEWS, null, cv);
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
		cursor.close();
	}

	// video

	/**
	 * Adds a video
	 *
	 * @param p
	 */
	public void addVideo(final Video p) {
		// Upsert keyed on video token. The update branch rewrites every other column, including
		// the date used for paging.
		final ContentValues cv = new ContentValues();
		final String sql = "SELECT * FROM " + SQLFunctions.TABLE_VIDEO + " WHERE " + SQLFunctions.TABLE_VIDEO_TOKEN
				+ " = ?";
		final Cursor cursor = this.ourDatabase.rawQuery(sql, new String[] { p.getToken() });
		if (cursor.moveToFirst()) {
			try {
				cv.put(SQLFunctions.TABLE_VIDEO_AUTHOR, p.getAuthor());
				cv.put(SQLFunctions.TABLE_VIDEO_DATE, p.getDate());
				cv.put(SQLFunctions.TABLE_VIDEO_DESCRIPTION, p.getDescription());
				cv.put(SQLFunctions.TABLE_VIDEO_TITLE, p.getTitle());

				final String whereClause = SQLFunctions.TABLE_VIDEO_TOKEN + "=?";
				final String[] whereArgs = { p.getToken() };
				this.ourDatabase.update(SQLFunctions.TABLE_VIDEO, cv, whereClause, whereArgs);
			} catch (final Exception e) {
				e.printStackTrace();
			}
		} else {
			cv.put(SQLFunctions.TABLE_VIDEO_AUTHOR, p.getAuthor());
			cv.put(SQLFunctions.TABLE_VIDEO_DATE, p.getDate());
			cv.put(SQLFunctions.TABLE_VIDEO_DESCRIPTION, p.getDescription());
			cv.put(SQLFunctions.TABLE_VIDEO_TITLE, p.getTitle());
			cv.put(SQLFunctions.TABLE_VIDEO_TOKEN, p.getToken());

			try {
				this.ourDatabase.insert(SQLFunctions.TABLE_VIDEO, null, cv);
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
		cursor.close();
	}

	/**
	 * Removes the news row with the given url
	 *
	 * @param url
	 */
	public void deleteNews(final String url) {
		// Deletes every row with that url. String.valueOf turns a null url into "null", which
		// matches only a url that is literally that text.
		final String whereClause = SQLFunctions.TABLE_NEWS_URL + "=?";
		final String[] whereArgs = { String.valueOf(url) };
		this.ourDatabase.delete(SQLFunctions.TABLE_NEWS, whereClause, whereArgs);
	}

	/**
	 * Returns a Event ArrayList of records, 10 records per page.
	 *
	 * @param page
	 * @return
	 */
	public ArrayList<Event> getEvents(final int page) {
		// Pages of 10 ordered by _id descending. Event ids are supplied by addEvent's caller, so
		// order follows those ids and not insertion time.
		int pageIndex = page;
		int bottomLimit = 0;
		int numOfRecords = 10;
		// Set the variables correctly
		if (pageIndex > 0) {
			pageIndex--;
		} else if (pageIndex < 0) {
			pageIndex = 0;
		}

		// Get bottom and top limits
		bottomLimit = pageIndex * numOfRecords;

		final ArrayList<Event> map = new ArrayList<Event>();
		final Cursor cursor = this.ourDatabase.rawQuery(
				"SELECT * FROM " + SQLFunctions.TABLE_EVENT + " " + "ORDER BY " + SQLFunctions.GLOBAL_ROWID + " DESC "
						+ "LIMIT " + bottomLimit + ", " + numOfRecords, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					final Event n = new Event();
					// The event id is not copied back, so events returned here have no id set.
					n.setName(cursor.getString(cursor.getColumnIndex(SQLFunctions.TABLE_EVENT_NAME)));
					n.setData(cursor.getString(cursor.getColumnIndex(SQLFunctions.TABLE_EVENT_DATA)));
					n.setEndDate(cursor.getString(cursor.getColumnIndex(SQLFunctions.TABLE_EVENT_END)));
					n.setStartDate(cursor.getString(cursor.getColumnIndex(SQLFunctions.TABLE_EVENT_START)));
					n.setImage(cursor.getString(cursor.getColumnIndex(SQLFunctions.TABLE_EVENT_IMAGE)));
					n.setUrl(cursor.getString(cursor.getColumnIndex(SQLFunctions.TABLE_EVENT_URL)));

					map.add(n);
					cursor.moveToNext();
				}
			}
		}
		cursor.close();
		return map;
	}

	/**
	 * Upsert keyed on the 64-bit steam id, storing the profile's full raw JSON.
	 */
	public void addSteamVacProfile(final VacStatus vac) {
		final ContentValues cv = new ContentValues();
		final String sql = "SELECT * FROM " + SQLFunctions.TABLE_VAC + " WHERE "
				+ SQLFunctions.TABLE_VAC_STEAM_ID + " = ?";
		final Cursor cursor = this.ourDatabase.rawQuery(sql, new String[] { vac.getSteam64() });
		if (cursor.moveToFirst()) {
			try {
				cv.put(SQLFunctions.TABLE_VAC_DATA, vac.getFullData());
				final String whereClause = SQLFunctions.TABLE_VAC_STEAM_ID + "=?";
				final String[] whereArgs = { vac.getSteam64() };
				this.ourDatabase.update(SQLFunctions.TABLE_VAC, cv, whereClause, whereArgs);
			} catch (final Exception e) {
				e.printStackTrace();
			}
		} else {
			cv.put(SQLFunctions.TABLE_VAC_DATA, vac.getFullData());
			cv.put(SQLFunctions.TABLE_VAC_STEAM_ID, vac.getSteam64());
			try {
				this.ourDatabase.insert(SQLFunctions.TABLE_VAC, null, cv);
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
		cursor.close();
	}

	/**
	 * No ORDER BY, so SQLite decides the list order.
	 */
	public ArrayList<VacStatus> getSteamVacProfiles() {
		final ArrayList<VacStatus> map = new ArrayList<VacStatus>();

		final Cursor cursor = this.ourDatabase.rawQuery("SELECT * FROM " + SQLFunctions.TABLE_VAC, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					try {
						final VacStatus vac = new VacStatus();

						final String data = cursor.getString(cursor.getColumnIndex(SQLFunctions.TABLE_VAC_DATA));

						Log.e("DATA", data);

						// Data must be JSON with an "items" object. Otherwise parsing throws and
						// the catch skips the profile entirely.
						final JSONObject items = new JSONObject(data).getJSONObject("items");

						// When success is not "1", the empty VacStatus is still added below, so
						// callers get one entry per row with only defaults set.
						if (items.getString("success").equals("1")) {

							vac.setFullData(data);

							vac.setSuccess(items.getString("success"));
							vac.setNickname(items.getString("nickname"));
							vac.setSteam64(items.getString("steamId64"));
							vac.setLimited(items.getInt("limited"));
							vac.setTradeBan(items.getString("tradeBanState"));
							vac.setImage(items.getString("imageUrl"));
							vac.setOnlineState(items.getString("onlineState"));
							vac.setPrivacyState(items.getString("privacyState"));
							vac.setStateMessage(items.getString("stateMessage"));
							vac.setVisibilityState(items.getInt("visibilityState"));

							// Ban details come from the first element of the "players" array. An
							// empty array throws and drops the profile.
							final JSONObject profileVac = items.getJSONArray("players").getJSONObject(0);
							vac.setCommunityBanned(profileVac.getBoolean("CommunityBanned"));
							vac.setVacBanned(profileVac.getBoolean("VACBanned"));
							vac.setNumberOfVacBans(profileVac.getInt("NumberOfVACBans"));
							vac.setDaysSinceLastBan(profileVac.getInt("DaysSinceLastBan"));
							vac.setEconomyBan(profileVac.getString("EconomyBan"));

							// The personal fields are read only for public profiles. For other
							// states they stay unset.
							if (items.getString("privacyState").equals("public")) {
								vac.setCustomUrl(items.getString("customUrl"));
								vac.setHeadline(items.getString("headline"));
								vac.setLocation(items.getString("location"));
								vac.setMemberSince(items.getString("memberSince"));
								vac.setRealName(items.getString("realName"));
							}

						}
						// Outside the success check, so a row that parsed but reported failure
						// still yields an entry.
						map.add(vac);
					} catch (final Exception e) {
						e.printStackTrace();
					}
					cursor.moveToNext();
				}
			}
		}
		cursor.close();
		return map;
	}

	public void deleteSteamVacProfile(final VacStatus vac) {
		// Removes every row for that steam id, usually just one, since addSteamVacProfile upserts
		// on it.
		final String whereClause = SQLFunctions.TABLE_VAC_STEAM_ID + "=?";
		final String[] whereArgs = { vac.getSteam64() };
		this.ourDatabase.delete(SQLFunctions.TABLE_VAC, whereClause, whereArgs);
	}

	public void updateSteamVacProfile(final VacStatus vac) {
		// Same as the update branch of addSteamVacProfile, but an unknown steam id is a no-op and
		// never inserts.
		final ContentValues cv = new ContentValues();
		final String sql = "SELECT * FROM " + SQLFunctions.TABLE_VAC + " WHERE "
				+ SQLFunctions.TABLE_VAC_STEAM_ID + " = ?";
		final Cursor cursor = this.ourDatabase.rawQuery(sql, new String[] { vac.getSteam64() });
		if (cursor.moveToFirst()) {
			try {
				cv.put(SQLFunctions.TABLE_VAC_DATA, vac.getFullData());
				final String whereClause = SQLFunctions.TABLE_VAC_STEAM_ID + "=?";
				final String[] whereArgs = { vac.getSteam64() };
				this.ourDatabase.update(SQLFunctions.TABLE_VAC, cv, whereClause, whereArgs);
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
		cursor.close();
	}

	/**
	 * Lists teams whose favourite flag is "1", in the order SQLite returns them.
	 */
	public ArrayList<Team> getFavoriteTeams() {
		final ArrayList<Team> map = new ArrayList<Team>();

		final Cursor cursor = this.ourDatabase.rawQuery("SELECT * FROM " + SQLFunctions.TABLE_TEAM + " WHERE "
				+ SQLFunctions.TABLE_TEAM_FAVORITE + " = '1'", null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					try {
						final Team t = new Team();
						Log.e("TeamName", cursor.getString(cursor.getColumnIndex(SQLFunctions.TABLE_TEAM_NAME)));

						// The team's id comes from the row's _id, which addTeam set from the
						// Team's own id on insert.
						t.setId(cursor.getString(cursor.getColumnIndex(SQLFunctions.GLOBAL_ROWID)));
						t.setName(cursor.getString(cursor.getColumnIndex(SQLFunctions.TABLE_TEAM_NAME)));
						t.setFlag(cursor.getString(cursor.getColumnIndex(SQLFunctions.TABLE_TEAM_FLAG)));
						t.setImage(cursor.getString(cursor.getColumnIndex(SQLFunctions.TABLE_TEAM_IMAGE)));
						t.setWebId(cursor.getString(cursor.getColumnIndex(SQLFunctions.TABLE_TEAM_WEBID)));

						final String teamInfo = cursor.getString(cursor.getColumnIndex(SQLFunctions.TABLE_TEAM_INFO));
						Log.e("TeamINfo", "" + teamInfo);
						// A missing (never fetched) or empty info string gives a null TeamInfo.
						// Otherwise the text is Gson JSON written by updateTeamInfo.
						if (teamInfo != null && !teamInfo.equals("")) {
							final Type type = new TypeToken<TeamInfo>() {
							}.getType();
							final TeamInfo info = new Gson().fromJson(teamInfo, type);
							t.setTeamInfo(info);
						} else {
							t.setTeamInfo(null);
						}

						Log.e("Team", "Adding " + t.getName());
						map.add(t);
					} catch (final Exception e) {
						e.printStackTrace();
					}
					cursor.moveToNext();
				}
			}
		}
		cursor.close();
		Log.e("COunt", map.size() + " fav teams");
		return map;
	}

	/**
	 * Same filter as getFavoriteTeams, returning only the names.
	 */
	public ArrayList<String> getFavoriteTeamNamesOnly() {
		final ArrayList<String> map = new ArrayList<String>();

		final Cursor cursor = this.ourDatabase.rawQuery("SELECT * FROM " + SQLFunctions.TABLE_TEAM + " WHERE "
				+ SQLFunctions.TABLE_TEAM_FAVORITE + " = '1'", null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					try {
						map.add(cursor.getString(cursor.getColumnIndex(SQLFunctions.TABLE_TEAM_NAME)));
					} catch (final Exception e) {
						e.printStackTrace();
					}
					cursor.moveToNext();
				}
			}
		}
		cursor.close();
		return map;
	}

	/**
	 * Updates the favorite var in team table. favorite must be 1 or 0
	 */
	public void updateFavoriteTeam(final String id, final String favorite) {
		// Unlike updateMatchFavorite, the id here is the team's web id, not _id. An unknown web id
		// is a no-op.
		final ContentValues cv = new ContentValues();
		final String sql = "SELECT * FROM " + SQLFunctions.TABLE_TEAM + " WHERE "
				+ SQLFunctions.TABLE_TEAM_WEBID + " = ?";
		final Cursor cursor = this.ourDatabase.rawQuery(sql, new String[] { id });
		if (cursor.moveToFirst()) {
			try {
				cv.put(SQLFunctions.TABLE_TEAM_FAVORITE, favorite);
				final String whereClause = SQLFunctions.TABLE_TEAM_WEBID + "=?";
				final String[] whereArgs = { id };
				this.ourDatabase.update(SQLFunctions.TABLE_TEAM, cv, whereClause, whereArgs);

			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
		cursor.close();
	}

	/**
	 * True when any team row has this web id.
	 */
	public boolean checkTeamExist(final String id) {
		final String sql = "SELECT * FROM " + SQLFunctions.TABLE_TEAM + " WHERE "
				+ SQLFunctions.TABLE_TEAM_WEBID + " = ?";
		final Cursor cursor = this.ourDatabase.rawQuery(sql, new String[] { id });
		if (cursor.moveToFirst()) {
			cursor.close();
			return true;
		} else {
			cursor.close();
			return false;
		}
	}

	// Steam Inventory

	public ArrayList<SteamInventoryItem> getInventoryHistory(final String id) {
		// Starts as an empty list, so an unknown id returns an empty list. A NULL data column
		// makes Gson return null, so the result can be null.
		ArrayList<SteamInventoryItem> data = new ArrayList<SteamInventoryItem>();
		final String sql = "SELECT * FROM " + SQLFunctions.TABLE_INVENTORY + " WHERE " + SQLFunctions.GLOBAL_ROWID
				+ " = ?";
		final Cursor cursor = this.ourDatabase.rawQuery(sql, new String[] { id });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				try {
					final Type type = new TypeToken<ArrayList<SteamInventoryItem>>() {
					}.getType();
					data = new Gson().fromJson(
							cursor.getString(cursor.getColumnIndex(SQLFunctions.TABLE_INVENTORY_DATA)), type);
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
			// Closed only inside the null check, since a null cursor has nothing to close.
			cursor.close();
		}
		return data;
	}

	/**
	 * Always inserts a new snapshot and never updates. The id comes from AUTOINCREMENT and the
	 * time is the current unix seconds.
	 */
	public void addSteamInventory(final ArrayList<SteamInventoryItem> data, final String price) {
		final ContentValues cv = new ContentValues();
		final String json = new Gson().toJson(data);
		cv.put(SQLFunctions.TABLE_INVENTORY_DATA, json);
		cv.put(SQLFunctions.TABLE_INVENTORY_PRICE_DATA, price);
		cv.put(SQLFunctions.TABLE_INVENTORY_TIME, String.valueOf(System.currentTimeMillis() / 1000));
		try {
			this.ourDatabase.insert(SQLFunctions.TABLE_INVENTORY, null, cv);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	public long getSteamInventoryHistoryCount() {
		// COUNT(*) always returns exactly one row. The int result widens to the long return type.
		int count = 0;
		final Cursor cursor = this.ourDatabase.rawQuery("SELECT COUNT(*) FROM " + SQLFunctions.TABLE_INVENTORY, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
				Log.e("COUNT", count + " histories");
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * Updates the price for inventory
	 */
	public void updateSteamInventoryPrice(final String id, final String price) {
		// Changes only the stored price of an existing snapshot found by _id. An unknown id is a
		// no-op.
		final ContentValues cv = new ContentValues();
		final String sql = "SELECT * FROM " + SQLFunctions.TABLE_INVENTORY + " WHERE " + SQLFunctions.GLOBAL_ROWID
				+ " = ?";
		final Cursor cursor = this.ourDatabase.rawQuery(sql, new String[] { id });
		if (cursor.moveToFirst()) {
			try {
				cv.put(SQLFunctions.TABLE_INVENTORY_PRICE_DATA, price);
				final String whereClause = SQLFunctions.GLOBAL_ROWID + "=?";
				final String[] whereArgs = { id };
				this.ourDatabase.update(SQLFunctions.TABLE_INVENTORY, cv, whereClause, whereArgs);
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
		cursor.close();
	}

	/**
	 * Each map uses four fixed keys. Newest snapshot first by the text time column.
	 */
	public ArrayList<HashMap<String, String>> getInventoryHistoryList() {
		final ArrayList<HashMap<String, String>> map = new ArrayList<HashMap<String, String>>();

		final Cursor cursor = this.ourDatabase.rawQuery(
				"SELECT * FROM " + SQLFunctions.TABLE_INVENTORY + " " + "ORDER BY "
						+ SQLFunctions.TABLE_INVENTORY_TIME + " DESC ", null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					try {
						final HashMap<String, String> data = new HashMap<String, String>();

						data.put("inventory_history_id",
								cursor.getString(cursor.getColumnIndex(SQLFunctions.GLOBAL_ROWID)));
						data.put("inventory_history_data",
								cursor.getString(cursor.getColumnIndex(SQLFunctions.TABLE_INVENTORY_DATA)));
						data.put("inventory_history_price",
								cursor.getString(cursor.getColumnIndex(SQLFunctions.TABLE_INVENTORY_PRICE_DATA)));
						data.put("inventory_history_time",
								cursor.getString(cursor.getColumnIndex(SQLFunctions.TABLE_INVENTORY_TIME)));

						map.add(data);
					} catch (final Exception e) {
						e.printStackTrace();
					}
					cursor.moveToNext();
				}
			}
		}
		cursor.close();
		return map;
	}

	/**
	 * Removes one snapshot by _id. AUTOINCREMENT ensures a later snapshot never reuses the deleted
	 * id.
	 */
	public void deleteInventoryHistoryRow(final String id) {
		final String whereClause = SQLFunctions.GLOBAL_ROWID + "=?";
		final String[] whereArgs = { id };
		this.ourDatabase.delete(SQLFunctions.TABLE_INVENTORY, whereClause, whereArgs);
	}

	public void deleteAllInventoryHistory() {
		// Null where clause and args delete every row.
		this.ourDatabase.delete(SQLFunctions.TABLE_INVENTORY, null, null);
	}

	public boolean checkInventoryHistoryExist(final String id) {
		// True when a snapshot with this _id exists.
		final String sql = "SELECT * FROM " + SQLFunctions.TABLE_INVENTORY + " WHERE " + SQLFunctions.GLOBAL_ROWID
				+ " = ?";
		final Cursor cursor = this.ourDatabase.rawQuery(sql, new String[] { id });
		if (cursor.moveToFirst()) {
			cursor.close();
			return true;
		} else {
			cursor.close();
			return false;
		}
	}

	// Server

	/**
	 * Returns a ArrayList of favorite servers.
	 */
	public ArrayList<FavoriteServer> getFavoriteServersList() {
		// Lists every saved server with id, ip and name, in the order SQLite returns them.
		final ArrayList<FavoriteServer> map = new ArrayList<FavoriteServer>();

		final Cursor cursor = this.ourDatabase.rawQuery("SELECT * FROM " + SQLFunctions.TABLE_SERVER, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					try {
						final FavoriteServer favoriteServer = new FavoriteServer();

						favoriteServer.setId(cursor.getString(cursor.getColumnIndex(SQLFunctions.GLOBAL_ROWID)));
						favoriteServer.setIp(cursor.getString(cursor
								.getColumnIndex(SQLFunctions.TABLE_SERVER_IP)));
						favoriteServer.setTitle(cursor.getString(cursor
								.getColumnIndex(SQLFunctions.TABLE_SERVER_NAME)));

						map.add(favoriteServer);
					} catch (final Exception e) {
						e.printStackTrace();
					}
					cursor.moveToNext();
				}
			}
		}
		cursor.close();
		return map;
	}

	/**
	 * Remove the favorite server with the given id
	 *
	 * @param id
	 */
	public void deleteFavoriteServer(final String id) {
		// Deletes by _id, unlike the ip used by the check and rename methods.
		final String whereClause = SQLFunctions.GLOBAL_ROWID + "=?";
		final String[] whereArgs = { id };
		this.ourDatabase.delete(SQLFunctions.TABLE_SERVER, whereClause, whereArgs);
	}

	/**
	 * True when any saved server has exactly this ip string.
	 */
	public boolean checkFavoriteServerExist(final String ip) {
		final String sql = "SELECT * FROM " + SQLFunctions.TABLE_SERVER + " WHERE "
				+ SQLFunctions.TABLE_SERVER_IP + " = ?";
		final Cursor cursor = this.ourDatabase.rawQuery(sql, new String[] { ip });
		if (cursor.moveToFirst()) {
			cursor.close();
			return true;
		} else {
			cursor.close();
			return false;
		}
	}

	public void addFavoriteServer(final String ip) {
		// Inserts unconditionally, so checkFavoriteServerExist is the only guard against a second
		// row for the same ip. The name starts empty until updateFavoriteServerName sets it.
		final ContentValues cv = new ContentValues();
		cv.put(SQLFunctions.TABLE_SERVER_IP, ip);
		cv.put(SQLFunctions.TABLE_SERVER_NAME, "");

		try {
			this.ourDatabase.insert(SQLFunctions.TABLE_SERVER, null, cv);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	public void updateFavoriteServerName(final String ip, final String name) {
		// Renames every row with this ip. An ip that is not saved is a no-op.
		final ContentValues cv = new ContentValues();
		final String sql = "SELECT * FROM " + SQLFunctions.TABLE_SERVER + " WHERE "
				+ SQLFunctions.TABLE_SERVER_IP + " = ?";
		final Cursor cursor = this.ourDatabase.rawQuery(sql, new String[] { ip });
		if (cursor.moveToFirst()) {
			try {
				cv.put(SQLFunctions.TABLE_SERVER_NAME, name);
				final String whereClause = SQLFunctions.TABLE_SERVER_IP + "=?";
				final String[] whereArgs = { ip };
				this.ourDatabase.update(SQLFunctions.TABLE_SERVER, cv, whereClause, whereArgs);
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
		cursor.close();
	}

	public void updateTeamInfo(final String id, final TeamInfo info) {
		final ContentValues cv = new ContentValues();
		// Serialised before the lookup. getFavoriteTeams deserialises it back into TeamInfo.
		final String json = new Gson().toJson(info);
		final String sql = "SELECT * FROM " + SQLFunctions.TABLE_TEAM + " WHERE "
				+ SQLFunctions.TABLE_TEAM_WEBID + " = ?";
		final Cursor cursor = this.ourDatabase.rawQuery(sql, new String[] { id });
		// Only existing teams, matched by web id, get the info. An unknown id does nothing.
		if (cursor.moveToFirst()) {
			try {
				cv.put(SQLFunctions.TABLE_TEAM_INFO, json);
				final String whereClause = SQLFunctions.TABLE_TEAM_WEBID + "=?";
				final String[] whereArgs = { id };
				this.ourDatabase.update(SQLFunctions.TABLE_TEAM, cv, whereClause, whereArgs);
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
		cursor.close();
	}

	public void deleteAllUpcomingMatchesFavorite() {
		// A null where clause sets favourite to "0" on every match row, ended ones included.
		try {
			final ContentValues cv = new ContentValues();
			cv.put(SQLFunctions.TABLE_UPCOMINGMATCHES_FAVORITE, "0");
			this.ourDatabase.update(SQLFunctions.TABLE_UPCOMINGMATCHES, cv, null, null);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * See if there is any upcoming match in the Database
	 *
	 * @return True if there is at least 1 upcoming match
	 */
	public boolean hasUpcomingMatchesCount() {
		// Uses the same status != '1' filter as getUpcomingMatches. It only reports whether the
		// count is above zero.
		boolean count = false;
		final Cursor cursor = this.ourDatabase.rawQuery("SELECT COUNT(*) FROM " + SQLFunctions.TABLE_UPCOMINGMATCHES
				+ " WHERE " + SQLFunctions.TABLE_UPCOMINGMATCHES_STATUS + " != '1'", null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				if (cursor.getInt(0) > 0) {
					count = true;
				}
				Log.e("UpcomingMatches", cursor.getInt(0) + "");
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * Creates the schema on a fresh install and migrates older files. SQLiteOpenHelper decides
	 * which of the two runs by comparing the stored version with DATABASE_VERSION.
	 */
	private static class DbHelper extends SQLiteOpenHelper {

		public DbHelper(final Context context) {
			// A null cursor factory means the platform's default cursors.
			super(context, SQLFunctions.DATABASE_NAME, null, SQLFunctions.DATABASE_VERSION);
		}

		/**
		 * Runs only when the database file is new. It must hold the complete current schema,
		 * because none of the onUpgrade steps run afterwards.
		 */
		@Override
		public void onCreate(final SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + SQLFunctions.TABLE_NEWS + " ("
					+ SQLFunctions.GLOBAL_ROWID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ SQLFunctions.TABLE_NEWS_TITLE + " TEXT NOT NULL, "
					+ SQLFunctions.TABLE_NEWS_IMAGE + " TEXT NOT NULL, "
					+ SQLFunctions.TABLE_NEWS_URL + " TEXT NOT NULL, "
					+ SQLFunctions.TABLE_NEWS_DATA + " TEXT NOT NULL, "
					+ SQLFunctions.TABLE_NEWS_DATE + " TEXT NOT NULL" + ");");
			// Player, event and team declare _id as plain INTEGER, so ids come from the add
			// methods and are not unique.
			db.execSQL("CREATE TABLE " + SQLFunctions.TABLE_PLAYER + " ("
					+ SQLFunctions.GLOBAL_ROWID + " INTEGER, "
					+ SQLFunctions.TABLE_PLAYER_WEBID + " TEXT NOT NULL, "
					+ SQLFunctions.TABLE_PLAYER_NAME + " TEXT NOT NULL, "
					+ SQLFunctions.TABLE_PLAYER_FLAG + " TEXT NOT NULL, "
					+ SQLFunctions.TABLE_PLAYER_TEAMID + " TEXT NOT NULL, "
					+ SQLFunctions.TABLE_PLAYER_IMAGE + " TEXT NOT NULL, "
					+ SQLFunctions.TABLE_PLAYER_STATS + " TEXT" + ");");
			db.execSQL("CREATE TABLE " + SQLFunctions.TABLE_EVENT + " ("
					+ SQLFunctions.GLOBAL_ROWID + " INTEGER, "
					+ SQLFunctions.TABLE_EVENT_NAME + " TEXT NOT NULL, "
					+ SQLFunctions.TABLE_EVENT_URL + " TEXT NOT NULL, "
					+ SQLFunctions.TABLE_EVENT_IMAGE + " TEXT, "
					+ SQLFunctions.TABLE_EVENT_DATA + " TEXT, "
					+ SQLFunctions.TABLE_EVENT_START + " TEXT, "
					+ SQLFunctions.TABLE_EVENT_END + " TEXT" + ");");
			// The favourite default of '0' covers rows inserted by addTeam, which never write that
			// column.
			db.execSQL("CREATE TABLE " + SQLFunctions.TABLE_TEAM + " ("
					+ SQLFunctions.GLOBAL_ROWID + " INTEGER, "
					+ SQLFunctions.TABLE_TEAM_WEBID + " TEXT NOT NULL, "
					+ SQLFunctions.TABLE_TEAM_NAME + " TEXT NOT NULL, "
					+ SQLFunctions.TABLE_TEAM_FLAG + " TEXT NOT NULL, "
					+ SQLFunctions.TABLE_TEAM_IMAGE + " TEXT NOT NULL, "
					+ SQLFunctions.TABLE_TEAM_FAVORITE
					+ " TEXT DEFAULT '0', " + SQLFunctions.TABLE_TEAM_INFO
					+ " TEXT" + ");");
			db.execSQL("CREATE TABLE " + SQLFunctions.TABLE_MAP + " ("
					+ SQLFunctions.GLOBAL_ROWID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ SQLFunctions.TABLE_MAP_NAME + " TEXT NOT NULL" + ");");
			// Every column up to additional data is NOT NULL, so each insert must supply all of
			// them. Favourite and stream data stay nullable, as they do when steps 3 and 7 add
			// them.
			db.execSQL("CREATE TABLE " + SQLFunctions.TABLE_UPCOMINGMATCHES + " ("
					+ SQLFunctions.GLOBAL_ROWID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ SQLFunctions.TABLE_UPCOMINGMATCHES_URL
					+ " TEXT NOT NULL, "
					+ SQLFunctions.TABLE_UPCOMINGMATCHES_DATA
					+ " TEXT NOT NULL, "
					+ SQLFunctions.TABLE_UPCOMINGMATCHES_STATUS
					+ " TEXT NOT NULL, "
					+ SQLFunctions.TABLE_UPCOMINGMATCHES_COUNTDOWN
					+ " TEXT NOT NULL, "
					+ SQLFunctions.TABLE_UPCOMINGMATCHES_MATCHID
					+ " TEXT NOT NULL, "
					+ SQLFunctions.TABLE_UPCOMINGMATCHES_ADDITONALDATA
					+ " TEXT NOT NULL, "
					+ SQLFunctions.TABLE_UPCOMINGMATCHES_FAVORITE
					+ " TEXT, "
					+ SQLFunctions.TABLE_UPCOMINGMATCHES_STREAMDATA + " TEXT" + ");");
			db.execSQL("CREATE TABLE " + SQLFunctions.TABLE_VIDEO + " ("
					+ SQLFunctions.GLOBAL_ROWID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ SQLFunctions.TABLE_VIDEO_AUTHOR + " TEXT NOT NULL, "
					+ SQLFunctions.TABLE_VIDEO_DATE + " TEXT NOT NULL, "
					+ SQLFunctions.TABLE_VIDEO_DESCRIPTION + " TEXT NOT NULL, "
					+ SQLFunctions.TABLE_VIDEO_TITLE + " TEXT NOT NULL, "
					+ SQLFunctions.TABLE_VIDEO_TOKEN + " TEXT NOT NULL" + ");");
			db.execSQL("CREATE TABLE " + SQLFunctions.TABLE_VAC + " ("
					+ SQLFunctions.GLOBAL_ROWID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ SQLFunctions.TABLE_VAC_STEAM_ID + " TEXT NOT NULL, "
					+ SQLFunctions.TABLE_VAC_DATA + " TEXT NOT NULL" + ");");
			db.execSQL("CREATE TABLE " + SQLFunctions.TABLE_INVENTORY + " ("
					+ SQLFunctions.GLOBAL_ROWID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ SQLFunctions.TABLE_INVENTORY_DATA + " TEXT, "
					+ SQLFunctions.TABLE_INVENTORY_PRICE_DATA + " TEXT, "
					+ SQLFunctions.TABLE_INVENTORY_TIME + " TEXT NOT NULL" + ");");
			db.execSQL("CREATE TABLE " + SQLFunctions.TABLE_SERVER + " ("
					+ SQLFunctions.GLOBAL_ROWID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ SQLFunctions.TABLE_SERVER_IP + " TEXT, "
					+ SQLFunctions.TABLE_SERVER_NAME + " TEXT" + ");");

			Log.e(SQLFunctions.TAG, "Created DB");
		}

		/**
		 * Steps are keyed by the old version and fall through. For example, oldVersion 6 runs
		 * steps 6, 7 and 8, then reaches default.
		 */
		@Override
		public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
							  final int newVersion) {
			Log.e("Database Upgrade", "From " + oldVersion + " to " + newVersion);
			// Each case falls through so every later migration runs as well
			switch (oldVersion) {
				case 1:
					// Upgrade event
					try {
						// One try covers all four ALTERs. If one fails, for example on a column
						// that already exists, the remaining columns of this step are skipped
						// while later steps still run.
						db.execSQL("ALTER TABLE  "
								+ SQLFunctions.TABLE_EVENT + " ADD  "
								+ SQLFunctions.TABLE_EVENT_IMAGE + " TEXT");
						db.execSQL("ALTER TABLE  "
								+ SQLFunctions.TABLE_EVENT + " ADD  "
								+ SQLFunctions.TABLE_EVENT_DATA + " TEXT");
						db.execSQL("ALTER TABLE  "
								+ SQLFunctions.TABLE_EVENT + " ADD  "
								+ SQLFunctions.TABLE_EVENT_START + " TEXT");
						db.execSQL("ALTER TABLE  "
								+ SQLFunctions.TABLE_EVENT + " ADD  "
								+ SQLFunctions.TABLE_EVENT_END + " TEXT");
					} catch (final Exception e) {
						e.printStackTrace();
					}
				case 2:
					// Create VAC
					try {
						// Same table definition as onCreate, so upgraded and fresh installs end
						// with matching VAC tables.
						db.execSQL("CREATE TABLE "
								+ SQLFunctions.TABLE_VAC
								+ " ("
								+ SQLFunctions.GLOBAL_ROWID
								+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
								+ SQLFunctions.TABLE_VAC_STEAM_ID
								+ " TEXT NOT NULL, "
								+ SQLFunctions.TABLE_VAC_DATA
								+ " TEXT NOT NULL" + ");");
					} catch (final Exception e) {
						e.printStackTrace();
					}
				case 3:
					// Add Upcoming Matches Favorite
					try {
						// The same change versionUpgrade can apply at runtime. If the column
						// already exists, the error is printed and ignored.
						db.execSQL("ALTER TABLE  "
								+ SQLFunctions.TABLE_UPCOMINGMATCHES + " ADD  "
								+ SQLFunctions.TABLE_UPCOMINGMATCHES_FAVORITE
								+ " TEXT");
					} catch (final Exception e) {
						e.printStackTrace();
					}
				case 4:
					// Add TABLE_TEAM_FAVORITE to team
					try {
						// The default of '0' fills existing team rows, so they read as
						// non-favourites after the upgrade.
						db.execSQL("ALTER TABLE  " + SQLFunctions.TABLE_TEAM
								+ " ADD  "
								+ SQLFunctions.TABLE_TEAM_FAVORITE
								+ " TEXT DEFAULT '0'");
					} catch (final Exception e) {
						e.printStackTrace();
					}
				case 5:
					// Create a inventory table
					try {
						db.execSQL("CREATE TABLE "
								+ SQLFunctions.TABLE_INVENTORY + " ("
								+ SQLFunctions.GLOBAL_ROWID
								+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
								+ SQLFunctions.TABLE_INVENTORY_DATA + " TEXT, "
								+ SQLFunctions.TABLE_INVENTORY_PRICE_DATA
								+ " TEXT, "
								+ SQLFunctions.TABLE_INVENTORY_TIME
								+ " TEXT NOT NULL" + ");");
					} catch (final Exception e) {
						e.printStackTrace();
					}
				case 6:
					// Create Server Table
					try {
						db.execSQL("CREATE TABLE " + SQLFunctions.TABLE_SERVER
								+ " (" + SQLFunctions.GLOBAL_ROWID
								+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
								+ SQLFunctions.TABLE_SERVER_IP + " TEXT, "
								+ SQLFunctions.TABLE_SERVER_NAME + " TEXT"
								+ ");");
					} catch (final Exception e) {
						e.printStackTrace();
					}
				case 7:
					// Add team info and match stream data
					try {
						// Both columns share one try, so a failure on the team column skips the
						// stream-data column of this step.
						db.execSQL("ALTER TABLE  " + SQLFunctions.TABLE_TEAM
								+ " ADD  " + SQLFunctions.TABLE_TEAM_INFO
								+ " TEXT");
						db.execSQL("ALTER TABLE  "
								+ SQLFunctions.TABLE_UPCOMINGMATCHES + " ADD  "
								+ SQLFunctions.TABLE_UPCOMINGMATCHES_STREAMDATA
								+ " TEXT");
					} catch (final Exception e) {
						e.printStackTrace();
					}
				case 8:
					// Add player stats
					try {
						db.execSQL("ALTER TABLE  " + SQLFunctions.TABLE_PLAYER
								+ " ADD  " + SQLFunctions.TABLE_PLAYER_STATS + " TEXT");
					} catch (final Exception e) {
						e.printStackTrace();
					}
				// Old versions of 9 or more, or any value without a case, change nothing. A
				// brand-new file never reaches here, because onCreate handles it.
				default:
					break;
			}
		}
	}
}
