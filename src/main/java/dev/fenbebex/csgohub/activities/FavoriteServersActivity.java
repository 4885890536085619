package dev.fenbebex.csgohub.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.github.koraktor.steamcondenser.steam.servers.SourceServer;
import com.malinskiy.materialicons.IconDrawable;
import com.malinskiy.materialicons.Iconify;
import com.melnykov.fab.FloatingActionButton;

import dev.fenbebex.csgohub.R;
import dev.fenbebex.csgohub.ToolBarBaseActivity;
import dev.fenbebex.csgohub.Utils;
import dev.fenbebex.csgohub.adapter.FavoriteServerAdapter;
import dev.fenbebex.csgohub.classes.FavoriteServer;
import dev.fenbebex.csgohub.classes.SQLFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows favorite servers kept through SQLFunctions and refreshes each one's name, map, player
 * count and password flag with a Source server info query.
 */
public class FavoriteServersActivity extends ToolBarBaseActivity {
	@InjectView(R.id.lvFavoriteServers) RecyclerView lvFavoriteServers;
	@InjectView(R.id.toolbar) Toolbar toolbar;
	@InjectView(R.id.fab) FloatingActionButton fab;

	ArrayList<FavoriteServer> data = new ArrayList<>();

	LinearLayoutManager mLayoutManager;

	queryServers mTask;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Only the first, non-repeated back press is taken over, and it opens an exit confirmation
		// instead of leaving this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			new Utils(this).exitConfirmation();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite_servers);
		ButterKnife.inject(this);
		getSupportActionBar().setTitle("Servers");

		mLayoutManager = new LinearLayoutManager(this);

		lvFavoriteServers.setLayoutManager(mLayoutManager);
		lvFavoriteServers.setItemAnimator(new DefaultItemAnimator());
		lvFavoriteServers.setHasFixedSize(true);

