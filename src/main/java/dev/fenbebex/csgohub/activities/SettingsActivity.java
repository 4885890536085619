/*
 * Shows the app's settings screen. onCreate makes the toolbar the action bar with an Up button,
 * then posts a transaction that places SettingsFragment in preference_container. The fragment
 * loads its preferences from XML, finds the entries, sets their enabled state from registration
 * status and stored values, and attaches click and change listeners. Push toggles, unregistering
 * and the changelog each run as an AsyncTask: onPreExecute shows a non-cancelable progress dialog,
 * doInBackground calls a Utils method on appContext, and onPostExecute dismisses the dialog and
 * applies the string result to the checkboxes or shows it in a dialog or toast. The listeners and
 * tasks share the fragment's preference fields and isRegistered, which onCreate sets.
 */
package dev.fenbebex.csgohub.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v4.preference.PreferenceFragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.securepreferences.SecurePreferences;

import dev.fenbebex.csgohub.R;
import dev.fenbebex.csgohub.Utils;
import dev.fenbebex.csgohub.classes.SQLFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Activity that only owns the toolbar and the fragment container; all settings logic lives in
 * SettingsFragment, and the Up button closes the screen.
 */
public class SettingsActivity extends ActionBarActivity {

    /**
     * Filled by ButterKnife.inject in onCreate with the view of id toolbar; null before that call
     * and after a reset.
     */
    @InjectView(R.id.toolbar) Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Has to follow setContentView, as the required toolbar view is looked up in the layout
        // inflated there.
        ButterKnife.inject(this);
        // The three calls below act on the action bar that this call installs from the toolbar.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Settings");

