/*
 * Shows the teams stored as favorites in the local database, and lets the user search for a team
 * and add it, remove one by long press, and refresh stored team statistics. Three AsyncTasks hand
 * work to each other. getCheckTeam searches and, when the user picks a team, marks it as a
 * favorite and starts getTeamInfo for it. getTeamInfo downloads statistics into the database and
 * then starts loadFavoriteTeams, which reads the favorites and rebinds the list. The shared data
 * list backs the adapter and the click handlers, and each completed load replaces it.
 */
package dev.fenbebex.csgohub.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.ion.Ion;
import com.malinskiy.materialicons.IconDrawable;
import com.malinskiy.materialicons.Iconify;
import com.melnykov.fab.FloatingActionButton;

import dev.fenbebex.csgohub.R;
import dev.fenbebex.csgohub.ToolBarBaseActivity;
import dev.fenbebex.csgohub.Utils;
import dev.fenbebex.csgohub.adapter.FavoriteTeamAdapter;
import dev.fenbebex.csgohub.classes.SQLFunctions;
import dev.fenbebex.csgohub.classes.Team;
import dev.fenbebex.csgohub.classes.TeamInfo;

import java.util.ArrayList;

import org.json.JSONObject;

public class FavoriteTeamsActivity extends ToolBarBaseActivity {
    /**
     * Holds the current favorites load. onDestroy cancels only this task, and each reload replaces
     * it with a new one.
     */
    loadFavoriteTeams mTask;
    /**
     * The search and statistics tasks are kept only as references, and onDestroy does not cancel
     * them.
     */
    getCheckTeam mGetCheckTeam;
    getTeamInfo mGetTeamInfo;

    /**
     * Holds the favorites shown in the list. The click handlers index into it by position,
     * getTeamInfo iterates it on a background thread, and loadFavoriteTeams replaces it with each
     * fresh result.
     */
    ArrayList<Team> data = new ArrayList<>();
    private FavoriteTeamAdapter adapter;

    /**
     * Filled by ButterKnife.inject in onCreate, so both views are null before that call.
     */
    @InjectView(R.id.lvFavoriteTeam)
    ListView lvFavoriteTeam;

    @InjectView(R.id.fab)
    FloatingActionButton fab;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is intercepted, not key auto-repeat. It is handed to
        // Utils.exitConfirmation and consumed by returning true, so the default back handling does
        // not run.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            new Utils(FavoriteTeamsActivity.this).exitConfirmation();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_teams);

        // Must run after setContentView and before the view fields are used below, because it
        // fills lvFavoriteTeam and fab from the inflated layout.
        ButterKnife.inject(this);

        getSupportActionBar().setTitle("Favorite Teams");

