/*
 * Shows a list of tools and opens the one tapped. Most rows start another activity, the first
 * opens a map picker dialog, and the fourth runs a background task that loads weapon stats. That
 * task compares a remote version string with the stored one. When they differ it downloads and
 * parses the stats file into the cache; otherwise it parses the cached copy. Its results land in
 * the activity's weaponStats list and the task's name array, which onPostExecute turns into a
 * weapon picker dialog or an error toast. onDestroy cancels a running task and dismisses its
 * progress dialog.
 */
package dev.fenbebex.csgohub.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.ion.Ion;

import dev.fenbebex.csgohub.MainApplication;
import dev.fenbebex.csgohub.R;
import dev.fenbebex.csgohub.ToolBarBaseActivity;
import dev.fenbebex.csgohub.Utils;
import dev.fenbebex.csgohub.adapter.ToolsAdapter;
import dev.fenbebex.csgohub.classes.RecyclerItemClickListener;
import dev.fenbebex.csgohub.classes.WeaponStat;

import java.io.File;
import java.util.ArrayList;

public class ToolsActivity extends ToolBarBaseActivity {

    @InjectView(R.id.lvTools)
    RecyclerView lvTools;

    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Filled by the background task and read by the weapon picker. The index chosen in the dialog
     * is used directly as an index into this list, so the names array must keep the same order.
     */
    ArrayList<WeaponStat> weaponStats = new ArrayList<>();


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res;
        // Only the first back press event is intercepted, so holding the key down does not open
        // the confirmation again. Other keys fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            new Utils(ToolsActivity.this).exitConfirmation();
            res = true;
        } else
            res = super.onKeyDown(keyCode, event);
        return res;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools);
        getSupportActionBar().setTitle("Tools");
        // Must follow setContentView, because the views are looked up in the layout just set;
        // lvTools is still null before this call.
        ButterKnife.inject(this);
        // Row order must match the case numbers in onItemClick (0 to 6). The pro-only row is added
        // last so that it always gets index 6.
        ArrayList<String> data = new ArrayList<>();
        data.add("Map Callouts");
        data.add("VAC status");
        data.add("C4 Countdown Timer");
        data.add("Weapons Stats");
        data.add("CSGORadio");
        data.add("ESL One 2015 Brackets");
        if (MainApplication.isPro)
            data.add("Crossbetting Helper");

        lvTools.setLayoutManager(new LinearLayoutManager(this));

        lvTools.setAdapter(new ToolsAdapter(data));
        lvTools.setItemAnimator(new DefaultItemAnimator());

        // Taps are mapped by adapter position alone, so the switch below depends on the row order
        // built above.
        lvTools.addOnItemTouchListener(new RecyclerItemClickListener(ToolsActivity.this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switch (position) {
                    case 0:
                        loadMapList();
                        break;
                    case 1:
                        startActivity(new Intent(ToolsActivity.this, VacListAllActivity.class));
                        break;
                    case 2:
                        startActivity(new Intent(ToolsActivity.this, C4TimerActivity.class));

                        break;
                    case 3:
                        // A new task is made on each tap because an AsyncTask can run only once.
                        // The field keeps the latest task so that onDestroy can cancel it.
                        mTask = new getWeaponStatsVersion();
                        mTask.execute();
                        break;
                    case 4:
                        startActivity(new Intent(ToolsActivity.this, CSGORadioActivity.class));
                        break;
                    case 5:
                        startActivity(new Intent(ToolsActivity.this, MajorCompetitionActivity.class));
                        break;
                    // This repeats the pro check used when building the list. Without pro the list
                    // has only six rows, so position 6 cannot occur.
                    case 6:
                        if (MainApplication.isPro)
                            startActivity(new Intent(ToolsActivity.this, CrossBettingActivity.class));
                        break;
                    default:

                        break;
                }

            }
        }));

    }

    /**
     * The weapon stats load, cancelled with its progress dialog when the screen is destroyed.
     */
    getWeaponStatsVersion mTask;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // execute is called right after the task is created, on the UI thread, and execute runs
        // onPreExecute at once. So a task seen here has already created its pd.
        if (mTask != null && mTask.getStatus() != AsyncTask.Status.FINISHED) {
            mTask.cancel(true);
            mTask.pd.dismiss();
        }
    }

    private void loadMapList() {

        // The dialog items and the lookup in onSelection use this same array, so which is always a
        // valid index into it.
        final String[] mapCalloutTitles = getResources().getStringArray(R.array.map_callouts_titles);

        MaterialDialog pd = new MaterialDialog.Builder(ToolsActivity.this)
                .title("Choose Maps")
                .theme(Theme.LIGHT)
                .items(mapCalloutTitles)
                .itemsCallback(new MaterialDialog.ListCallback() {

                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {

                        String strName = mapCalloutTitles[which];

                        // The chosen title is passed to MapCalloutsActivity as the "name" extra.
                        startActivity(new Intent(ToolsActivity.this, MapCalloutsActivity.class).putExtra("name", strName));

                    }
                }).build();
        pd.show();


    }

    private class getWeaponStatsVersion extends AsyncTask<Void, Void, Void> {
        MaterialDialog pd;
        /**
         * Stays empty unless a specific failure is recognised. An empty message makes
         * onPostExecute show a generic toast instead.
         */
        String errorMessage = "";
        String[] mStringArray;

        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the user cannot close it while loading. onPostExecute dismisses
            // it, or onDestroy if the screen closes first.
            pd = new MaterialDialog.Builder(ToolsActivity.this)
                    .theme(Theme.LIGHT)
                    .title("Loading latest stats data..")
                    .content(R.string.please_wait)
                    .progress(true, 0)
                    .cancelable(false)
                    .build();
            pd.show();
        }

        protected Void doInBackground(Void... params) {
            try {
                Future<String> latestWeaponStatsVersion = Ion.with(ToolsActivity.this)
                        .load("http://stats-host.example/csgohub/weapon_version.txt")
                        .asString();

                // get() blocks this background thread until the version text arrives or the
                // request fails. A failure throws and lands in the catch, leaving the fields as
                // they were.
                String latestVersion = latestWeaponStatsVersion.get();
                // A null or empty version skips the download and falls back to the cached file.
                if (latestVersion != null && latestVersion.length() > 0) {
                    // Any difference from the stored version, not only a newer one, triggers a
                    // fresh download. The name returned by downloadFileToCache is resolved against
                    // the cache directory.
                    if (!new Utils(ToolsActivity.this).getWeaponStatsVersion().equals(latestVersion)) {
                        Log.e("Downloading latest", "downloading..");
                        File latestStatsFile = new File(getCacheDir(), new Utils(ToolsActivity.this).downloadFileToCache("http://stats-host.example/csgohub/weapon_stats.txt", "weapon_latest.json"));
                        weaponStats = new Utils(ToolsActivity.this).parseWeaponStatsFile(latestStatsFile);
                        // The version is stored only when the parse gave stats. Otherwise the old
                        // version stays and the next run downloads again.
                        if (weaponStats.size() > 0)
                            new Utils(ToolsActivity.this).setWeaponStatsVersion(latestVersion);
                    } else {
                        File latestStatsFile = new File(getCacheDir(), "weapon_latest.json");
                        // The versions match, but the cached file may be gone. With no file there
                        // is nothing to parse, and the message asks for a connection.
                        if (latestStatsFile.exists()) {
                            weaponStats = new Utils(ToolsActivity.this).parseWeaponStatsFile(latestStatsFile);

                        } else {
                            errorMessage = "File not found. Do make sure you're connected to the internet";
                        }
                    }
                } else {
                    File latestStatsFile = new File(getCacheDir(), "weapon_latest.json");
                    if (latestStatsFile.exists()) {
                        weaponStats = new Utils(ToolsActivity.this).parseWeaponStatsFile(latestStatsFile);
                    } else {
                        errorMessage = "File not found. Do make sure you're connected to the internet";
                    }
                }

                // Builds one name per stat in list order, so dialog index i names
                // weaponStats.get(i). For example, stats [A, B, C] give mStringArray {A, B, C}. A
                // null or empty list sets the parse message instead.
                if (weaponStats != null && weaponStats.size() > 0) {
                    ArrayList<String> weaponStatsString = new ArrayList<>();
                    for (WeaponStat w : weaponStats) {
                        weaponStatsString.add(w.getName());
                    }
                    mStringArray = new String[weaponStatsString.size()];
                    mStringArray = weaponStatsString.toArray(mStringArray);

                } else {
                    errorMessage = "Unable to parse file. Please contact developer.";
                }


            } catch (Exception e) {
                // Any exception is only printed. If it comes before the name array is built,
                // mStringArray stays null and onPostExecute shows a toast.
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void aVoid) {
            // The progress dialog is dismissed first so it is never left on top of the picker or
            // the toast.
            if (pd != null && pd.isShowing())
                pd.dismiss();

            super.onPostExecute(aVoid);

            // onPostExecute already runs on the UI thread, so runOnUiThread runs this block
            // straight away. The isCancelled check keeps a cancelled task from opening a dialog.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (!isCancelled()) {

                        // Both the list and the name array must be non-empty; the names come from
                        // the list, so their indexes line up.
                        if (weaponStats != null && weaponStats.size() > 0 && mStringArray != null && mStringArray.length > 0) {
                            MaterialDialog pd = new MaterialDialog.Builder(ToolsActivity.this)
                                    .items(mStringArray)
                                    .theme(Theme.LIGHT)
                                    .title("Choose Weapon")
                                    .itemsCallback(new MaterialDialog.ListCallback() {
                                        @Override
                                        public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {

                                            // which indexes weaponStats directly, relying on
                                            // mStringArray having been built from it in the same
                                            // order. putExtra with an object needs WeaponStat to
                                            // be Serializable or Parcelable.
                                            WeaponStat ws = weaponStats.get(which);
                                            startActivity(new Intent(ToolsActivity.this, WeaponStatsActivity.class).putExtra("weapon", ws));

                                        }
                                    })
                                    .build();
                            pd.show();

                        } else {
                            // An empty errorMessage means no specific failure was recorded, for
                            // example after an exception, so a generic retry message is shown.
                            if (errorMessage.equals("")) {
                                Toast.makeText(ToolsActivity.this, "Error getting weapon stats. Please try again.", Toast.LENGTH_LONG).show();

                            } else {
                                Toast.makeText(ToolsActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                            }
                        }

                    }
                }
            });
        }
    }
}
