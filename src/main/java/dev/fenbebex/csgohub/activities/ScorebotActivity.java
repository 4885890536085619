/*
 * Shows a live match feed for one stored match: connects a socket.io client, subscribes with the
 * match id, and turns incoming log, score and scoreboard events into coloured text, a score line,
 * a player table and a round countdown. onCreate loads the match from the local database using the
 * intent extras and presses Connect itself. Socket listeners run off the UI thread, so every view
 * change is posted with runOnUiThread. Pausing, leaving, or handing over to ScorebotService all
 * close the socket through disconnectScorebot. Player rosters taken from the first full scoreboard
 * payload are reused to colour names in later log lines.
 */
package dev.fenbebex.csgohub.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.inqbarna.tablefixheaders.TableFixHeaders;

import dev.fenbebex.csgohub.Consts;
import dev.fenbebex.csgohub.R;
import dev.fenbebex.csgohub.Utils;
import dev.fenbebex.csgohub.adapter.ScoreboardTableAdapter;
import dev.fenbebex.csgohub.classes.CountDownTimer;
import dev.fenbebex.csgohub.classes.Player;
import dev.fenbebex.csgohub.classes.SQLFunctions;
import dev.fenbebex.csgohub.classes.Scoreboard;
import dev.fenbebex.csgohub.classes.UpcomingMatch;
import dev.fenbebex.csgohub.scorebot.classes.ScoreboardPlayer;
import dev.fenbebex.csgohub.service.ScorebotService;

