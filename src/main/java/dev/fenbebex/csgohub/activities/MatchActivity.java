/*
 * Shows one match passed in through the Intent, loads extra details for it in the background, and
 * lets the user favorite it or open its streams, scorebot, web page or share sheet. onCreate reads
 * the match and starts getMatchExtraInfo, whose UI step fills the header, team and player views
 * and then sets isLoaded, which gates the favorite and share actions. Favoriting combines a local
 * one-time alarm, a server push subscription through subscribeMatchEndResults, and a favorite flag
 * kept in SQLFunctions, in MainApplication.upcomingMatches and in isFavorite. Stream playback goes
 * from a stream list dialog to getStreamQuality, then to a quality list and a viewer choice.
 * onDestroy cancels tasks still running.
 */
package dev.fenbebex.csgohub.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.malinskiy.materialicons.IconDrawable;
import com.malinskiy.materialicons.Iconify;
import com.nineoldandroids.view.ViewHelper;
import com.securepreferences.SecurePreferences;

import dev.fenbebex.csgohub.Consts;
import dev.fenbebex.csgohub.MainApplication;
import dev.fenbebex.csgohub.R;
import dev.fenbebex.csgohub.Utils;
import dev.fenbebex.csgohub.classes.MatchAdditionalInfo;
import dev.fenbebex.csgohub.classes.MatchFull;
import dev.fenbebex.csgohub.classes.MatchMapResult;
import dev.fenbebex.csgohub.classes.MatchStreams;
import dev.fenbebex.csgohub.classes.Player;
import dev.fenbebex.csgohub.classes.SQLFunctions;
import dev.fenbebex.csgohub.classes.UpcomingMatch;
import dev.fenbebex.csgohub.stream.twitch.TwitchVitamioActivity;
import dev.fenbebex.csgohub.streams.M3UElement;
import dev.fenbebex.csgohub.streams.StreamHitboxUtils;
import dev.fenbebex.csgohub.streams.StreamMLGUtils;
import dev.fenbebex.csgohub.streams.StreamTwitchUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import mehdi.sakout.dynamicbox.DynamicBox;

/**
 * The scroll callbacks let onScrollChanged fade the toolbar and shift the event image as the
 * ObservableScrollView moves.
 */
