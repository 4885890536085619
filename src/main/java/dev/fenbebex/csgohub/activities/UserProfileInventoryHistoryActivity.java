/*
 * Lists saved inventory history entries from the local database and lets the user open an entry,
 * delete one, delete all, or request a new one. Every load runs a fresh loadInventoryHistoryList,
 * which reads the whole list through SQLFunctions in the background, then swaps in a new adapter
 * and click handlers on the main thread. While resumed, the activity listens on the default
 * EventBus; a String event naming the history calculator service starts a reload, so a new entry
 * appears without user action. Deletes reload right after their SQL call.
 */
package dev.fenbebex.csgohub.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.commonsware.cwac.wakeful.WakefulIntentService;
import com.malinskiy.materialicons.IconDrawable;
import com.malinskiy.materialicons.Iconify;

import de.greenrobot.event.EventBus;

import dev.fenbebex.csgohub.R;
import dev.fenbebex.csgohub.adapter.UserProfileInventoryHistoryAdapter;
import dev.fenbebex.csgohub.classes.ItemClickSupport;
import dev.fenbebex.csgohub.classes.SQLFunctions;
import dev.fenbebex.csgohub.service.SteamInventoryHistoryCalculatorService;

import java.util.ArrayList;
import java.util.HashMap;

public class UserProfileInventoryHistoryActivity extends ActionBarActivity {