        // Links the button to the list's scrolling.
        fab.attachToListView(lvFavoriteTeam);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchTeamDialog();
            }
        });
        lvFavoriteTeam.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes data, the same list the adapter was built on, so the opened
                // screen receives the clicked team's database id and name.
                startActivity(new Intent(FavoriteTeamsActivity.this, TeamPreviousMatchesActivity.class).putExtra("teamDbId", data.get(position).getId()).putExtra("teamName", data.get(position).getName()));
            }
        });

        // The first load only reads the database; no network request is made until a search or a
        // refresh.
        mTask = null;
        mTask = new loadFavoriteTeams();
        mTask.execute();
    }

    private void showSearchTeamDialog() {
        final MaterialDialog md = new MaterialDialog.Builder(FavoriteTeamsActivity.this)
                .title("Search Team")
                .customView(R.layout.activity_favorite_team_dialog_add_new, true)
                .positiveText(R.string.team_search_name)
                .negativeText("Cancel")
                .theme(Theme.LIGHT)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        EditText etFavoriteTeamName = (EditText) dialog.getCustomView().findViewById(R.id.etFavoriteTeamName);
                        // The text is trimmed so surrounding spaces are not sent; typing " abc "
                        // searches for "abc".
                        String inputName = etFavoriteTeamName.getText().toString().trim();
                        mGetCheckTeam = null;
                        mGetCheckTeam = new getCheckTeam();
                        mGetCheckTeam.execute(inputName);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                    }
                }).build();

        // Captured once so the text watcher can toggle it on and off.
        final View positiveAction = md.getActionButton(DialogAction.POSITIVE);

        //noinspection ConstantConditions
        EditText etFavoriteTeamName = (EditText) md.getCustomView().findViewById(R.id.etFavoriteTeamName);
        etFavoriteTeamName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is enabled only when the text has a non-blank character, so a field
                // of spaces alone cannot start a search.
                positiveAction.setEnabled(s.toString().trim().length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        md.show();
        // Disabled after show so the dialog opens with the search button off until something is
        // typed.
        positiveAction.setEnabled(false);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the list load is cancelled, when the screen is closed; a pause lets it finish and
        // bind the list.
        if (mTask != null && mTask.getStatus() != android.os.AsyncTask.Status.FINISHED) {
            mTask.cancel(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_refresh_major:
                // Refresh happens only when favorites are loaded. The empty argument tells
                // getTeamInfo to update every favorite rather than a single team.
                if (data.size() > 0){
                    mGetTeamInfo = new getTeamInfo();
                    mGetTeamInfo.execute("");
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_major_competition_activity, menu);

        menu.findItem(R.id.menu_refresh_major).setIcon(
                new IconDrawable(this, Iconify.IconValue.md_refresh)
                        .colorRes(R.color.md_divider_white)
                        .actionBarSize());

        return true;
    }

    /**
     * Downloads team statistics into the database while a progress dialog is shown, then reloads
     * the favorites.
     */
    private class getTeamInfo extends AsyncTask<String, Void, Void>{
        MaterialDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // cancelable(false) keeps this dialog up until onPostExecute dismisses it.
            pd = new MaterialDialog.Builder(FavoriteTeamsActivity.this)
                    .cancelable(false)
                    .progress(true, 0)
                    .content(R.string.favorite_team_retreiving_info)
                    .theme(Theme.LIGHT)
                    .title(R.string.favorite_team_retreiving_info)
                    .build();
            pd.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            // An empty id refreshes every favorite team, otherwise only the given one
            if (params[0].trim().equals("")){
                if (data.size() > 0){
                    for (Team item : data){
                        try{
                            // result.get() below blocks this background thread until the response
                            // arrives.
                            Future<String> result = Ion.with(FavoriteTeamsActivity.this)
                                    .load("http://api.example/csgohub/api.php?type=teamInfo&id=" + item.getWebId().trim())
                                    .asString();

                            String getInfo = result.get();
                            // An empty response is skipped, and that team's stored statistics stay
                            // as they were.
                            if (!getInfo.equals("")) {
                                JSONObject jObject = new JSONObject(getInfo);
                                // getJSONObject throws if "items" is absent; the catch below then
                                // skips only this team.
                                JSONObject jItems = jObject.getJSONObject("items");

                                // Each of the five keys that is missing from the response is
                                // stored as an empty string rather than left unset.
                                TeamInfo teamInfo = new TeamInfo();
                                if (jItems.has("maps_played"))
                                    teamInfo.setMapsPlayed(jItems.getString("maps_played"));
                                else
                                    teamInfo.setMapsPlayed("");

                                if (jItems.has("wdl"))
                                    teamInfo.setWdl(jItems.getString("wdl"));
                                else
                                    teamInfo.setWdl("");

                                if (jItems.has("kd"))
                                    teamInfo.setKd(jItems.getString("kd"));
                                else
                                    teamInfo.setKd("");

                                if (jItems.has("best_player"))
                                    teamInfo.setBestPlayer(jItems.getString("best_player"));
                                else
                                    teamInfo.setBestPlayer("");

                                if (jItems.has("best_player_ratio"))
                                    teamInfo.setBestPlayerRatio(jItems.getString("best_player_ratio"));
                                else
                                    teamInfo.setBestPlayerRatio("");

                                // The database is opened and closed around each single update.
                                SQLFunctions sql = new SQLFunctions(FavoriteTeamsActivity.this);
                                sql.open();
                                sql.updateTeamInfo(item.getWebId().trim(), teamInfo);
                                sql.close();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }
            else{
                // This single-team path runs after a search pick; its parsing mirrors the loop
                // above.
                try{
                    Future<String> result = Ion.with(FavoriteTeamsActivity.this)
                            .load("http://api.example/csgohub/api.php?type=teamInfo&id=" + params[0].trim())
                            .asString();

                    String getInfo = result.get();
                    if (!getInfo.equals("")) {
                        JSONObject jObject = new JSONObject(getInfo);
                        JSONObject jItems = jObject.getJSONObject("items");

                        TeamInfo teamInfo = new TeamInfo();
                        if (jItems.has("maps_played"))
                            teamInfo.setMapsPlayed(jItems.getString("maps_played"));
                        else
                            teamInfo.setMapsPlayed("");

                        if (jItems.has("wdl"))
                            teamInfo.setWdl(jItems.getString("wdl"));
                        else
                            teamInfo.setWdl("");

                        if (jItems.has("kd"))
                            teamInfo.setKd(jItems.getString("kd"));
                        else
                            teamInfo.setKd("");

                        if (jItems.has("best_player"))
                            teamInfo.setBestPlayer(jItems.getString("best_player"));
                        else
                            teamInfo.setBestPlayer("");

                        if (jItems.has("best_player_ratio"))
                            teamInfo.setBestPlayerRatio(jItems.getString("best_player_ratio"));
                        else
                            teamInfo.setBestPlayerRatio("");


                        SQLFunctions sql = new SQLFunctions(FavoriteTeamsActivity.this);
                        sql.open();
                        // The trimmed web id selects both the request and the row to update.
                        sql.updateTeamInfo(params[0].trim(), teamInfo);
                        sql.close();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Dismissed first, so the progress dialog closes before the reload starts.
            if (pd != null && pd.isShowing())
                pd.dismiss();

            super.onPostExecute(aVoid);
            // Reloading replaces mTask, so onDestroy cancels this new load rather than an earlier
            // one.
            if (!isCancelled()){
                mTask = null;
                mTask = new loadFavoriteTeams();
                mTask.execute();
            }
        }
    }

    /**
     * Searches teams by name and offers the matches in a list dialog; picking one makes it a
     * favorite.
     */
    private class getCheckTeam extends AsyncTask<String, Void, Void>{
        MaterialDialog pd;
        /**
         * Holds the search results and shadows the activity's favorites list inside this task, so
         * the selection callback below reads matches, not favorites.
         */
        ArrayList<Team> data = new ArrayList<>();
        ArrayList<String> dataName = new ArrayList<>();
        /**
         * Built only when matches exist and stays null otherwise, which is the case the toast
         * handles.
         */
        CharSequence[] dataNameChar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new MaterialDialog.Builder(FavoriteTeamsActivity.this)
                    .title("Searching for team..")
                    .theme(Theme.LIGHT)
                    .content(R.string.please_wait)
                    .progress(true, 0)
                    .build();
            pd.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            // The name lookup runs on the background thread through Utils.getCheckTeamsName.
            data = new Utils(FavoriteTeamsActivity.this).getCheckTeamsName(params[0]);
            if (data.size() > 0){
                for (Team item : data){
                    dataName.add(item.getName());
                }
                dataNameChar = dataName.toArray(new CharSequence[dataName.size()]);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (pd != null && pd.isShowing())
                pd.dismiss();

            FavoriteTeamsActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(!isCancelled()){
                        if (data != null && data.size() > 0) {
                            new MaterialDialog.Builder(FavoriteTeamsActivity.this)
                                    .title(R.string.favorite_team_dialog_text_searched)
                                    .items(dataNameChar)
                                    .theme(Theme.LIGHT)
                                    .itemsCallback(new MaterialDialog.ListCallback() {
                                        @Override
                                        public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                            SQLFunctions sql = new SQLFunctions(FavoriteTeamsActivity.this);
                                            sql.open();
                                            // A team already in the database only has its favorite
                                            // flag set to "1"; a new team is inserted first and
                                            // then flagged.
                                            if (sql.checkTeamExist(data.get(which).getWebId())){
                                                sql.updateFavoriteTeam(data.get(which).getWebId(), "1");
                                            }
                                            else{
                                                sql.addTeam(data.get(which));
                                                sql.updateFavoriteTeam(data.get(which).getWebId(), "1");
                                            }
                                            sql.close();

                                            // Fetching the picked team's statistics ends in a
                                            // reload, and that reload is what makes the new
                                            // favorite appear in the list.
                                            mGetTeamInfo = null;
                                            mGetTeamInfo = new getTeamInfo();
                                            mGetTeamInfo.execute(data.get(which).getWebId());
                                        }
                                    })
                                    .show();
                        }
                        else{
                            // Reached when the lookup returned no teams.
                            Toast.makeText(FavoriteTeamsActivity.this, "No teams found", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Reads the favorite teams from the database off the UI thread and rebinds the list with them.
     */
    private class loadFavoriteTeams extends AsyncTask<Void, Void, Void>{
        ArrayList<Team> loaded;

        @Override
        protected Void doInBackground(Void... params) {
            SQLFunctions sql = new SQLFunctions(FavoriteTeamsActivity.this);
            sql.open();
            // The result is held in a field until onPostExecute swaps it into data.
            loaded = sql.getFavoriteTeams();
            sql.close();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            FavoriteTeamsActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isCancelled()){
                        Log.e("FavoriteTeam", "Not cancelled");
                        // Clearing the old list also empties the adapter still attached to it,
                        // which the empty branch below relies on.
                        if(data.size() > 0){
                            data.clear();
                        }
                        // From here on, data refers to the freshly loaded list, and the click
                        // handlers resolve positions against it.
                        data = loaded;
                        if (data.size() > 0){
                            Log.e("FavoriteTeam", "More than 0");
                            // A new adapter is created for each non-empty load, because data is
                            // now a different list object from the one the previous adapter holds.
                            adapter = new FavoriteTeamAdapter(FavoriteTeamsActivity.this, data);
                            lvFavoriteTeam.setAdapter(adapter);
                            lvFavoriteTeam.setVisibility(View.VISIBLE);

                            // Registered again on every non-empty load; position is looked up in
                            // data at the time of the long press.
                            lvFavoriteTeam.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                                @Override
                                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                                    MaterialDialog pd = new MaterialDialog.Builder(FavoriteTeamsActivity.this)
                                            .theme(Theme.LIGHT)
                                            .title(R.string.favorite_team_delete_title)
                                            .content(R.string.favorite_team_delete_content)
                                            .cancelable(false)
                                            .positiveText(R.string.yes)
                                            .negativeText(R.string.no)
                                            .callback(new MaterialDialog.ButtonCallback() {
                                                @Override
                                                public void onPositive(MaterialDialog dialog) {
                                                    super.onPositive(dialog);
                                                    SQLFunctions sql = new SQLFunctions(FavoriteTeamsActivity.this);
                                                    sql.open();
                                                    // Sets the favorite flag to "0", the same flag a
                                                    // search pick sets to "1", and the fresh load that
                                                    // follows rebinds the list.
                                                    sql.updateFavoriteTeam(data.get(position).getWebId(), "0");
                                                    sql.close();

                                                    mTask = null;
                                                    mTask = new loadFavoriteTeams();
                                                    mTask.execute();
                                                }

                                                @Override
                                                public void onNegative(MaterialDialog dialog) {
                                                    super.onNegative(dialog);
                                                }
                                            }).build();
                                    pd.show();
                                    return true;
                                }
                            });
                        }
                        else{
                            // With no favorites the list is hidden, and the old adapter, whose
                            // list was cleared above, is notified so it shows nothing.
                            lvFavoriteTeam.setVisibility(View.INVISIBLE);
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                            Log.e("Data", "EMPTY?!");
                        }
                    }
                }
            });
        }
    }
}