public class MatchActivity extends ActionBarActivity implements
		ObservableScrollViewCallbacks {
	
	@InjectView(R.id.rlMatchFull)
	RelativeLayout rlMatchFull;
	@InjectView(R.id.ivTeamOneImage)
	ImageView ivTeamOneImage;
	@InjectView(R.id.ivTeamTwoImage)
	ImageView ivTeamTwoImage;
	@InjectView(R.id.tvBestOf)
	TextView tvBestOf;
	@InjectView(R.id.tvTeamOneName)
	TextView tvTeamOneName;
	@InjectView(R.id.tvTeamTwoName)
	TextView tvTeamTwoName;
	@InjectView(R.id.tvTeamOneNameSmall)
	TextView tvTeamOneNameSmall;
	@InjectView(R.id.tvTeamTwoNameSmall)
	TextView tvTeamTwoNameSmall;
	@InjectView(R.id.tvTeamOnePLayers)
	TextView tvTeamOnePlayers;
	@InjectView(R.id.tvTeamTwoPLayers)
	TextView tvTeamTwoPlayers;
	@InjectView(R.id.llMatchFull)
	LinearLayout llMatchFull;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
	@InjectView(R.id.scroll)
	ObservableScrollView scroll;
	@InjectView(R.id.ivEventImage)
	ImageView ivEventImage;
	/**
	 * The three menu item fields are set only in onCreateOptionsMenu; task callbacks change their
	 * icons and visibility later.
	 */
	MenuItem menu_match_streams;
	MenuItem menu_match_favorite;
    MenuItem menu_match_scorebot;
	/**
	 * The match passed in the "match" Intent extra; every menu action and background task reads
	 * it.
	 */
	UpcomingMatch m;
	/**
	 * Replaced by the fetched info in getMatchExtraInfo; the initial empty object is only what
	 * exists until then.
	 */
	MatchAdditionalInfo mInfo = new MatchAdditionalInfo();
	private int mParallaxImageHeight;
	DynamicBox box;
	/**
	 * Task handles are kept so onDestroy can cancel any that are still running; each action
	 * creates a new instance because an AsyncTask can run only once.
	 */
	getMatchExtraInfo mMatchExtraInfo;
	subscribeMatchEndResults mSubscribeMatchResults;
	getStreamQuality mGetStreamQuality;
    /**
     * Filled by getScoreBotMatchId; an empty string means the lookup found no scorebot id.
     */
    String matchId = "";
	MatchFull mFull = new MatchFull();
	/**
	 * Set to true only at the end of getMatchExtraInfo's UI step; until then favorite and share
	 * only show a wait message.
	 */
	boolean isLoaded = false;
	/**
	 * Chooses between the subscribe dialog and the unfavorite path in onOptionsItemSelected.
	 */
	boolean isFavorite = false;
    /**
     * True when the Intent carries an "ended" extra, whatever its value; it hides favorite and
     * scorebot and switches the best-of text to map results.
     */
    boolean isEnded = false;
	/**
	 * Replaced in onCreate by the match's own list, which may be null; every use checks for null
	 * and size.
	 */
	ArrayList<MatchStreams> matchStreams = new ArrayList<MatchStreams>();
	/**
	 * Position of this match in MainApplication.upcomingMatches, taken from the "index" extra.
	 * 1337 is the default when that extra is missing, and every write to the shared list is
	 * skipped for that value, so only the local database and isFavorite change.
	 */
	int matchesIndex = 1337;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_match_full);
		// getExtras is read right after this, so the activity expects to be started with extras
		// present.
		m = (UpcomingMatch) getIntent().getSerializableExtra("match");
        if (getIntent().getExtras().containsKey("ended"))
            isEnded = true;
		if (getIntent().getExtras().containsKey("index"))
			matchesIndex = getIntent().getIntExtra("index", 1337);
		// Injection runs before the null check because toolbar, scroll and rlMatchFull are used
		// right after it.
		ButterKnife.inject(this);
		// Without a match nothing can be shown; finish plus return stops the rest of onCreate, so
		// no task starts.
		if (m == null) {
			Toast.makeText(this, "NULL", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		// DynamicBox overlays rlMatchFull with a loading layout, shown in
		// getMatchExtraInfo.onPreExecute and removed by hideAll once the views are filled.
		box = new DynamicBox(this, rlMatchFull);
		// Alpha 0 makes the toolbar fully transparent at start; onScrollChanged raises the alpha
		// as the user scrolls.
		toolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(0,
				getResources().getColor(R.color.style_color_primary)));
		/* Scroll LISTENER stuff */
		scroll.setScrollViewCallbacks(this);
		// Image height in pixels; onScrollChanged divides by it, so the dimension must be above
		// zero.
		mParallaxImageHeight = getResources().getDimensionPixelSize(
				R.dimen.parallax_image_height);
		// The stream list comes with the passed match, not from the background load, so the
		// streams item can be set up before loading finishes.
		matchStreams = m.getMatchStreams();
		mMatchExtraInfo = null;
		mMatchExtraInfo = new getMatchExtraInfo();
		mMatchExtraInfo.execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_match_information, menu);
		menu_match_streams = menu.findItem(R.id.menu_match_streams);
		menu_match_streams.setIcon(new IconDrawable(this,
				Iconify.IconValue.md_video_collection).colorRes(
				R.color.md_divider_white).actionBarSize());
		// The streams item is visible only when the match has at least one stream.
		if (matchStreams != null && matchStreams.size() > 0)
			menu_match_streams.setVisible(true);
		else
			menu_match_streams.setVisible(false);
		menu_match_favorite = menu.findItem(R.id.menu_match_favorite);
		menu_match_favorite.setIcon(new IconDrawable(this,
				Iconify.IconValue.md_favorite_outline).colorRes(
				R.color.md_divider_white).actionBarSize());
        menu_match_scorebot = menu.findItem(R.id.menu_match_scorebot);
        menu_match_scorebot.setIcon(new IconDrawable(this,
                Iconify.IconValue.md_play_arrow).colorRes(
                R.color.md_divider_white).actionBarSize());
		menu.findItem(R.id.menu_match_open_url).setIcon(
				new IconDrawable(this, Iconify.IconValue.md_open_in_browser)
						.colorRes(R.color.md_divider_white).actionBarSize());
		menu.findItem(R.id.menu_match_share).setIcon(
				new IconDrawable(this, Iconify.IconValue.md_share).colorRes(
						R.color.md_divider_white).actionBarSize());
        // Same condition as isEnded in onCreate; for ended matches favorite, scorebot and streams
        // are hidden, overriding the streams visibility set above.
        if (getIntent().getExtras().containsKey("ended")) {
            menu_match_favorite.setVisible(false);
            menu_match_scorebot.setVisible(false);
            menu_match_streams.setVisible(false);
        }
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.menu_match_streams:
			if (matchStreams != null && matchStreams.size() > 0) {
				showStreamsDialog();
			} else {
				Toast.makeText(this, R.string.match_no_streams,
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.menu_match_favorite:
			// Favorite changes need the stored favorite state, which is settled only after
			// getMatchExtraInfo has finished.
			if (isLoaded) {
				SQLFunctions sql = new SQLFunctions(this);
				sql.open();
				if (!isFavorite) {
					// "Live" schedules only the go-live alarm, "End" only subscribes to result
					// pushes, and "Both" schedules the alarm and then subscribes.
					new MaterialDialog.Builder(this)
							.title("Favorite")
							.content(
									"Would you like you get notified when the match goes live, get match results, or both?")
							.positiveText("Live").negativeText("End")
							.neutralText("Both").theme(Theme.LIGHT)
							.callback(new MaterialDialog.ButtonCallback() {
								@Override
								public void onPositive(MaterialDialog dialog) {
									notifyMatchGoesLive(true);
								}

								@Override
								public void onNegative(MaterialDialog dialog) {
									mSubscribeMatchResults = null;
									mSubscribeMatchResults = new subscribeMatchEndResults();
									// Argument 0 selects subscribe; the icon and favorite flags
									// change only if the server answers "success".
									mSubscribeMatchResults.execute(0);
								}

								@Override
								public void onNeutral(MaterialDialog dialog) {
									notifyMatchGoesLive(false);
								}
							}).show();
				} else {
					// Unfavoriting undoes every part at once: it sends the unsubscribe (argument
					// 1), cancels the alarm and clears the local and shared flags without waiting
					// for the server reply.
					mSubscribeMatchResults = null;
					mSubscribeMatchResults = new subscribeMatchEndResults();
					mSubscribeMatchResults.execute(1);
					// The alarm id is the numeric match id, the same value setOnetimeTimer uses in
					// notifyMatchGoesLive, so getId must parse as an int.
					new Utils(this).CancelAlarm(this,
							Integer.parseInt(m.getId()));
					sql.updateMatchFavorite(m.getId(), "0");
					menu_match_favorite.setIcon(new IconDrawable(this,
							Iconify.IconValue.md_favorite_outline)
							.colorRes(R.color.md_divider_white).actionBarSize());
					Toast.makeText(this, "Match removed from favorite!",
							Toast.LENGTH_LONG).show();
					isFavorite = false;
					if (matchesIndex != 1337) {
						MainApplication.upcomingMatches.get(matchesIndex).setIsFavorite(false);
					}
				}
				// Dialog callbacks open their own database connection where needed, so this one is
				// closed right after the dialog is shown.
				sql.close();
			} else
				Toast.makeText(this, "Loading.. please wait..",
						Toast.LENGTH_LONG).show();
            break;
        case R.id.menu_match_scorebot:
            // A scorebot id that is null, empty or "0" counts as unknown and is looked up first;
            // the found id is stored on m, so a later tap opens the scorebot directly.
            if (m.getMatchId() != null && !m.getMatchId().equals("") && !m.getMatchId().equals("0")) {
                startActivity(new Intent(MatchActivity.this, ScorebotActivity.class)
                        .putExtra("matchId", m.getMatchId())
                        .putExtra("id", m.getId()));
            } else
                new getScoreBotMatchId().execute();

            break;
		case R.id.menu_match_open_url:
			// Opens the match page in whatever app handles ACTION_VIEW for that URL.
			if (m.getUrl().length() > 0) {
				Intent i = new Intent("android.intent.action.VIEW");
				i.setData(Uri.parse(m.getUrl()));
				startActivity(i);
			} else
				Toast.makeText(this, "No URL found", Toast.LENGTH_SHORT).show();
			break;
		case R.id.menu_match_share:
			if (isLoaded) {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				// With teams Alpha and Beta at event Cup this builds "Alpha vs Beta at Cup - "
				// followed by the match URL and " #1HP".
				sendIntent.putExtra(
						Intent.EXTRA_TEXT,
						m.getTeamOne().getName() + " vs "
								+ m.getTeamTwo().getName() + " at "
								+ m.getEvent().getName() + " - " + m.getUrl()
								+ " #1HP");
				sendIntent.setType("text/plain");
				startActivity(Intent.createChooser(sendIntent,
						getResources().getText(R.string.send_to_intent_title)));
			} else
				Toast.makeText(this, "Loading.. please wait..",
						Toast.LENGTH_LONG).show();
			break;
		}
		// Every item, handled here or not, is still passed to the superclass, and its result is
		// returned.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Labels each stream by its type code: "1" Twitch, "2" Hitbox, "3" Abuzu, "4" MLG; a stream
	 * with any other code gets no row. Dialog positions are used as indexes into matchStreams, so
	 * they line up only when every stream has one of these four codes.
	 */
	private void showStreamsDialog() {
		ArrayList<String> str = new ArrayList<String>();
		for (MatchStreams streams : matchStreams) {
			switch (streams.getType()) {
			case "1":
				str.add(streams.getName() + " [Twitch]");
				break;
			case "2":
				str.add(streams.getName() + " [Hitbox]");
				break;
			case "3":
				str.add(streams.getName() + " [Abuzu]");
				break;
			case "4":
				str.add(streams.getName() + " [MLG]");
				break;
			}
		}
		CharSequence[] cs = str.toArray(new CharSequence[str.size()]);
		new MaterialDialog.Builder(this).items(cs).theme(Theme.LIGHT)
				.itemsCallback(new MaterialDialog.ListCallback() {
					@Override
					public void onSelection(MaterialDialog dialog, View view,
							int which, CharSequence text) {
						// Types "2" and "4" pass a provider page URL as the fallback opened when
						// no stream is found; type "1" passes the empty string.
						String streamUrl = "";
						mGetStreamQuality = new getStreamQuality();
						switch (matchStreams.get(which).getType()) {
						case "1":
							// Channel names are lowercased with Locale.ENGLISH so the result does
							// not depend on the device locale's case rules.
							mGetStreamQuality.execute(matchStreams.get(which)
									.getName().toLowerCase(Locale.ENGLISH), "1",
									streamUrl);
							break;
						case "2":
							streamUrl = "http://hitbox.tv/"
									+ matchStreams.get(which).getName()
											.toLowerCase(Locale.ENGLISH)
									+ "/chat";
							mGetStreamQuality.execute(matchStreams.get(which)
									.getName().toLowerCase(Locale.ENGLISH), "2",
									streamUrl);
							break;
						case "3":
							// Type "3" skips the quality lookup and opens its embed URL directly.
							streamUrl = "http://azubu.tv/azubulink/embed="
									+ matchStreams.get(which).getName()
											.toLowerCase(Locale.ENGLISH);
							startStreamActivity(streamUrl);
							break;
						case "4":
							streamUrl = "http://www.majorleaguegaming.com/player/embed/"
									+ matchStreams.get(which).getName()
											.toLowerCase(Locale.ENGLISH);
							mGetStreamQuality.execute(matchStreams.get(which)
									.getName().toLowerCase(Locale.ENGLISH), "4",
									streamUrl);
							break;
						}
					}
				}).show();
	}

	/**
	 * Hands the URL to any app that handles ACTION_VIEW; any exception, such as no app to handle
	 * it, is printed and its message shown as a toast.
	 */
	private void startStreamActivity(String url) {
		try {
			Uri uri = Uri.parse(url);
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Position 0 opens TwitchVitamioActivity with the URL as its "url" extra, position 1 goes
	 * through startStreamActivity, and any other position starts nothing. The list opens with
	 * position 2 preselected.
	 */
	private void showStreamIntExtViewer(final String url) {
		new MaterialDialog.Builder(this)
				.theme(Theme.LIGHT)
				.title(R.string.match_activity_stream_choose_viewer)
				.items(R.array.stream_viewer_type)
				.itemsCallbackSingleChoice(
						2,
						new MaterialDialog.ListCallbackSingleChoice() {
							@Override
							public boolean onSelection(
									MaterialDialog dialog, View itemView,
									int which, CharSequence text) {
								switch (which) {
								case 0:
									startActivity(new Intent(MatchActivity.this,
											TwitchVitamioActivity.class)
											.putExtra("url", url));
									break;
								case 1:
									startStreamActivity(url);
									break;
								}
								return true;
							}
						}).positiveText(R.string.okay).show();
	}

	/**
	 * thisOnly true means the alarm alone ("Live"); false means alarm plus result subscription
	 * ("Both").
	 */
	private void notifyMatchGoesLive(boolean thisOnly) {
		SQLFunctions sql = new SQLFunctions(this);
		sql.open();
		Calendar calendar = Calendar.getInstance();
		Long currentTime = calendar.getTimeInMillis();
		// The countdown is read as seconds and turned into milliseconds to compare with the
		// current time.
		Long setTime = Long.parseLong(m.getCountdown()) * 1000L;
		Long differenceTime = setTime - currentTime;
		// Example: a start 90500 ms ahead gives dif 90; adding 90 to SECOND lets the lenient
		// Calendar roll into later minutes, so the alarm fires 90000 ms from now, 500 ms early
		// because of the integer division.
		int dif = (int) (differenceTime / 1000); // Number of second
		if (differenceTime > 0) {
			calendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND) + dif);
			new Utils(this).setOnetimeTimer(this,
					Integer.parseInt(m.getId()), calendar.getTimeInMillis());
			Toast.makeText(this,
					"You will get notified when the match goes live!",
					Toast.LENGTH_LONG).show();
			// With "Both" the favorite flags are left to the subscription task, which sets them
			// only on success; with "Live" they are set here at once.
			if (!thisOnly) {
				mSubscribeMatchResults = null;
				mSubscribeMatchResults = new subscribeMatchEndResults();
				mSubscribeMatchResults.execute(0);
			} else {
				if (matchesIndex != 1337) {
					MainApplication.upcomingMatches.get(matchesIndex)
							.setIsFavorite(true);
				}
				isFavorite = true;
				menu_match_favorite.setIcon(new IconDrawable(this,
						Iconify.IconValue.md_favorite).colorRes(
						R.color.md_divider_white).actionBarSize());
				sql.updateMatchFavorite(m.getId(), "1");
			}
		} else {
			// A match whose start time has passed cannot get a go-live alarm; "Live" asks before
			// subscribing, while "Both" subscribes at once.
			if (thisOnly) {
				new MaterialDialog.Builder(this)
						.title("Live!")
						.theme(Theme.LIGHT)
						.content(
								"Match has already started or ended. Would you like to subscribe to match results push notification?")
						.positiveText("Yes").negativeText("No")
						.callback(new MaterialDialog.ButtonCallback() {
							@Override
							public void onPositive(MaterialDialog dialog) {
								super.onPositive(dialog);
								mSubscribeMatchResults = null;
								mSubscribeMatchResults = new subscribeMatchEndResults();
								mSubscribeMatchResults.execute(0);
							}
						}).build().show();
			} else {
				mSubscribeMatchResults = null;
				mSubscribeMatchResults = new subscribeMatchEndResults();
				mSubscribeMatchResults.execute(0);
			}
		}
		// The connection is closed before any dialog button runs; those paths only start the
		// subscription task, which opens its own connection.
		sql.close();
	}

	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll,
			boolean dragging) {
		int baseColor = getResources().getColor(R.color.style_color_primary);
		// Alpha grows from 0 to 1 over the first mParallaxImageHeight pixels of scroll. With a
		// height of 400, scrollY 100 gives 1 - 300/400 = 0.25, and from scrollY 400 on, the max
		// clamps the remainder to 0, giving full opacity.
		float alpha = 1 - (float) Math.max(0, mParallaxImageHeight - scrollY)
				/ mParallaxImageHeight;
		toolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha,
				baseColor));
		// Moving the image down by half the scroll makes it scroll up at half speed; scrollY / 2
		// is integer division, so 51 gives 25.
		ViewHelper.setTranslationY(ivEventImage, scrollY / 2);
	}

	@Override
	public void onDownMotionEvent() {
		// do nothing
	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {
		// do nothing
	}

	/**
	 * Finds the playable qualities of one stream: it takes channel name, type code and fallback
	 * URL, runs the provider lookup off the UI thread, then lists the quality names and passes the
	 * chosen element's URL to showStreamIntExtViewer.
	 */
	private class getStreamQuality extends AsyncTask<String, Void, Void> {
		MaterialDialog pd;
		ArrayList<String> streamQuality = new ArrayList<String>();
		ArrayList<M3UElement> data;
		/**
		 * Overwritten by the third argument in doInBackground before it is read.
		 */
		String streamUrl = "http://google.com";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new MaterialDialog.Builder(MatchActivity.this)
					.progress(true, 0)
					.title(R.string.twitch_stream_quality_progress)
					.content(R.string.please_wait).theme(Theme.LIGHT).build();
			pd.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			String channelName = params[0].trim();
			String type = params[1].trim();
			streamUrl = params[2].trim();

			// Maps type code to provider: "1" gives 0 (Twitch), "2" gives 1 (Hitbox), "4" gives 2
			// (MLG). showStreamsDialog passes only these three codes to this task.
			int provider = -1;
			switch (type) {
			case "1":
				provider = 0;
				break;
			case "2":
				provider = 1;
				break;
			case "4":
				provider = 2;
				break;
			}
			switch (provider) {
			case 0:
				data = new StreamTwitchUtils(MatchActivity.this, channelName)
						.getStreamQuality();
				break;
			case 1:
				data = new StreamHitboxUtils(MatchActivity.this, channelName)
						.getStreamUrls("");
				break;
			case 2:
				data = new StreamMLGUtils(MatchActivity.this, channelName)
						.getStreamUrls("");
				break;
			}
			// Names are collected in list order, so a dialog position equals the index into data.
			if (data.size() > 0)
				for (M3UElement element : data) {
					streamQuality.add(element.name);
				}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// onPostExecute already runs on the UI thread, where runOnUiThread runs the block
			// immediately.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (pd != null && pd.isShowing())
						pd.dismiss();
					if (!isCancelled()) {
						// With no qualities found, the fallback URL opens only if the user enabled
						// "pref_open_web_browser_stream_fails" (default false); otherwise only a
						// toast is shown.
						if (data.size() > 0) {
							CharSequence[] cs = streamQuality
									.toArray(new CharSequence[streamQuality
											.size()]);
							new MaterialDialog.Builder(MatchActivity.this)
									.items(cs).theme(Theme.LIGHT)
									.itemsCallback(
											new MaterialDialog.ListCallback() {
												@Override
												public void onSelection(
														MaterialDialog dialog,
														View view, int which,
														CharSequence text) {
													showStreamIntExtViewer(data
															.get(which).url);
												}
											}).show();
						} else if (PreferenceManager
								.getDefaultSharedPreferences(MatchActivity.this)
								.getBoolean("pref_open_web_browser_stream_fails",
										false)) {
							Toast.makeText(
									MatchActivity.this,
									"Stream cannot be found or is offline. "
											+ "Opening web browser..",
									Toast.LENGTH_LONG).show();
							startStreamActivity(streamUrl);
						} else {
							Toast.makeText(
									MatchActivity.this,
									"Stream cannot be found or is offline.",
									Toast.LENGTH_LONG).show();
						}
					}
				}
			});
		}
	}

	/**
	 * Subscribes (argument 0) or unsubscribes (argument 1) the match from result pushes through
	 * Utils and keeps the reply in res; on "success" the UI step brings the icon, local database,
	 * isFavorite and the shared list entry in line.
	 */
	private class subscribeMatchEndResults extends
			AsyncTask<Integer, Void, Void> {
		MaterialDialog dialog;
		/**
		 * Stays empty for any argument other than 0 or 1, which then takes no branch in
		 * onPostExecute.
		 */
		String res = "";
		int type;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new MaterialDialog.Builder(MatchActivity.this)
					.title("Subscribing to push results..")
					.content(R.string.please_wait).progress(true, 0)
					.cancelable(false).theme(Theme.LIGHT).build();
			dialog.show();
		}

		@Override
		protected Void doInBackground(Integer... params) {
			type = params[0];
			switch (type) {
			case 0:
				res = new Utils(MatchActivity.this).matchEndSubscribe(m.getId());
				break;
			case 1:
				res = new Utils(MatchActivity.this).matchEndUnsubscribe(m
						.getId());
				break;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			super.onPostExecute(result);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!isCancelled()) {
						SQLFunctions sql = new SQLFunctions(MatchActivity.this);
						sql.open();
						switch (type) {
						case 0:
							// Only the exact reply "success" counts; any other text goes to the
							// message branch.
							if (res.equals("success")) {
								Toast.makeText(
										MatchActivity.this,
										"Successfully subscribed to push notification!",
										Toast.LENGTH_LONG).show();
								menu_match_favorite.setIcon(new IconDrawable(
										MatchActivity.this,
										Iconify.IconValue.md_favorite)
										.colorRes(R.color.md_divider_white)
										.actionBarSize());
								sql.updateMatchFavorite(m.getId(), "1");
								isFavorite = true;
								if (matchesIndex != 1337) {
									MainApplication.upcomingMatches.get(
											matchesIndex).setIsFavorite(true);
								}
							} else {
								// Any other reply with signup_confirmed unset or "0" is treated
								// as not registered for pushes. Otherwise the server reply itself
								// is shown.
								if (new SecurePreferences(MatchActivity.this)
										.getString("signup_confirmed", "0")
										.equals("0"))
									Toast.makeText(MatchActivity.this,
											"You're not registered for push notification. "
													+ "Register at Settings",
											Toast.LENGTH_LONG).show();
								else
									Toast.makeText(MatchActivity.this, res,
											Toast.LENGTH_LONG).show();
							}
							break;
						case 1:
							if (res.equals("success")) {
								Toast.makeText(
										MatchActivity.this,
										"Successfully unsubscribed from push notification!",
										Toast.LENGTH_LONG).show();
								menu_match_favorite.setIcon(new IconDrawable(
										MatchActivity.this,
										Iconify.IconValue.md_favorite_outline)
										.colorRes(R.color.md_divider_white)
										.actionBarSize());
								sql.updateMatchFavorite(m.getId(), "0");
								isFavorite = false;
								if (matchesIndex != 1337) {
									MainApplication.upcomingMatches.get(
											matchesIndex).setIsFavorite(false);
								}
							} else {
								// A failed unsubscribe only shows the raw reply; the flags were
								// already cleared in onOptionsItemSelected.
								Toast.makeText(MatchActivity.this, res,
										Toast.LENGTH_LONG).show();
							}
							break;
						}
						sql.close();
					}
				}
			});
		}
	}

	/**
	 * Loads match details: the background step stores m and the fetched MatchAdditionalInfo in
	 * mFull, and the UI step fills the header, team and player views, sets the favorite icon and
	 * finally sets isLoaded.
	 */
	private class getMatchExtraInfo extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			box.showLoadingLayout();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// mFull and mInfo are written here off the UI thread and read in onPostExecute;
			// AsyncTask makes these background writes visible to onPostExecute.
			mFull.setUpcomingMatch(m);
			mInfo = new Utils(MatchActivity.this).getMatchInfo(m.getId());
			mFull.setMatchInfo(mInfo);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!isCancelled()) {
                        // The menu item fields are used here, so this step expects
                        // onCreateOptionsMenu to have run. The icon chosen from mInfo is later
                        // replaced by the local database check below.
                        if (!isEnded) {
                            if (mInfo.isUserFavorite()) {
                                menu_match_favorite.setIcon(new IconDrawable(MatchActivity.this,
                                        Iconify.IconValue.md_favorite).colorRes(R.color.md_divider_white)
                                        .actionBarSize());
                            } else {
                                menu_match_favorite.setIcon(new IconDrawable(MatchActivity.this,
                                        Iconify.IconValue.md_favorite_outline).colorRes(R.color.md_divider_white)
                                        .actionBarSize());
                            }
                        } else {
                            menu_match_favorite.setVisible(false);
                            menu_match_scorebot.setVisible(false);
                        }

                        /*
                        Get Best of maps / scores
                         */
						String matchInformation = "";
						// The event name is underlined, then the best-of text follows; each part
						// ends in "<br>", which Html.fromHtml turns into a line break.
						matchInformation += "<u>" + m.getEvent().getName()
								+ "</u><br>";
						matchInformation += mInfo.getBestOfMessage() + "<br>";
                        //SHOW MAPS AND SCORES FOR ENDED MATCHES
                        if (isEnded) {
                            matchInformation += new Utils(MatchActivity.this).parseMatchMapResult(m);
                            tvBestOf.setText(Html.fromHtml(matchInformation));
                        } else {
                            if (mInfo.getMapInfo() != null) {
                                for (MatchMapResult map : mInfo.getMapInfo()) {
                                    matchInformation += map.getMapName() + "<br>";
                                }
                                // The loop leaves a trailing "<br>", and dropping the last 4
                                // characters removes it, e.g. "...Best of 3<br>Mirage<br>" becomes
                                // "...Best of 3<br>Mirage". If mapInfo is null, tvBestOf is not
                                // set at all.
                                tvBestOf.setText(Html.fromHtml(matchInformation.substring(0,
                                        matchInformation.length() - 4)));
                            }
                        }
						/*
						Get Team logos
						 */
						if (m.getTeamOne().getImage().length() > 0)
							Ion.with(ivTeamOneImage).placeholder(R.drawable.world)
									.error(R.drawable.world)
									.load(m.getTeamOne().getImage());
						else
							Ion.with(ivTeamOneImage)
									.placeholder(R.drawable.world)
									.error(R.drawable.world)
									.load(String.format(Consts.TEAM_COUNTRY_FLAG,
											m.getTeamOne().getFlag()));
						if (m.getTeamTwo().getImage().length() > 0)
							Ion.with(ivTeamTwoImage).placeholder(R.drawable.world)
									.error(R.drawable.world)
									.load(m.getTeamTwo().getImage());
						else
							Ion.with(ivTeamTwoImage)
									.placeholder(R.drawable.world)
									.error(R.drawable.world)
									.load(String.format(Consts.TEAM_COUNTRY_FLAG,
											m.getTeamTwo().getFlag()));
						/*
						Get Player names and Team titles
						 */
						String teamOneDetails = "";
						for (Player p : mFull.getUpcomingMatch()
								.getTeamOnePlayers()) {
							teamOneDetails += p.getName() + "<br>";
						}
						// Same trailing "<br>" trim as above; with no players the view keeps its
						// layout text.
						if (teamOneDetails.length() > 0)
							tvTeamOnePlayers.setText(Html
									.fromHtml(teamOneDetails.substring(0,
											teamOneDetails.length() - 4)));
						// Team names go through Html.fromHtml, so markup or entities in them are
						// rendered, not shown raw.
						tvTeamOneName.setText(Html.fromHtml(mFull
								.getUpcomingMatch().getTeamOne().getName()));
						tvTeamOneNameSmall.setText(Html.fromHtml(mFull
								.getUpcomingMatch().getTeamOne().getName()));
						String teamTwoDetails = "";
						for (Player p : mFull.getUpcomingMatch()
								.getTeamTwoPlayers()) {
							teamTwoDetails += p.getName() + "<br>";
						}
						if (teamTwoDetails.length() > 0)
							tvTeamTwoPlayers.setText(Html
									.fromHtml(teamTwoDetails.substring(0,
											teamTwoDetails.length() - 4)));
						tvTeamTwoName.setText(Html.fromHtml(mFull
								.getUpcomingMatch().getTeamTwo().getName()));
						tvTeamTwoNameSmall.setText(Html.fromHtml(mFull
								.getUpcomingMatch().getTeamTwo().getName()));
						box.hideAll();
						SQLFunctions sql = new SQLFunctions(MatchActivity.this);
						sql.open();
						// The local database decides the final icon and isFavorite, overriding the
						// icon chosen from mInfo above.
						if (sql.getDidUserFavoriteMatch(m.getId())) {
							menu_match_favorite.setIcon(new IconDrawable(
									MatchActivity.this,
									Iconify.IconValue.md_favorite)
									.colorRes(R.color.md_divider_white)
									.actionBarSize());
							isFavorite = true;
						} else {
							menu_match_favorite.setIcon(new IconDrawable(
									MatchActivity.this,
									Iconify.IconValue.md_favorite_outline)
									.colorRes(R.color.md_divider_white)
									.actionBarSize());
							isFavorite = false;
						}
						sql.close();
						// The event image loads only for a non-null, non-empty URL; otherwise the
						// layout's own image stays.
						if (mFull.getUpcomingMatch().getEvent().getImage() != null &&
							!mFull.getUpcomingMatch().getEvent().getImage().equals("")) {
							Ion.with(ivEventImage).placeholder(R.drawable.noimage)
									.error(R.drawable.noimage)
									.load(mFull.getUpcomingMatch().getEvent().getImage());
						}
						// Set last, so favorite and share work only after every view above has
						// been filled.
						isLoaded = true;
					}
				}
			});
		}
	}

	/**
	 * Looks up the scorebot id from the match's id and URL; a non-empty result is stored on m and
	 * opens ScorebotActivity, while an empty one shows a toast.
	 */
	private class getScoreBotMatchId extends AsyncTask<Void, Void, Void> {

        MaterialDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new MaterialDialog.Builder(MatchActivity.this)
                    .theme(Theme.LIGHT)
                    .cancelable(false)
                    .title("Contacting scorebot..")
                    .content(R.string.please_wait)
                    .progress(true, 0).build();
            pd.show();
        }

        @Override
		protected Void doInBackground(Void... params) {
            // Writes the shared matchId field, which onPostExecute reads.
            matchId = new Utils(MatchActivity.this).getScoreBotMatchId(m.getId(), m.getUrl());
            return null;
        }

		@Override
		protected void onPostExecute(Void result) {
            if (pd != null && pd.isShowing())
                pd.dismiss();
            super.onPostExecute(result);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!isCancelled()) {
                        // The empty string is the failure signal from the lookup.
                        if (!matchId.equals("")) {
                            m.setMatchId(matchId);
                            startActivity(new Intent(MatchActivity.this, ScorebotActivity.class)
                                    .putExtra("matchId", m.getMatchId())
                                    .putExtra("id", m.getId()));
                        } else {
                            Toast.makeText(MatchActivity.this, "Unable to get match id. " +
                                    "Either match hasn't started or there is no scorebot for this match",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
				}
			});
		}
	}
	
	/**
	 * Unfinished tasks are cancelled and dropped when the activity is destroyed; a pause lets
	 * them finish. Their UI callbacks check isCancelled before touching views, and a cancelled
	 * load leaves isLoaded false.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only tasks not yet FINISHED are cancelled; cancel(true) also interrupts a background
		// step that is still running.
		if (mMatchExtraInfo != null
				&& mMatchExtraInfo.getStatus() != AsyncTask.Status.FINISHED) {
			mMatchExtraInfo.cancel(true);
			mMatchExtraInfo = null;
		}
		if (mSubscribeMatchResults != null
				&& mSubscribeMatchResults.getStatus() != AsyncTask.Status.FINISHED) {
			mSubscribeMatchResults.cancel(true);
			mSubscribeMatchResults = null;
		}
		if (mGetStreamQuality != null
				&& mGetStreamQuality.getStatus() != AsyncTask.Status.FINISHED) {
			mGetStreamQuality.cancel(true);
			mGetStreamQuality = null;
		}
	}
}