        // Display the fragment as the main content.
        handler.post(new Runnable() {
            @Override
            public void run() {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.preference_container, new SettingsFragment())
                        .commit();
            }
        });
    }

    // Handler for running FragmentTransactions asynchronously
    private final Handler handler = new Handler();

    /**
     * Public and static so the framework can re-create it without an activity instance. Its
     * onCreate does all setup, and the inner tasks update the preference fields below from
     * onPostExecute.
     */
    public static class SettingsFragment extends PreferenceFragment {
        /**
         * Opened on the activity in onCreate; unregisterUser uses it to reset signup_confirmed to
         * "0" after a successful unregister.
         */
        SecurePreferences sp;
        /**
         * The tasks' background work uses this, as getActivity() is null once a rotation has
         * replaced this fragment.
         */
        Context appContext;
        /**
         * The register entry; onCreate and unregisterUser switch its title and summary to match
         * isRegistered, and its click action depends on that flag.
         */
        Preference pref_push_notification_register;
        /**
         * Looked up once in onCreate by key. Each key must exist in settings_fragment, since
         * findPreference gives null for an unknown key and the following calls on the field would
         * throw.
         */
        CheckBoxPreference pref_update_match_timing, pref_push_only_favorite_teams, pref_notifications_compact,
                pref_push_new_match, pref_csgolounge_push;
        /**
         * True only after onCreate found the user fully registered; a successful unregisterUser
         * sets it back to false. The register entry's click listener branches on it.
         */
        boolean isRegistered = false;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must run before any findPreference call, which searches the hierarchy loaded here.
            addPreferencesFromResource(R.xml.settings_fragment);
            sp = new SecurePreferences(getActivity());
            // Kept as the application context, which stays valid after the activity that created
            // this fragment is destroyed.
            appContext = getActivity().getApplicationContext();

            pref_push_only_favorite_teams = (CheckBoxPreference) findPreference("pref_push_only_favorite_teams");
            pref_update_match_timing = (CheckBoxPreference) findPreference("pref_update_match_timing");
            pref_notifications_compact = (CheckBoxPreference) findPreference("pref_notifications_compact");
            pref_push_new_match = (CheckBoxPreference) findPreference("pref_push_new_match");
            pref_csgolounge_push = (CheckBoxPreference) findPreference("pref_csgolounge_push");
            // Returning false leaves the checkbox as it was. The server call follows, and only its
            // success sets the new value; on failure its message is shown.
            pref_csgolounge_push.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // A CheckBoxPreference passes a Boolean, so its text is "true" or "false"; the
                    // task receives the requested state.
                    if (newValue.toString().equals("true")) {
                        new toggleCSGOLoungePushNotification().execute(true);
                    } else {
                        new toggleCSGOLoungePushNotification().execute(false);
                    }

                    return false;
                }
            });

            // The three dependent settings are enabled or disabled at once, before the server
            // answers; only the checkbox itself waits for the task. Example: checking it enables
            // the three entries and starts the task with true, which checks the box if the result
            // is "success".
            pref_push_new_match.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (newValue.toString().equals("true")) {
                        pref_update_match_timing.setEnabled(true);
                        pref_push_only_favorite_teams.setEnabled(true);
                        pref_notifications_compact.setEnabled(true);
                        new toggleMatchPushNotification().execute(true);
                    } else {
                        pref_push_only_favorite_teams.setEnabled(false);
                        pref_update_match_timing.setEnabled(false);
                        pref_notifications_compact.setEnabled(false);
                        new toggleMatchPushNotification().execute(false);
                    }

                    // As with the lounge toggle, false keeps the checkbox unchanged until the
                    // task's onPostExecute sets it.
                    return false;
                }
            });

            // disable the push notification settings if not registered
            if (!new Utils(getActivity()).checkIfFullyRegistered()) {
                pref_push_only_favorite_teams.setEnabled(false);
                pref_update_match_timing.setEnabled(false);
                pref_push_new_match.setEnabled(false);
                pref_notifications_compact.setEnabled(false);
                pref_csgolounge_push.setEnabled(false);
            }

            // enable the dependent settings if new match push notifs are active
            if (PreferenceManager.getDefaultSharedPreferences(getActivity()).
                    getBoolean("pref_push_new_match", false)) {
                pref_update_match_timing.setEnabled(true);
                pref_push_only_favorite_teams.setEnabled(true);
                pref_notifications_compact.setEnabled(true);
            }

            pref_push_notification_register = findPreference("pref_push_notification_register");
            // When fully registered, the entry becomes the unregister action; otherwise it keeps
            // the register title and summary from the XML.
            if (new Utils(getActivity()).checkIfFullyRegistered()) {
                isRegistered = true;
                pref_push_notification_register.setTitle(R.string.settings_push_notification_unregister_title);
                pref_push_notification_register.setSummary(R.string.settings_push_notification_unregister_summary);
            }

            pref_push_notification_register.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Registered users are unregistered on the server; otherwise signup_confirmed
                    // is reset to "0", the welcome screen starts and this activity finishes, so
                    // signup runs again.
                    if (isRegistered) {
                        new unregisterUser().execute();
                    } else {
                        new SecurePreferences(getActivity()).edit().putString("signup_confirmed", "0").commit();
                        startActivity(new Intent(getActivity(), WelcomeScreenActivity.class));
                        getActivity().finish();
                    }

                    // Returning true marks the click as handled.
                    return true;
                }
            });
            // Same reset as the unregistered branch above, taken whatever the registration state,
            // so the welcome flow starts again.
            Preference pref_restart_tutorial = findPreference("pref_restart_tutorial");
            pref_restart_tutorial.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    new SecurePreferences(getActivity()).edit().putString("signup_confirmed", "0").commit();
                    startActivity(new Intent(getActivity(), WelcomeScreenActivity.class));
                    getActivity().finish();

                    return true;
                }
            });

            Preference pref_changelog = findPreference("pref_changelog");
            pref_changelog.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The changelog is fetched on a worker thread; the task shows it when done.
                    new viewChangelog().execute();
                    return true;
                }
            });

            Preference pref_email_debug = findPreference("pref_email_debug");
            pref_email_debug.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Setup for Feedback email
                    String subject = "1HP Debug Log";
                    // The body carries the unique and GCM ids from Utils, followed by the kernel
                    // version from os.version with the build's incremental id, the Android release
                    // with its SDK level, and the device, model and product names.
                    String extra = "Unique ID: " + new Utils(getActivity()).getUniqueId() + "\nGCM ID: "
                            + new Utils(getActivity()).getGCMId() + "\n\nDebug-infos:";
                    extra += "\n OS Version: " + System.getProperty("os.version") + "(" + android.os.Build.VERSION.INCREMENTAL
                            + ")";
                    extra += "\n OS API Level: " + android.os.Build.VERSION.RELEASE + "(" + android.os.Build.VERSION.SDK_INT
                            + ")";
                    extra += "\n Device: " + android.os.Build.DEVICE;
                    extra += "\n Model (and Product): " + android.os.Build.MODEL + " (" + android.os.Build.PRODUCT + ")";

                    // ACTION_SENDTO with a mailto URI only matches email apps, and the chooser
                    // lets the user pick one; subject and body are prefilled from the extras.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto", "debug@app.example", null));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    emailIntent.putExtra(Intent.EXTRA_TEXT, extra);
                    startActivity(Intent.createChooser(emailIntent, "Send email..."));

                    return true;
                }
            });
            Preference prefNewsSources = findPreference("pref_news_sources");
            prefNewsSources.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    ArrayList<Integer> selected = new ArrayList<>();
                    // Stored code: 0 selects the first source only, 1 the second only, any other
                    // value both. Example: a stored 2 hits default and preselects {0, 1}.
                    int whichSelected = new Utils(getActivity()).getNewsSources();
                    // default is written first but still only runs when neither case matches.
                    switch (whichSelected) {
                        default:
                            selected.add(0);
                            selected.add(1);
                            break;
                        case 0:
                            selected.add(0);
                            break;
                        case 1:
                            selected.add(1);
                    }

                    // toArray fills the presized array; the dialog takes the preselected indexes
                    // as an Integer array.
                    Integer[] mSelected = new Integer[selected.size()];
                    mSelected = selected.toArray(mSelected);

                    new MaterialDialog.Builder(getActivity())
                            .title(R.string.news_sources_title)
                            .theme(Theme.LIGHT)
                            .items(R.array.news_sources)
                            .itemsCallbackMultiChoice(mSelected, new MaterialDialog.ListCallbackMultiChoice() {
                                @Override
                                public boolean onSelection(MaterialDialog dialog, Integer[] which,
                                                           CharSequence[] text) {
                                    Utils u = new Utils(getActivity());
                                    // which = array of newly selected items
                                    List<Integer> values = Arrays.asList(which);
                                    // Only item 0 checked stores 0 and only item 1 stores 1; both
                                    // or none store 2. Example: unchecking both stores 2, so the
                                    // next opening preselects both sources.
                                    if (values.contains(0) && !values.contains(1)) {
                                        u.setNewsSources(0);
                                    } else if (values.contains(1) && !values.contains(0)) {
                                        u.setNewsSources(1);
                                    } else {
                                        u.setNewsSources(2);
                                    }

                                    // The feed is not reloaded here, hence the hint.
                                    Toast.makeText(getActivity(), "Pull to refresh the news feed", Toast.LENGTH_LONG).show();

                                    return true;
                                }
                            })
                            .positiveText(R.string.okay)
                            .show();
                    return true;
                }
            });

            Preference prefVideosSources = findPreference("pref_videos_sources");
            prefVideosSources.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    String[] fullSources = getResources().getStringArray(R.array.videos_sources);
                    // A list copy gives index lookup for the saved names and is final so the
                    // dialog callback can map indexes back to names.
                    final ArrayList<String> fullSourcesArrayList = new ArrayList<>(Arrays.asList(fullSources));
                    ArrayList<String> selected = new Utils(getActivity()).getVideosSources();
                    Integer[] mSelected;
                    // Saved sources are names; each is turned into its position in the
                    // videos_sources array. Example: saved ["B"] with array ["A", "B"] gives {1}.
                    // A saved name missing from the array gives no index.
                    if (selected != null && selected.size() > 0) {
                        ArrayList<Integer> toConvert = new ArrayList<>();
                        for (int i = 0; i < fullSourcesArrayList.size(); i++) {
                            for (String str: selected) {
                                if (str.equals(fullSourcesArrayList.get(i))) {
                                    toConvert.add(i);
                                }
                            }
                        }
                        mSelected = new Integer[toConvert.size()];
                        mSelected = toConvert.toArray(mSelected);
                    } else {
                        // With nothing saved, positions 0 to 7 start checked.
                        mSelected = new Integer[]{0, 1, 2, 3, 4, 5, 6, 7};
                    }


                    new MaterialDialog.Builder(getActivity())
                            .theme(Theme.LIGHT)
                            .title(R.string.videos_sources_title)
                            .items(R.array.videos_sources)
                            .itemsCallbackMultiChoice(mSelected, new MaterialDialog.ListCallbackMultiChoice() {
                                @Override
                                public boolean onSelection(MaterialDialog dialog, Integer[] which,
                                                           CharSequence[] text) {
                                    Utils u = new Utils(getActivity());
                                    // which = array of newly selected items
                                    List<Integer> values = Arrays.asList(which);
                                    // Checked indexes go back to names in the order of which, and
                                    // names rather than positions are saved. Checking nothing
                                    // saves an empty list, which the code above treats like no
                                    // saved value when it comes back empty or null.
                                    ArrayList<String> data = new ArrayList<String>();
                                    for (Integer value: values) {
                                        data.add(fullSourcesArrayList.get(value));
                                    }

                                    u.setVideosSources(data);

                                    Toast.makeText(getActivity(), "Pull to refresh the videos feed", Toast.LENGTH_LONG).show();

                                    return true;
                                }
                            })
                            .positiveText(R.string.okay)
                            .show();
                    return true;
                }
            });
        }

        /**
         * Sends the match push choice off the UI thread and then sets pref_push_new_match from the
         * result. The fields carry state between phases: pd from onPreExecute, subscribe and res
         * from doInBackground, all read in onPostExecute.
         */
        private class toggleMatchPushNotification extends AsyncTask<Boolean, Void, Void> {
            MaterialDialog pd;
            /**
             * "success" applies the requested state, any other text is shown as a toast, and null
             * leaves the checkbox as it was and shows nothing.
             */
            String res = "";
            boolean subscribe = false;

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // A fragment that a rotation replaced has no activity any more, and its dialog
                // went with the old one.
                if (getActivity() == null) {
                    return;
                }
                if (pd != null) {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                }

                // onPostExecute already runs on the UI thread, so runOnUiThread runs this at once.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (res != null) {
                            // setChecked from code does not call the change listener, so this does
                            // not start another task.
                            if (res.equals("success")) {
                                if (subscribe) {
                                    pref_push_new_match.setChecked(true);
                                } else {
                                    pref_push_new_match.setChecked(false);
                                }
                            } else {
                                Toast.makeText(getActivity(), res, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Built on the activity current when the task starts and cancelable(false), so the
                // user cannot close it before the task ends.
                pd = new MaterialDialog.Builder(getActivity())
                        .theme(Theme.LIGHT)
                        .content("Fragging terrorists..")
                        .progress(true, 0)
                        .cancelable(false)
                        .build();
                pd.show();
            }

            @Override
            protected Void doInBackground(Boolean... param) {
                // Every execute here passes exactly one Boolean.
                subscribe = param[0];
                // Runs on the worker thread; the string it returns becomes res for onPostExecute.
                res = new Utils(appContext).togglePushMatches(subscribe);
                return null;
            }
        }

        /**
         * Same flow as toggleMatchPushNotification for pref_csgolounge_push; the dependent match
         * settings are not touched.
         */
        private class toggleCSGOLoungePushNotification extends AsyncTask<Boolean, Void, Void> {
            MaterialDialog pd;
            String res = "";
            boolean subscribe = false;

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // A fragment that a rotation replaced has no activity any more, and its dialog
                // went with the old one.
                if (getActivity() == null) {
                    return;
                }
                if (pd != null) {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                }

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (res != null) {
                            if (res.equals("success")) {
                                if (subscribe) {
                                    pref_csgolounge_push.setChecked(true);
                                } else {
                                    pref_csgolounge_push.setChecked(false);
                                }
                            } else {
                                Toast.makeText(getActivity(), res, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pd = new MaterialDialog.Builder(getActivity())
                        .theme(Theme.LIGHT)
                        .content("Teamflashing in progress..")
                        .progress(true, 0)
                        .cancelable(false)
                        .build();
                pd.show();
            }

            @Override
            protected Void doInBackground(Boolean... param) {
                subscribe = param[0];
                res = new Utils(appContext).toggleCSGOLoungePushNotification(subscribe);

                return null;
            }
        }

        /**
         * Unregisters on the server. On success it clears local favourites and resets signup and
         * push state; on any other result it only shows a toast.
         */
        private class unregisterUser extends AsyncTask<Void, Void, Void> {
            MaterialDialog pd;
            /**
             * Holds the server result; onPostExecute compares it with "success" to pick the
             * cleanup or the failure toast.
             */
            String message = "";

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // A fragment that a rotation replaced has no activity any more, and its dialog
                // went with the old one.
                if (getActivity() == null) {
                    return;
                }
                if (pd != null) {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                }

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On success the local state follows the server: signup_confirmed goes to
                        // "0", the entry turns back into a register action, every push checkbox is
                        // disabled, and two tasks ask the server to turn both push types off.
                        if (message.equals("success")) {
                            sp.edit().putString("signup_confirmed", "0").commit();
                            isRegistered = false;
                            pref_push_notification_register.setTitle("Register for Push Notifications");
                            pref_push_notification_register.setSummary("");
                            // Each toggle task shows its own progress dialog; on "success" it sets
                            // its checkbox to false again, matching the setChecked calls here.
                            new toggleMatchPushNotification().execute(false);
                            pref_push_new_match.setEnabled(false);
                            pref_push_new_match.setChecked(false);
                            pref_update_match_timing.setEnabled(false);
                            pref_update_match_timing.setChecked(false);
                            pref_push_only_favorite_teams.setEnabled(false);
                            pref_notifications_compact.setEnabled(false);
                            pref_csgolounge_push.setChecked(false);
                            pref_csgolounge_push.setEnabled(false);
                            new toggleCSGOLoungePushNotification().execute(false);
                        } else {
                            Toast.makeText(getActivity(), "Failed to unregister. Please contact admin", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pd = new MaterialDialog.Builder(getActivity())
                        .theme(Theme.LIGHT)
                        .cancelable(false)
                        .progress(true, 0)
                        .content("Unregistering..")
                        .build();
                pd.show();
            }

            @Override
            protected Void doInBackground(Void... param) {
                // The local cleanup below runs only when the server has unregistered the user.
                message = new Utils(appContext).unregisterUser();

                // Writing the literal first keeps the test false, rather than throwing, when
                // message is null.
                if ("success".equals(message)) {
                    // Delete all saved favorite upcoming matches from the SQLite DB
                    SQLFunctions sql = new SQLFunctions(appContext);
                    // The database is opened for the delete and closed right after; the deletion
                    // runs on the worker thread.
                    sql.open();
                    sql.deleteAllUpcomingMatchesFavorite();
                    sql.close();
                }
                return null;
            }
        }

        /**
         * Fetches the changelog text and shows it as HTML in a dialog; an empty result means
         * failure and gives a toast.
         */
        private class viewChangelog extends AsyncTask<Void, Void, Void> {
            MaterialDialog pd;
            String message = "";

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // A fragment that a rotation replaced has no activity any more, and its dialog
                // went with the old one.
                if (getActivity() == null) {
                    return;
                }
                if (pd != null) {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                }

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!message.equals("")) {
                            // pd is reused for the changelog dialog once the progress dialog is
                            // dismissed; Html.fromHtml turns the markup into styled text.
                            pd = new MaterialDialog.Builder(getActivity())
                                    .theme(Theme.LIGHT)
                                    .content(Html.fromHtml(message))
                                    .positiveText("Okay")
                                    .build();
                            pd.show();
                        } else {
                            Toast.makeText(getActivity(), "Failed to get changelog. Please contact admin", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pd = new MaterialDialog.Builder(getActivity())
                        .cancelable(false)
                        .progress(true, 0)
                        .content("Getting changelog..")
                        .build();
                pd.show();
            }

            @Override
            protected Void doInBackground(Void... param) {
                // An empty string from Utils leads to the failure toast in onPostExecute.
                message = new Utils(appContext).viewChangelog();
                return null;
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // finish closes the screen and returns to whatever activity is below it in the task.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }

        // super still runs after finish; for other items it gives the default handling.
        return super.onOptionsItemSelected(item);
    }
}