import java.net.URISyntaxException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScorebotActivity extends ActionBarActivity {

	@InjectView(R.id.tvScore) TextView tvScore;
	@InjectView(R.id.tvLog) TextView tvLog;
	@InjectView(R.id.bConnect) Button bConnect;
	@InjectView(R.id.bDisconnect) Button bDisconnect;
	@InjectView(R.id.etId) EditText etId;
	@InjectView(R.id.bFontSize) Button bFontSize;
	@InjectView(R.id.tableScoreboard) TableFixHeaders tableScoreboard;
	@InjectView(R.id.bHideControls) Button bHideControls;
	@InjectView(R.id.scrollView) ScrollView scrollView;
	@InjectView(R.id.cbScorebotWakelock) CheckBox cbScorebotWakeLock;
	@InjectView(R.id.tvRoundTime) TextView tvRoundTime;
	@InjectView(R.id.toolbar) Toolbar toolbar;
	
	/**
	 * matchId is the key sent to the scorebot when subscribing; id is the local database key used
	 * to load the match. Both are forwarded to ScorebotService.
	 */
	String matchId = "";
	String id = "";
	
	/**
	 * Team rosters used only by checkTeam to colour names; filled by onScoreBoard.
	 */
	ArrayList<Player> ct = new ArrayList<Player>();
	ArrayList<Player> t = new ArrayList<Player>();
	
	ArrayList<Scoreboard> scorebot = new ArrayList<Scoreboard>();
	
	UpcomingMatch match = new UpcomingMatch();
	
	/**
	 * Becomes true once a scoreboard payload yields five players per side, freezing the rosters
	 * above.
	 */
	boolean loadedFirstScorebotColors = false;
	
	/**
	 * Countdown lengths in seconds: a new round starts a 105 second timer, a planted bomb restarts
	 * it at 35.
	 */
	int matchRoundTime=105;
	int matchBombtime=35;
	int roundTime = 0;
	
	boolean bombPlanted = false;
	
	/**
	 * The one running countdown, created and cancelled only on the UI thread; null until the first
	 * timer starts.
	 */
	CountDownTimer countdownTimer;
	
	/**
	 * Decides by the button's current label: the hide label hides the four connection controls and
	 * flips the label, the show label does the reverse. A label matching neither string changes
	 * nothing.
	 */
	@OnClick(R.id.bHideControls) public void showHide() {
		if(bHideControls.getText().toString().equals(getString(R.string.hide_controls))) {
			bConnect.setVisibility(View.GONE);
			bDisconnect.setVisibility(View.GONE);
			bFontSize.setVisibility(View.GONE);
			etId.setVisibility(View.GONE);
			bHideControls.setText(getString(R.string.show_controls));
		} else if(bHideControls.getText().toString().equals(getString(R.string.show_controls))) {
			bConnect.setVisibility(View.VISIBLE);
			bDisconnect.setVisibility(View.VISIBLE);
			bFontSize.setVisibility(View.VISIBLE);
			etId.setVisibility(View.VISIBLE);
			bHideControls.setText(getString(R.string.hide_controls));
		}
	}
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scorebot);
        ButterKnife.inject(this);
        
        // The keep-screen-on flag is applied only here at creation, so changing the checkbox just
        // stores the setting and says a restart is needed.
        if(new Utils(this).getScorebotWakeLock()) {
        	cbScorebotWakeLock.setChecked(true);
        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
        	cbScorebotWakeLock.setChecked(false);
        }
        
		setSupportActionBar(toolbar);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
        cbScorebotWakeLock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				new Utils(ScorebotActivity.this).setScorebotWakeLock(isChecked);
				Toast.makeText(ScorebotActivity.this, "Requires restart to show changes", Toast.LENGTH_SHORT).show();
			}
		});
        
        // Buttons are toggled before connecting so a second Connect cannot open a parallel socket
        // while the first is live.
        bConnect.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				bConnect.setEnabled(false);
				bDisconnect.setEnabled(true);
				etId.setEnabled(false);
				connectScorebot();
			}
		});
        
        bDisconnect.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				disconnectScorebot();
				etId.setEnabled(true);
				bConnect.setEnabled(true);
				bDisconnect.setEnabled(false);
			}
		});
        
        tvLog.setMovementMethod(new ScrollingMovementMethod());
        
        // Both extras are required; without them, or without a matching row in the database, the
        // activity closes at once.
        if(getIntent().hasExtra("matchId") && getIntent().hasExtra("id")) {
        	matchId = getIntent().getStringExtra("matchId");
        	id = getIntent().getStringExtra("id");
        	SQLFunctions sql=new SQLFunctions(this);
			sql.open();
			match = sql.getUpcomingMatch(id);
			sql.close();
			if(match != null && match.getId() != null && match.getId().length() > 0) {
	        	bFontSize.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						showFontSizeOptionsDialog();
					}
				});
	        	// Same unit (sp) as the plain setTextSize call in the font dialog, so the stored
	        	// size looks the same after a restart.
	        	tvLog.setTextSize(TypedValue.COMPLEX_UNIT_SP, new Utils(this).getScorebotFontSize());
	        	etId.setText(matchId);
	    		getSupportActionBar().setTitle(match.getTeamOne().getName() + " vs " + match.getTeamTwo().getName());
	        	// Starts the connection automatically via the same click handler, which also sets
	        	// the button states.
	        	bConnect.performClick();
			} else {
				Toast.makeText(this, "Error loading match information", Toast.LENGTH_LONG).show();
				finish();
			}
        } else {
        	finish();
        }
	}
	
	Socket socket;
	
	/**
	 * Subscribes using matchId from the intent; the text in etId is never read. forceNew gives
	 * each connect its own connection, and with reconnection off a dropped link ends in
	 * onDisconnect and needs a new Connect. All listeners are registered before connect() so the
	 * connect event itself is not missed.
	 */
	private void connectScorebot() {
		try {
			socket = null;
			IO.Options opts = new IO.Options();
		    opts.forceNew = true;
		    opts.reconnection = false;
			socket = IO.socket("http://scorebot.hltv.org:10022", opts);
			socket.on(Socket.EVENT_CONNECT, onConnected);
			socket.on("log", onLog);
			socket.on("score", onScore);
			socket.on("scoreboard", onScoreBoard);
			socket.on(Socket.EVENT_DISCONNECT, onDisconnect);
			
			if(socket.connect() != null) {
				Log.e("CONNECTED", "CONNECTED");
			} else {
				Log.e("NOT CONNECTED", "NOT CONNECTED");
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}
	
	private void disconnectScorebot() {
		try {
			// Also closes a socket that is still connecting. Does nothing without a socket, and
			// repeated calls from pause, destroy and the menu are harmless.
			if(socket != null) {
				socket.disconnect();
				socket.off(Socket.EVENT_CONNECT, onConnected);
				socket.off("log", onLog);
				socket.off("score", onScore);
				socket.off("scoreboard", onScoreBoard);
				socket.off(Socket.EVENT_DISCONNECT, onDisconnect);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces the score line rather than appending; the text is parsed as HTML for the team
	 * colours.
	 */
	private void addScore(final String score) {
		runOnUiThread(new Runnable() {
            @Override public void run() {
            	tvScore.setText(Html.fromHtml(score.trim()));
            }
        });
	}
	
	/**
	 * Appends one HTML line and then scrolls to the bottom. Round starts and plants are bold
	 * black, round wins are bold red or blue. A CT win message also contains the letter T, so the
	 * red branch must exclude "CT". For example, "Round over - Winner: CT" skips red and takes
	 * blue. The scroll is posted so it runs after the new text is laid out.
	 */
	private void addLog(final String message) {
		runOnUiThread(new Runnable() {
            @Override public void run() {
            	if(message.contains("Round started")) {
            		tvLog.append(Html.fromHtml("<br><b><font color='#000'>"+message.trim()+"</font></b>"));
            	} else if(message.contains("planted the bomb")) {
            		tvLog.append(Html.fromHtml("<br><b><font color='#000'>"+message.trim()+"</font></b>"));
            	} else if(message.contains("Round over") && message.contains("T") && !message.contains("CT")) {
            		tvLog.append(Html.fromHtml("<br><b><font color='#FF0000'>"+message.trim()+"</font></b>"));
            	} else if(message.contains("Round over") && message.contains("CT")) {
            		tvLog.append(Html.fromHtml("<br><b><font color='#4400FF'>"+message.trim()+"</font></b>"));
            	} else  {
            		tvLog.append(Html.fromHtml("<br>" + message.trim()));
            	}
            	scrollView.post(new Runnable() {
                    @Override public void run() { 
                    	scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
        });
	}
	
	/**
	 * Order matters: "m4a1_silencer" is replaced before "m4a1", otherwise it would become
	 * "M4A4_silencer". "killed" becomes a bold ">" arrow, and the "knife_" prefix is dropped.
	 */
	private String replaceWeaponNames(String text) {
		return text.replace("m4a1_silencer", "M4A1").replace("m4a1", "M4A4").replace("awp", "AWP").replace("ak-47", "AK-47").replace("usp_silencer", "USP-S").replace("killed", "<b>></b>").replace("knife_", "");
	}
	
	// Colours known player names by team before prettifying weapon names
	private String checkTeam(String text) {
		// Colouring is skipped until both rosters hold players. Names are matched as plain
		// substrings, so a name that appears inside other text is coloured there too.
		if(ct.size() > 0 && t.size() > 0) {
			for(Player p : ct) {
				String name = p.getSbName().trim();
				text = text.replace(name, "<font color='#4400FF'>"+name+"</font>");
			}
			
			for(Player p : t) {
				String name = p.getSbName().trim();
				text = text.replace(name, "<font color='#FF0000'>"+name+"</font>");
			}
		}
		return replaceWeaponNames(text);
	}
	
	/**
	 * The subscription has to be sent here, once the connection exists, not straight after
	 * connect().
	 */
	private Emitter.Listener onConnected = new Emitter.Listener() {
		@Override public void call(Object... args) {
			socket.emit("readyForMatch", matchId);
			addLog("[Connected] " + matchId);
			Log.e("SUBSCRIBED", "SUBSCRIBED");
		}
	};
	
	private Emitter.Listener onLog = new Emitter.Listener() {
		@Override public void call(Object... args) {
			// The payload is a JSON object whose "lines" array holds log strings. Each line is
			// shown, then drives the countdown: a start sets 105 s, a plant restarts at 35 s, a
			// restart or round end stops it.
			if (args[0].toString() != null ) {
		        try {
		        	JSONObject jObject = new JSONObject(args[0].toString());
		        	JSONArray log = jObject.getJSONArray("lines");		        	
		        	for( int j = 0 ; j < log.length(); j++ ){
		        		String s = log.getString(j);
		        		
		        		addLog(checkTeam(s));
		        		
		        		if(s.contains("Round started")) {
		        			roundTime = matchRoundTime;
		        			bombPlanted=false;
		        			startRoundTimer(roundTime);
		        		} else if(s.contains("planted the bomb")) {
		        			roundTime = matchBombtime;
		        			bombPlanted=true;
		        			startRoundTimer(roundTime);
		        		} else if(s.contains("Game restarted")) {
		        			stopRoundTimer();
		        		} else if(s.contains("Round over")) {
		        			stopRoundTimer();
		        		}
		        	}
		        } catch (JSONException e) {
		            e.printStackTrace();
		        }
		    }
		}
	};
	
	private Emitter.Listener onScore = new Emitter.Listener() {
		@Override public void call(Object... args) {
			JSONObject jObject;
			try {
				// Expects string fields tScore and ctScore. For example, 7 and 9 give "T - 7 : CT
				// - 9" in red and blue.
				jObject = new JSONObject(args[0].toString());
				String tScore = jObject.getString("tScore");
				String ctScore = jObject.getString("ctScore");
				addScore("<font color='#FF0000'>T - " + tScore + "</font> : <font color='#4400FF'>CT - " + ctScore + "</font>");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	private Emitter.Listener onScoreBoard = new Emitter.Listener() {
		@Override public void call(Object... args) {
			// Rosters for name colouring are read anew from each scoreboard payload until both
			// teams hold exactly five players; after that this block is skipped.
			if(!loadedFirstScorebotColors) {
				ct.clear();
				t.clear();
				try {
					JSONObject jObject = new JSONObject(args[0].toString());
					JSONArray ctArray = jObject.getJSONArray("CT");
					for(int i=0;i<ctArray.length();i++) {
						Player p = new Player();
						p.setSbScore(ctArray.getJSONObject(i).getString("score"));
						p.setSbId(ctArray.getJSONObject(i).getString("id"));
						p.setSbDeath(ctArray.getJSONObject(i).getString("deaths"));
						p.setSbName(ctArray.getJSONObject(i).getString("name"));
						ct.add(p);
					}
					
					JSONArray tArray = jObject.getJSONArray("TERRORIST");
					for(int i=0;i<tArray.length();i++) {
						Player p = new Player();
						p.setSbScore(tArray.getJSONObject(i).getString("score"));
						p.setSbId(tArray.getJSONObject(i).getString("id"));
						p.setSbDeath(tArray.getJSONObject(i).getString("deaths"));
						p.setSbName(tArray.getJSONObject(i).getString("name"));
						t.add(p);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(ct.size() == 5 && t.size() == 5) {
					loadedFirstScorebotColors = true;
				}
			}
			
			// When the table is enabled it is rebuilt from each payload. A side that is missing or
			// has an empty array gets a single "-" row, and a new adapter is set on the UI thread.
			if(!new Utils(ScorebotActivity.this).getScoreboardDisabled()) {
				Log.e("Scorebot", "Not disabled");
				final ArrayList<ScoreboardPlayer> cts = new ArrayList<ScoreboardPlayer>();
				final ArrayList<ScoreboardPlayer> ts = new ArrayList<ScoreboardPlayer>();
				
				try {
					scorebot.clear();
					
					JSONObject jObject = new JSONObject(args[0].toString());
					if(jObject.has("CT")) {
						JSONArray ctArray = jObject.getJSONArray("CT");
						if(ctArray.length() > 0) {
							for(int i=0;i<ctArray.length();i++) {
								ScoreboardPlayer scoreboardPlayer = new ScoreboardPlayer(ctArray.getJSONObject(i).getString("name"),ctArray.getJSONObject(i).getString("score"),ctArray.getJSONObject(i).getString("deaths"));
								cts.add(scoreboardPlayer);
							}
						} else {
							ScoreboardPlayer scoreboardPlayer = new ScoreboardPlayer("-", "-", "-");
							cts.add(scoreboardPlayer);
						}
					} else {
						ScoreboardPlayer scoreboardPlayer = new ScoreboardPlayer("-", "-", "-");
						cts.add(scoreboardPlayer);
					}
					
					if(jObject.has("TERRORIST")) {
						JSONArray tArray = jObject.getJSONArray("TERRORIST");
						if(tArray.length() > 0) {
							for(int i=0;i<tArray.length();i++) {
								ScoreboardPlayer scoreboardPlayer = new ScoreboardPlayer(tArray.getJSONObject(i).getString("name"),tArray.getJSONObject(i).getString("score"),tArray.getJSONObject(i).getString("deaths"));
								ts.add(scoreboardPlayer);
							}
						} else {
							ScoreboardPlayer scoreboardPlayer = new ScoreboardPlayer("-", "-", "-");
							ts.add(scoreboardPlayer);
						}
					} else {
						ScoreboardPlayer scoreboardPlayer = new ScoreboardPlayer("-", "-", "-");
						ts.add(scoreboardPlayer);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
				runOnUiThread(new Runnable() {
		            @Override public void run() {
						tableScoreboard.setAdapter(new ScoreboardTableAdapter(ScorebotActivity.this, cts, ts));
		            }
		        });
			}
		}
	};
	
	/**
	 * Clearing socket makes later disconnectScorebot calls do nothing; the buttons are reset so
	 * the user can connect again.
	 */
	private Emitter.Listener onDisconnect = new Emitter.Listener() {
		@Override public void call(Object... args) {
			try {
				addLog("Disconnected");
		        Log.e("Diconnecting", "Disconnecting socket");
		        if(socket != null) {
			        socket.disconnect();
			        socket = null;
		        }
		        Log.e("Diconnecting", "Socket is now null");
		        runOnUiThread(new Runnable() {
		            @Override public void run() {
		        		etId.setEnabled(true);
		    			bConnect.setEnabled(true);
		    			bDisconnect.setEnabled(false);
		            }
		        });
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	private Emitter.Listener onReconnect = new Emitter.Listener() {
		@Override public void call(Object... args) {
			
		}
	};
	
	@Override protected void onDestroy() {
		super.onDestroy();
		disconnectScorebot();
	}
	
	/**
	 * Leaving the screen ends the live stream; it only resumes through Connect.
	 */
	@Override protected void onPause() {
		super.onPause();
		disconnectScorebot();
	}

	@Override public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_scorebot, menu);
		return true;
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			finish();
            return false;
		// The activity's socket is closed before the service starts, and the same two keys are
		// handed over so the service can subscribe to the match itself.
		case R.id.menu_scorebot_show_notification:
			disconnectScorebot();
			
			Intent intent = new Intent(this,ScorebotService.class).putExtra("matchId", matchId).putExtra("id", this.id);
			intent.setAction(Consts.ACTION_SCOREBOT_SERVICE_START);
			startService(intent);
			
			finish();
			return true;
		}

		return false;
	}
	
	/**
	 * Builds the dialog, then tracks its input field so the confirm button is enabled only while
	 * the trimmed text is non-empty. Confirming parses the text as a float, applies it to the log
	 * in sp and stores it; text that does not parse shows a toast and changes nothing.
	 */
	private void showFontSizeOptionsDialog() {
		MaterialDialog dialog = new MaterialDialog.Builder(ScorebotActivity.this)
		.title("Enter Font Size")
		.customView(R.layout.fragment_scorebot_font_dialog, true)
		.positiveText(R.string.vac_search_profile)
		.negativeText("Cancel")
		.theme(Theme.LIGHT)
		.callback(new MaterialDialog.ButtonCallback() {
	        @Override
	        public void onPositive(MaterialDialog dialog) {
	            String fontSizeText = ((EditText) dialog.getCustomView().findViewById(R.id.etScorebotFontSize)).getText().toString();
	            try {
	            	float fontSize = Float.parseFloat(fontSizeText);
	            	tvLog.setTextSize(fontSize);
	            	new Utils(ScorebotActivity.this).setScorebotFontSize(fontSize);
	            } catch(Exception e) {
	            	Toast.makeText(ScorebotActivity.this, "Value is not a number", Toast.LENGTH_LONG).show();
	            }
	        }
	        
	        @Override
	        public void onNegative(MaterialDialog dialog) {}
	    }).build();
		final View positiveAction = dialog.getActionButton(DialogAction.POSITIVE);
		final EditText etScorebotFontSize = (EditText) dialog.getCustomView().findViewById(R.id.etScorebotFontSize);
		// Only allow confirming once something has been entered
		etScorebotFontSize.addTextChangedListener(new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
				positiveAction.setEnabled(s.toString().trim().length() > 0);
			}
			@Override public void afterTextChanged(Editable s) {}
		});
		dialog.show();
		// Set after show so the dialog opens with confirm disabled until something is typed.
		positiveAction.setEnabled(false);
	}
	
	/**
	 * Any running timer is cancelled first, so at most one countdown updates the label. The label
	 * shows whole seconds by integer division, e.g. 34999 ms left shows "34s".
	 */
	public void startRoundTimer(final int time) {
		runOnUiThread(new Runnable() {
			@Override public void run() {
		        stopRoundTimer();
		        countdownTimer = new CountDownTimer(time*1000, 1000) {
		            @Override public void onTick(long millisUntilFinished) {
		            	tvRoundTime.setText((millisUntilFinished/1000)+"s");
		            }
		            @Override public void onFinish() {
		            	tvRoundTime.setText("Round Ended");
		            	countdownTimer.cancel();
		            }
		        }.start();
		    }
		});
	}

	/**
	 * Before any timer exists countdownTimer is null. The exception this raises is caught, so only
	 * the label is set.
	 */
	public void stopRoundTimer() {
		runOnUiThread(new Runnable() {
			@Override public void run() {
		try {
			tvRoundTime.setText("Round Ended");
	    	countdownTimer.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
			}
		});
    }
}