    /**
     * Recreated on each load that finds entries.
     */
    UserProfileInventoryHistoryAdapter adapter;

    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.lvUserProfileInventoryHistory)
    RecyclerView lvUserProfileInventoryHistory;

    private RecyclerView.LayoutManager mLayoutManager;

    @Override
    protected void onPause() {
        super.onPause();
        // The check keeps a repeated pause from unregistering twice. onResume registers again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the unregister in onPause, so events arrive only while the screen is in the
        // foreground.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile_history_list);

        ButterKnife.inject(this);

        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Inventory History");

        // Tells RecyclerView that adapter changes don't alter its own size, so it can skip
        // re-measuring itself.
        lvUserProfileInventoryHistory.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        lvUserProfileInventoryHistory.setLayoutManager(mLayoutManager);

        mTask = null;
        // An AsyncTask instance runs only once, so every load here creates a new one.
        mTask = new loadInventoryHistoryList();
        mTask.execute();
    }

    /**
     * EventBus delivers String events to this method by its name and parameter type; only the
     * exact service-name string triggers a reload, and others are ignored.
     */
    public void onEvent(String data) {
        if(data.equals("SteamInventoryHistoryCalculatorService")) {
            mTask = null;
            mTask = new loadInventoryHistoryList();
            mTask.execute();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_user_profile_inventory_history, menu);

        menu.findItem(R.id.menu_user_inventory_history_add).setIcon(new IconDrawable(this, Iconify.IconValue.md_add).colorRes(R.color.md_divider_white).actionBarSize());
        menu.findItem(R.id.menu_user_inventory_history_remove_all).setIcon(new IconDrawable(this, Iconify.IconValue.md_clear_all).colorRes(R.color.md_divider_white).actionBarSize());

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_user_inventory_history_add:
                // Nothing is stored here. Confirming hands the work to the wakeful service, and
                // the list reloads only when that service's event arrives.
                new MaterialDialog.Builder(this)
                        .theme(Theme.LIGHT)
                        .content(R.string.inventory_history_add_new)
                        .positiveText(R.string.yes)
                        .negativeText(R.string.no)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);

                                // CWAC's sendWakefulWork holds a wake lock so the device stays
                                // awake while the service does its work.
                                WakefulIntentService.sendWakefulWork(UserProfileInventoryHistoryActivity.this, SteamInventoryHistoryCalculatorService.class);
                            }
                        })
                        .show();
                break;
            case R.id.menu_user_inventory_history_remove_all:
                new MaterialDialog.Builder(this)
                        .theme(Theme.LIGHT)
                        .content(R.string.inventory_history_clear_all)
                        .positiveText(R.string.yes)
                        .negativeText(R.string.no)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);

                                // Open, delete and close run on the main thread before the reload
                                // task starts, so the reload reads the table after the delete.
                                SQLFunctions sql = new SQLFunctions(UserProfileInventoryHistoryActivity.this);
                                sql.open();
                                sql.deleteAllInventoryHistory();
                                sql.close();

                                mTask = null;
                                mTask = new loadInventoryHistoryList();
                                mTask.execute();
                            }
                        })
                        .show();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaced wholesale when each load ends, together with the adapter. The click handlers read
     * entries from it by adapter position.
     */
    ArrayList<HashMap<String, String>> data = new ArrayList<>();

    loadInventoryHistoryList mTask;
    private class loadInventoryHistoryList extends AsyncTask<Void, Void, Void> {
        /**
         * Set by doInBackground and handed over to data in onPostExecute.
         */
        ArrayList<HashMap<String, String>> list;

        @Override
        protected Void doInBackground(Void... params) {
            // The database is opened and closed within this one background call.
            SQLFunctions sql = new SQLFunctions(UserProfileInventoryHistoryActivity.this);
            sql.open();
            list = sql.getInventoryHistoryList();
            sql.close();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // onPostExecute already runs on the main thread, so runOnUiThread runs this block at
            // once instead of queuing it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A cancelled task leaves the list and its handlers as they were.
                    if (!loadInventoryHistoryList.this.isCancelled()) {
                        // data now refers to this task's own list, which the click handlers index
                        // by position.
                        data = list;
                        if (data.size() > 0) {
                            Log.e("Size", "" + data.size());

                            adapter = new UserProfileInventoryHistoryAdapter(UserProfileInventoryHistoryActivity.this, data);
                            lvUserProfileInventoryHistory.setAdapter(adapter);
                            lvUserProfileInventoryHistory.setVisibility(View.VISIBLE);

                            // The listeners read data when a click happens, so they see the list
                            // from the most recent load.
                            ItemClickSupport itemClick = ItemClickSupport.addTo(lvUserProfileInventoryHistory);
                            itemClick.setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                                @Override
                                public void onItemClick(RecyclerView parent, View view, int position, long id) {
                                    // The entry at the clicked adapter position supplies its
                                    // inventory_history_id, passed to the detail screen as the
                                    // "id" extra.
                                    HashMap<String, String> map = data.get(position);

                                    startActivity(
                                            new Intent(UserProfileInventoryHistoryActivity.this, SingleInventoryHistoryActivity.class)
                                                    .putExtra("id", map.get("inventory_history_id"))
                                    );
                                }
                            });

                            itemClick.setOnItemLongClickListener(new ItemClickSupport.OnItemLongClickListener() {
                                @Override
                                public boolean onItemLongClick(RecyclerView parent, View view, int position, long id) {
                                    // Declared final so the dialog callback can still use the
                                    // entry after this method returns.
                                    final HashMap<String, String> map = data.get(position);

                                    new MaterialDialog.Builder(UserProfileInventoryHistoryActivity.this)
                                            .theme(Theme.LIGHT)
                                            .content(R.string.inventory_history_remove_one)
                                            .positiveText(R.string.yes)
                                            .negativeText(R.string.no)
                                            .callback(new MaterialDialog.ButtonCallback() {
                                                @Override
                                                public void onPositive(MaterialDialog dialog) {
                                                    super.onPositive(dialog);

                                                    SQLFunctions sql = new SQLFunctions(UserProfileInventoryHistoryActivity.this);
                                                    sql.open();
                                                    // The row is deleted by its stored id rather than by
                                                    // its list position, and the list is reloaded
                                                    // afterwards.
                                                    sql.deleteInventoryHistoryRow(map.get("inventory_history_id"));
                                                    sql.close();

                                                    mTask = null;
                                                    mTask = new loadInventoryHistoryList();
                                                    mTask.execute();
                                                }
                                            })
                                            .show();

                                    return true;
                                }
                            });
                        } else {
                            // INVISIBLE hides the list but keeps its space in the layout.
                            lvUserProfileInventoryHistory.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });
        }
    }
}
