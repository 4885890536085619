/*
 * A screen that lists the Steam profiles stored in a local database, with their VAC and ban
 * status, and lets the user add, refresh and remove them. onCreate starts getVacProfilesList,
 * which reads the stored profiles and puts them in the list. The floating button opens a search
 * dialog whose text goes to getVacCheckProfile; accepting the found profile runs addVacProfile.
 * Tapping a row runs refreshSteamProfile, and long-pressing one asks before running
 * removeSteamProfile. Each of the three ends by starting getVacProfilesList again, and every
 * reload replaces the shared data list, the adapter and the row listeners.
 */
package dev.fenbebex.csgohub.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.koushikdutta.ion.Ion;
import com.melnykov.fab.FloatingActionButton;

import dev.fenbebex.csgohub.R;
import dev.fenbebex.csgohub.Utils;
import dev.fenbebex.csgohub.adapter.VacStatusAdapter;
import dev.fenbebex.csgohub.classes.SQLFunctions;
import dev.fenbebex.csgohub.classes.VacStatus;

import java.util.ArrayList;

/**
 * One field per task kind keeps the most recent task of that kind. Starting a new task overwrites
 * the field, so onDestroy can cancel only the newest one of each kind.
 */
public class VacListAllActivity extends ActionBarActivity {
    @InjectView(R.id.lvVacStatus) ListView lvVacStatus;
    @InjectView(R.id.fab) FloatingActionButton fab;
    @InjectView(R.id.toolbar) Toolbar toolbar;
    private VacStatusAdapter adapter;
    ArrayList<VacStatus> data = new ArrayList<>();
    getVacCheckProfile mTask;
    addVacProfile mAddVacProfile;
    refreshSteamProfile mRefreshProfile;
    removeSteamProfile mRemoveVacProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vac_status);
        ButterKnife.inject(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("VACation");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        ButterKnife.inject(this);
        // Links the floating button to scrolling of the list.
        fab.attachToListView(lvVacStatus);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddNewSteamProfileDialog();
            }
        });
        // The list has no adapter until this first load from the database finishes.
        new getVacProfilesList().execute();
    }

    /**
     * Builds the search dialog. Its search button is enabled only while the text field holds
     * non-blank text, and on press the typed text goes to getVacCheckProfile, which trims it
     * before the lookup.
     */
    private void showAddNewSteamProfileDialog() {
        MaterialDialog dialog = new MaterialDialog.Builder(this).title("Search Profile")
                .customView(R.layout.fragment_vac_status_dialog_add_new, true)
                .positiveText(R.string.vac_search_profile).negativeText("Cancel")
                .theme(Theme.LIGHT)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        String vanity = ((EditText) dialog.getCustomView().findViewById(R.id.etSteamProfileVanity)).getText().toString();
                        // The old reference is replaced without being cancelled, so an earlier
                        // search that is still running goes on to its own result dialog.
                        mTask = null;
                        mTask = new getVacCheckProfile();
                        mTask.execute(vanity);
                    }
                    @Override
                    public void onNegative(MaterialDialog dialog) {

                    }
                }).build();
        final View positiveAction = dialog.getActionButton(DialogAction.POSITIVE);
        EditText etSteamProfileVanity = (EditText) dialog.getCustomView().findViewById(R.id.etSteamProfileVanity);
        etSteamProfileVanity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Blank input keeps the button off: "   " trims to length 0 and disables it, while
                // " abc " trims to "abc" and enables it.
                positiveAction.setEnabled(charSequence.toString().trim().length() > 0);
            }
            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        dialog.show();
        // onTextChanged fires only on edits, so the button has to start out disabled here after
        // show.
        positiveAction.setEnabled(false); // disabled by default
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each running task is cancelled when the screen is destroyed; a paused screen lets them
        // finish. The isCancelled checks in their onPostExecute Runnables then stop any list
        // reload or dialog.
        if(mTask != null && mTask.getStatus() != AsyncTask.Status.FINISHED) {
            mTask.cancel(true);
        }
        if(mAddVacProfile != null && mAddVacProfile.getStatus() != AsyncTask.Status.FINISHED) {
            mAddVacProfile.cancel(true);
        }
        if(mRefreshProfile != null && mRefreshProfile.getStatus() != AsyncTask.Status.FINISHED) {
            mRefreshProfile.cancel(true);
        }
        if(mRemoveVacProfile != null && mRemoveVacProfile.getStatus() != AsyncTask.Status.FINISHED) {
            mRemoveVacProfile.cancel(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow, enabled in onCreate, closes the screen; the item is still passed on to
        // the superclass, whose result is returned.
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Looks up one profile by the text typed in the search dialog and shows a spinner dialog
     * meanwhile. The vac field is written in the background and read in onPostExecute; vacCheck's
     * return replaces the initial empty VacStatus and can be null.
     */
    private class getVacCheckProfile extends AsyncTask<String, Void, Void> {
        MaterialDialog pd;
        VacStatus vac = new VacStatus();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new MaterialDialog.Builder(VacListAllActivity.this)
                    .theme(Theme.LIGHT)
                    .title("Searching for profile..")
                    .content(R.string.please_wait)
                    .progress(true, 0)
                    .build();
            pd.show();
        }


        @Override
        protected Void doInBackground(String... strings) {
            // Only the first argument is used, and showAddNewSteamProfileDialog passes exactly one
            // string.
            vac = new Utils(VacListAllActivity.this).vacCheck(strings[0].trim());
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The spinner closes before either the result dialog or the "No profile found" toast
            // appears.
            if(pd != null && pd.isShowing())
                pd.dismiss();
            // onPostExecute already runs on the main thread, so runOnUiThread runs the Runnable at
            // once. Inside it, isCancelled refers to this task.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isCancelled()) {
                        // A null result or any success value other than "1" shows "No profile
                        // found".
                        if (vac != null && "1".equals(vac.getSuccess())) {
                            if (vac.getSuccess().equals("1")) {
                                // Accepting passes this same VacStatus object to addVacProfile, so
                                // the stored profile holds exactly what was shown.
                                MaterialDialog dialog = new MaterialDialog.Builder(VacListAllActivity.this)
                                        .theme(Theme.LIGHT)
                                        .title(vac.getNickname())
                                        .customView(R.layout.fragment_vac_status_dialog_profile, true)
                                        .positiveText(R.string.accept).negativeText(android.R.string.cancel)
                                        .callback(new MaterialDialog.ButtonCallback() {
                                            @Override
                                            public void onPositive(MaterialDialog dialog) {
                                                mAddVacProfile = null;
                                                mAddVacProfile = new addVacProfile();
                                                mAddVacProfile.execute(vac);
                                            }
                                            @Override
                                            public void onNegative(MaterialDialog dialog) {

                                            }
                                        }).build();
                                final View positiveAction = dialog.getActionButton(DialogAction.POSITIVE);
                                // Builds the HTML text that Html.fromHtml renders. For example, a
                                // banned profile gets "<b>VAC:</b> <font
                                // color='red'>Yes</font><br>", while an unbanned one gets
                                // "<b>VAC:</b> No<br>".
                                String profileStats = "";
                                profileStats += "<b>Vac Bans:</b> " + vac.getNumberOfVacBans() + "<br>";
                                profileStats += "<b>VAC:</b> " + (vac.getVacBanned() ? "<font color='red'>Yes</font><br>" : "No<br>");
                                profileStats += "<b>Market:</b> " + vac.getEconomyBan() + "<br>";
                                profileStats += "<b>Community:</b> " + (vac.getCommunityBanned() ? "<font color='red'>Yes</font><br>" : "No<br>");
                                profileStats += "<b>Created:</b> " + vac.getMemberSince() + "<br>";
                                ((TextView) dialog.getCustomView().findViewById(R.id.tvProfileStatus)).setText(Html.fromHtml(profileStats));
                                // Ion loads the avatar into the image view without blocking; the
                                // launcher icon shows while loading and stays if the load fails.
                                Ion.with((ImageView) dialog.getCustomView().findViewById(R.id.ivSteamProfilePicture))
                                        .placeholder(R.drawable.ic_launcher)
                                        .error(R.drawable.ic_launcher)
                                        .load(vac.getImage());
                                dialog.show();
                                // Enables the accept button once the dialog is shown.
                                positiveAction.setEnabled(true);
                            }
                        } else {
                            Toast.makeText(VacListAllActivity.this, "No profile found", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }


    }

    /**
     * Tracks the accepted profile and stores it, all on the background thread. The database is
     * opened and closed within the same call.
     */
    private class addVacProfile extends AsyncTask<VacStatus, Void, Void> {

        @Override
        protected Void doInBackground(VacStatus... vacStatusList) {
            VacStatus vac = vacStatusList[0];
            SQLFunctions sql = new SQLFunctions(VacListAllActivity.this); sql.open();
            // Only store the profile locally once tracking it succeeded.
            if(new Utils(VacListAllActivity.this).vacTrackProfile(vac))
                sql.addSteamVacProfile(vac);
            sql.close();
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(!isCancelled()) {
                        // Reloads from the database whether or not tracking succeeded. A profile
                        // that was not stored therefore just does not appear.
                        new getVacProfilesList().execute();
                    }
                }
            });

        }

    }

    /**
     * Checks an already listed profile again. It takes two strings, the Steam64 id and the row
     * index written as a string, because the task's parameter type is String.
     */
    private class refreshSteamProfile extends AsyncTask<String, Void, Void> {
        VacStatus vac = new VacStatus();
        int position = 0;
        @Override
        protected Void doInBackground(String... strings) {
            // The index arrives as text, so "3" becomes 3 here.
            position = Integer.parseInt(strings[1]);
            // Uses the same vacCheck lookup as the search, with the trimmed Steam64 id in place of
            // the typed text.
            vac = new Utils(VacListAllActivity.this).vacCheck(strings[0].trim());
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(!isCancelled()) {
                        // Only a successful lookup changes anything. A null result or another
                        // success value leaves the database and the list as they were, with no
                        // message shown.
                        if(vac != null && "1".equals(vac.getSuccess())) {
                            // The update is written inside the Runnable, and only after it is
                            // stored is the list reloaded so the row shows the new status.
                            SQLFunctions sql = new SQLFunctions(VacListAllActivity.this); sql.open();
                            sql.updateSteamVacProfile(vac);
                            sql.close();
                            new getVacProfilesList().execute();
                        }
                    }
                }
            });
        }
    }

    /**
     * Deletes one listed profile. The Integer argument is an index into data, the list behind the
     * row that was long-pressed.
     */
    private class removeSteamProfile extends AsyncTask<Integer, Void, Void> {
        int position = 0;
        @Override
        protected Void doInBackground(Integer... integer) {
            position = integer[0];
            SQLFunctions sql = new SQLFunctions(VacListAllActivity.this);
            sql.open();
            // The local row is removed first and the untrack call comes after it. The list is
            // reloaded in onPostExecute whatever that call does.
            sql.deleteSteamVacProfile(data.get(position));
            sql.close();
            new Utils(VacListAllActivity.this).vacUntrackProfile(data.get(position));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(!isCancelled()) {
                        new getVacProfilesList().execute();
                    }
                }
            });
        }
    }

    /**
     * Reads all stored profiles on the background thread into profiles. On the main thread it then
     * swaps the data list, builds a new adapter and attaches new tap and long-press listeners.
     */
    private class getVacProfilesList extends AsyncTask<String, Void, Void> {
        ArrayList<VacStatus> profiles;
        @Override
        protected Void doInBackground(String... strings) {
            SQLFunctions sql = new SQLFunctions(VacListAllActivity.this);
            sql.open();
            // Each load replaces the list object when it ends, together with the adapter, so
            // click and long-click indexes are read from the list on screen.
            profiles = sql.getSteamVacProfiles();
            sql.close();
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(!isCancelled()) {
                        // data is replaced before the adapter is built from it, so the index a
                        // listener receives matches the row the adapter shows.
                        data = profiles;
                        adapter = new VacStatusAdapter(VacListAllActivity.this, data);
                        lvVacStatus.setAdapter(adapter);
                        lvVacStatus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                // A tap on a row starts a refresh for that row's profile, passing
                                // its Steam64 id and the index as a string.
                                VacStatus vac = data.get(position);
                                mRefreshProfile = null;
                                mRefreshProfile = new refreshSteamProfile();
                                mRefreshProfile.execute(vac.getSteam64(), "" + position);
                            }
                        });
                        lvVacStatus.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                            @Override
                            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id) {
                                // The index comes from the long press itself, and the dialog shows
                                // the nickname of the profile at that index.
                                VacStatus vac = data.get(position);
                                MaterialDialog dialog = new MaterialDialog.Builder(VacListAllActivity.this)
                                        .title("Delete").theme(Theme.LIGHT).content("Delete user : " + vac.getNickname() + "?")
                                        .positiveText(android.R.string.ok).negativeText(android.R.string.cancel)
                                        .callback(new MaterialDialog.ButtonCallback() {
                                            @Override
                                            public void onPositive(MaterialDialog dialog) {
                                                mRemoveVacProfile = null;
                                                mRemoveVacProfile = new removeSteamProfile();
                                                // position is final, so the callback deletes the row
                                                // that was long-pressed even though it runs later.
                                                mRemoveVacProfile.execute(position);
                                            }
                                            @Override
                                            public void onNegative(MaterialDialog dialog) {

                                            }
                                        }).build();
                                dialog.show();
                                // Returning true consumes the long press, so the tap listener does
                                // not also start a refresh.
                                return true;
                            }
                        });
                    }
                }
            });
        }
    }


}