		fab.attachToRecyclerView(lvFavoriteServers);
		fab.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showNewServerDialog();
			}
		});

		new loadServerList().execute();
	}

	private void showNewServerDialog() {
		MaterialDialog dialog = new MaterialDialog.Builder(this).title(
				"Add Server").customView(R.layout.activity_favorite_server_dialog_add_new, true)
				.positiveText(R.string.server_add).negativeText("Cancel")
				.theme(Theme.LIGHT)
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						EditText etFavoriteServerIPPort = (EditText) dialog
								.getCustomView().findViewById(
										R.id.etFavoriteServerIPPort);
						String s = etFavoriteServerIPPort.getText().toString().trim();
						Pattern ptrn = Pattern.compile("(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}):(\\d{1,5})");
						Matcher match = ptrn.matcher(s);
						if (match.find()) {
							SQLFunctions sql = new SQLFunctions(FavoriteServersActivity.this);
							sql.open();
							// The whole trimmed text is stored, not only the matched part. An
							// address that is already saved is not added again.
							if (!sql.checkFavoriteServerExist(s.trim())) {
								sql.addFavoriteServer(s.trim());
							}
							sql.close();
							// Reloading the list also starts a fresh query of every server.
							new loadServerList().execute();
						} else {
							Toast.makeText(FavoriteServersActivity.this, "Wrong IP and Port format", Toast.LENGTH_LONG).show();
							// Opens the dialog again so the address can be re-entered.
							fab.performClick();
						}
					}

					@Override
					public void onNegative(MaterialDialog dialog) {
					}
				}).build();

		final View positiveAction = dialog
				.getActionButton(DialogAction.POSITIVE);

		// Toggling the positive button enabled state by whether the IP and port
		// field is empty or not
		EditText etFavoriteServerIPPort = (EditText) dialog.getCustomView()
				.findViewById(R.id.etFavoriteServerIPPort);
		etFavoriteServerIPPort.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Text made only of whitespace counts as empty.
				positiveAction.setEnabled(s.toString().trim().length() > 0);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		dialog.show();
		// The button stays disabled until the text watcher sees some non-whitespace input.
		positiveAction.setEnabled(false); // disabled by default
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case R.id.menu_refresh_major:
			// Queries the servers already in data again and does not reread the database.
			mTask = new queryServers();
			mTask.execute();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_major_competition_activity, menu);
		menu.findItem(R.id.menu_refresh_major).setIcon(
				new IconDrawable(this, Iconify.IconValue.md_refresh).colorRes(
						R.color.md_divider_white).actionBarSize());
		return true;
	}

	/**
	 * Keeps only the servers that answered with info; any server that returns null or does not
	 * answer is dropped from the list. If another exception is thrown, data keeps its old contents.
	 */
	private class queryServers extends AsyncTask<Void, Void, Void> {
		MaterialDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.e("Refreshing", "Refreshing server list connections..");
			pd = new MaterialDialog.Builder(FavoriteServersActivity.this)
					.title("Refreshing").progress(true, 0)
					.theme(Theme.LIGHT).cancelable(false).build();
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			ArrayList<FavoriteServer> tempData = new ArrayList<>();
			SQLFunctions sql = new SQLFunctions(FavoriteServersActivity.this);
			sql.open();
			try {
				for (int i = 0; i < data.size(); i++) {
					FavoriteServer favoriteServer = data.get(i);
					Log.e("Querying", favoriteServer.getIp());
					HashMap<String, Object> serverInfo = null;
					// A server that does not answer is skipped like one without info.
					try {
						SourceServer server = new SourceServer(favoriteServer.getIp());
						server.initialize();
						serverInfo = server.getServerInfo();
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (serverInfo != null) {
						Log.e("ServerName", serverInfo.get("serverName").toString());
						favoriteServer.setTitle(serverInfo.get("serverName").toString());
						favoriteServer.setMap(serverInfo.get("mapName").toString());
						// Shown as current over maximum, e.g. 12 players of 24 gives "12/24".
						favoriteServer.setCapacity(serverInfo.get("numberOfPlayers").toString() + "/" + serverInfo.get("maxPlayers").toString());
						favoriteServer.setPasswordProtected(serverInfo.get("passwordProtected").toString().equals("true"));
						favoriteServer.setIp(favoriteServer.getIp());
						// Saves the fresh server name to the database under this address.
						sql.updateFavoriteServerName(favoriteServer.getIp(), serverInfo.get("serverName").toString());
						tempData.add(favoriteServer);
					} else {
						Log.e("SERVERINFO", "NULL");
					}
				}
				// Replaced rather than refilled in place, as the adapter on screen reads the old list
				// until onPostExecute.
				data = tempData;
			} catch (Exception e) {
				e.printStackTrace();
			}
			sql.close();

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			super.onPostExecute(aVoid);
			runOnUiThread(new Runnable() {
				public void run() {
					// If onDestroy cancelled the refresh, the adapter is left as it was.
					if (!isCancelled()) {
						FavoriteServerAdapter adapter = new FavoriteServerAdapter(
								FavoriteServersActivity.this, data);
						lvFavoriteServers.setAdapter(adapter);
					}
				}
			});
		}
	}

	/**
	 * Loads the saved favorites into data. After loading, it shows data in a new adapter and
	 * starts a server query.
	 */
	private class loadServerList extends AsyncTask<Void, Void, Void> {
		ArrayList<FavoriteServer> servers;

		@Override
		protected Void doInBackground(Void... params) {
			SQLFunctions sql = new SQLFunctions(FavoriteServersActivity.this);
			sql.open();
			servers = sql.getFavoriteServersList();
			sql.close();
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			runOnUiThread(new Runnable() {
				public void run() {
					if (!isCancelled()) {
						// The shared list is refilled here on the UI thread, where the adapter
						// showing it reads it.
						data.clear();
						data.addAll(servers);
						FavoriteServerAdapter adapter = new FavoriteServerAdapter(
								FavoriteServersActivity.this, data);
						lvFavoriteServers.setAdapter(adapter);
						// Start querying each IP
						mTask = new queryServers();
						mTask.execute();
					}
				}
			});
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a refresh that is still running when the screen is destroyed. A paused screen
		// lets it finish, so that its progress dialog is dismissed.
		if (mTask != null && mTask.getStatus() != AsyncTask.Status.FINISHED) {
			mTask.cancel(true);
		}
	}
}
