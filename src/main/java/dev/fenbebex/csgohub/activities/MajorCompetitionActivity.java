/*
 * Shows tournament bracket pairings in a list, loading them as JSON either fresh over the network
 * or from a copy kept as major.json in the app's cache directory. onCreate picks the source from
 * the time of the last download, kept in SecurePreferences, and the refresh menu item always
 * forces a download. The parseFile task shows a blocking progress dialog, fetches or reads the
 * text and parses it into MajorCompetitionTeam pairs off the UI thread, then fills mcData and sets
 * a new adapter. mTask holds the latest task so onDestroy can cancel it.
 */
package dev.fenbebex.csgohub.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.ion.Ion;
import com.malinskiy.materialicons.IconDrawable;
import com.malinskiy.materialicons.Iconify;
import com.securepreferences.SecurePreferences;

import dev.fenbebex.csgohub.R;
import dev.fenbebex.csgohub.ToolBarBaseActivity;
import dev.fenbebex.csgohub.Utils;
import dev.fenbebex.csgohub.adapter.MajorCompetitionAdapter;
import dev.fenbebex.csgohub.classes.MajorCompetitionTeam;
import dev.fenbebex.csgohub.classes.Team;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MajorCompetitionActivity extends ToolBarBaseActivity {

    @InjectView(R.id.lvMajorCompetition)
    RecyclerView lvMajorCompetition;

    @InjectView(R.id.progress_bar)
    ProgressBar progress_bar;

    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Latest parse task; each refresh replaces it, so onDestroy cancels only the newest one.
     */
    parseFile mTask;

    /**
     * List handed to the adapter; it is refilled in place after each load rather than replaced.
     */
    ArrayList<MajorCompetitionTeam> mcData = new ArrayList<>();

    LinearLayoutManager mLayoutManager;

    /**
     * A single back press asks for exit confirmation and consumes the event; repeats from a held
     * key and all other keys go to the base class.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            new Utils(this).exitConfirmation();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_major_competition);
        ButterKnife.inject(this);

        getSupportActionBar().setTitle("ESL One 2015 Brackets");

        mLayoutManager = new LinearLayoutManager(this);

        lvMajorCompetition.setLayoutManager(mLayoutManager);
        lvMajorCompetition.setItemAnimator(new DefaultItemAnimator());
        lvMajorCompetition.setHasFixedSize(true);

        // Download when the last download is over 30 minutes old or no cached file exists,
        // otherwise parse the cache. With no stored time getMajorTime returns now, so
        // shouldRefreshMajor is false and the choice falls to whether major.json exists.
        mTask = new parseFile();
        if (shouldRefreshMajor()) {
            mTask.execute(true);
        } else {
            if (checkMajorFile()) {
                mTask.execute(false);
            } else {
                mTask.execute(true);
            }
        }



    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private boolean checkMajorFile() {
        File mFile = new File(getCacheDir(), "major.json");
        return mFile.exists();
    }

    /**
     * Replaces any earlier content of major.json with the given text; an exception is only
     * printed.
     */
    public void setMajorFile(String data) {
        try {
            File mFile = new File(getCacheDir(), "major.json");
            FileWriter mFileWriter = new FileWriter(mFile);
            mFileWriter.write(data);
            mFileWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the cached text with the line breaks that readLine drops, or an empty string when
     * the file is missing or reading throws; doInBackground treats empty as nothing to parse.
     */
    public String getMajorFile() {
        StringBuilder text = new StringBuilder();


        File mFile = new File(getCacheDir(), "major.json");
        if (mFile.exists()) {
            try {
                FileReader mFileReader = new FileReader(mFile);
                BufferedReader mBufferedReader = new BufferedReader(mFileReader);
                String line;
                while ((line = mBufferedReader.readLine()) != null) {
                    text.append(line);
                }
                mBufferedReader.close();

                return text.toString();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }


    /**
     * Stored in whole seconds, the unit shouldRefreshMajor compares in.
     */
    public void setMajorTime() {
        SecurePreferences sp = new SecurePreferences(this);
        sp.edit().putLong("major_file_time", (System.currentTimeMillis() / 1000L)).apply();
    }

    public long getMajorTime() {
        SecurePreferences sp = new SecurePreferences(this);
        // Defaulting to the current time makes a missing value count as a fresh download.
        return sp.getLong("major_file_time", (System.currentTimeMillis() / 1000L));
    }

    /**
     * Stale once more than 1800 seconds have passed: with 1000 stored, a clock of 2800 gives 2800
     * > 2800, false, and 2801 gives true.
     */
    public boolean shouldRefreshMajor() {
        int MAJOR_REFRESH_SECONDS = (60 * 30);
        return (System.currentTimeMillis()/1000) > (getMajorTime() + MAJOR_REFRESH_SECONDS);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.menu_refresh_major:
                // Forces a download whatever the cache age; the new task takes the place of mTask.
                mTask = new parseFile();
                mTask.execute(true);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_major_competition_activity, menu);
        MenuItem refresh = menu.findItem(R.id.menu_refresh_major);

        // The refresh icon is drawn from an icon font, tinted and sized for the action bar.
        IconDrawable id_refresh =
                new IconDrawable(this, Iconify.IconValue.md_refresh)
                        .colorRes(R.color.md_divider_white)
                        .actionBarSize();
        refresh.setIcon(id_refresh);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A cancelled task never reaches onPostExecute, so the task is cancelled only when the
        // screen is destroyed; a paused screen lets it finish and fill the list.
        if (mTask != null && mTask.getStatus() != AsyncTask.Status.FINISHED) {
            mTask.cancel(true);
        }
    }

    // AsyncTask For Parsing Major JSON File

    private class parseFile extends AsyncTask<Boolean, Void, Void> {

        /**
         * Dismissed in onPostExecute; non-cancelable, so it blocks the screen until then.
         */
        MaterialDialog pd;
        /**
         * success and error carry the outcome from doInBackground to onPostExecute.
         */
        boolean success = true;
        String error = "";
        /**
         * Filled on the background thread and copied into mcData only on the UI thread.
         */
        ArrayList<MajorCompetitionTeam> teams = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd = new MaterialDialog.Builder(MajorCompetitionActivity.this)
                    .title(R.string.major_progress_brackets)
                    .theme(Theme.LIGHT)
                    .progress(true, 0)
                    .cancelable(false)
                    .build();
            pd.show();
        }


        @Override
        protected Void doInBackground(Boolean... params) {
            String data;
            // true means download; false reads the cached file only.
            if (params[0]) {
                Log.e("parseFile", "Getting new data");
                Future<String> s = Ion.with(MajorCompetitionActivity.this)
                        .load("http://majordata.example/csgohub/eslone.php")
                        .asString();
                try {
                    // get blocks this background thread until Ion finishes; on success the text is
                    // cached and timestamped, so a launch within the next 30 minutes reads the
                    // file instead.
                    data = s.get();
                    setMajorFile(data);
                    setMajorTime();
                } catch (Exception e) {
                    // A failed download still reads the cache, but with success now false the
                    // check below skips parsing, so the list comes out empty and the message is
                    // shown in a toast.
                    success = false;
                    error = e.getMessage();
                    e.printStackTrace();
                    data = getMajorFile();
                }
            } else {
                data = getMajorFile();
            }

            // With no failure and empty text, nothing is parsed, error stays empty, and the list
            // is cleared without a toast.
            if (success && !data.equals("")) {
                Log.e("Data", data);
                // Begin parsing
                try {
                    // Create JSONObject from data string
                    JSONObject mainObj = new JSONObject(data);
                    // Expects {"teams":[{"teamOne":{...},"teamTwo":{...}}]}. Any missing key
                    // throws, which ends the loop. Entries added before that stay in the list.
                    JSONArray items = mainObj.getJSONArray("teams");
                    // Each element holds both teams of one pairing.
                    for (int i = 0; i < items.length(); i++) {
                        MajorCompetitionTeam mc = new MajorCompetitionTeam();

                        // Team One
                        Team teamOne = new Team();

                        JSONObject t1 = items.getJSONObject(i);
                        t1 = t1.getJSONObject("teamOne");
                        teamOne.setName(t1.getString("name"));
                        Log.e("Parsing", t1.getString("name"));
                        teamOne.setMcNotes(t1.getString("notes"));
                        teamOne.setImage(t1.getString("image"));
                        // getInt throws when position is missing or not numeric.
                        teamOne.setMcPosition(t1.getInt("position"));
                        teamOne.setMcGroup(t1.getString("group"));
                        teamOne.setMcNotes(t1.getString("notes"));
                        mc.setTeamOne(teamOne);

                        // TEAM TWO
                        Team teamTwo = new Team();
                        // The same array element is fetched again for the second team.
                        JSONObject t2 = items.getJSONObject(i);
                        t2 = t2.getJSONObject("teamTwo");
                        teamTwo.setName(t2.getString("name"));
                        teamTwo.setMcNotes(t2.getString("notes"));
                        teamTwo.setImage(t2.getString("image"));
                        teamTwo.setMcPosition(t2.getInt("position"));
                        Log.e("Parsing", t2.getString("name"));
                        mc.setTeamTwo(teamTwo);

                        // Reached only after both teams parse, so a failing entry is never added.
                        teams.add(mc);


                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // The parse message reaches the toast, and teams keeps what was parsed before
                    // the failure.
                    error = e.getMessage();
                    success = false;
                }
            } else {
                Log.e("Error", "Not success or file empty");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onPostExecute already runs on the UI thread, so runOnUiThread runs this Runnable at
            // once.
            runOnUiThread(new Runnable() {
                public void run() {
                    // A task cancelled after doInBackground returns changes neither the dialog nor
                    // the list here.
                    if (!isCancelled()) {
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                        // Any download or parse message is shown, even when some teams were
                        // parsed.
                        if (error.length() > 0) {
                            Toast.makeText(MajorCompetitionActivity.this,
                                    error,
                                    Toast.LENGTH_LONG).show();
                        }

                        // The shared list is refilled here on the UI thread, where the adapter
                        // showing it reads it, so repeated runs do not append duplicates.
                        mcData.clear();
                        mcData.addAll(teams);
                        // A new adapter is built and set on every load instead of notifying the
                        // existing one.
                        MajorCompetitionAdapter adapter = new MajorCompetitionAdapter(MajorCompetitionActivity.this, mcData);
                        lvMajorCompetition.setAdapter(adapter);

                    }
                }
            });
        }
    }



}
