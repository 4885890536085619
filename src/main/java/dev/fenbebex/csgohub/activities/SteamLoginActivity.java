/*
 * Signs the user in to Steam and saves the profile through Utils, then opens the user profile
 * screen. In web mode a WebView runs an OpenID checkid_setup request against Steam. The client
 * catches the redirect to RETURN_TO and pulls the 64-bit id out of openid.claimed_id. In manual
 * mode a dialog asks for an id or custom URL name instead. Both paths end in the loadSteamProfile
 * task, kept in mTask so onDestroy can cancel it. Failure in web mode closes the screen, while
 * manual mode reopens the dialog.
 */
package dev.fenbebex.csgohub.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.github.koraktor.steamcondenser.steam.community.SteamId;
import com.google.gson.Gson;

import dev.fenbebex.csgohub.R;
import dev.fenbebex.csgohub.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Signs in to Steam. With the extra "manual" false it shows Steam's OpenID sign-in page and takes
 * the 64-bit id from the claimed id the page redirects back with; with "manual" true it asks for a
 * profile id or custom URL name. Either way the profile is then read with steam-condenser and
 * stored through Utils.
 */
public class SteamLoginActivity extends ActionBarActivity {

    /**
     * RETURN_TO is never actually fetched, because the WebView client intercepts any URL that
     * starts with it. REALM must be a prefix of it, as here, for the OpenID request to be valid.
     */
    private static final String RETURN_TO = "http://localhost/csgohub/steamlogin";
    private static final String REALM = "http://localhost/";
    /**
     * identifier_select leaves the choice of account to the provider, so it is sent as both
     * identity and claimed_id.
     */
    private static final String IDENTIFIER_SELECT = "http://specs.openid.net/auth/2.0/identifier_select";

    Toolbar toolbar;
    WebView wvSteamLogin;

    boolean manual;
    /**
     * Set by the first call to onOpenIdReturn so that the same redirect seen twice starts only one
     * task.
     */
    boolean returnHandled = false;
    loadSteamProfile mTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_steam_login);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Steam Login");

        wvSteamLogin = (WebView) findViewById(R.id.wvSteamLogin);

        // Defaults to false, so the web sign-in is used unless the caller asks otherwise.
        manual = getIntent().getBooleanExtra("manual", false);

        if (manual) {
            wvSteamLogin.setVisibility(View.GONE);
            showManualLoginDialog();
        } else {
            wvSteamLogin.getSettings().setJavaScriptEnabled(true);
            wvSteamLogin.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true stops the WebView from loading the return URL. Every other
                    // URL returns false and loads normally.
                    if (url.startsWith(RETURN_TO)) {
                        onOpenIdReturn(url);
                        return true;
                    }
                    return false;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // The return URL can also arrive here, so the load is stopped and the same
                    // handler runs; returnHandled turns the second call into a no-op.
                    if (url.startsWith(RETURN_TO)) {
                        view.stopLoading();
                        onOpenIdReturn(url);
                        return;
                    }
                    super.onPageStarted(view, url, favicon);
                }
            });
            wvSteamLogin.loadUrl(getOpenIdLoginUrl());
        }
    }

    /**
     * Uri.encode percent-encodes each value so its colons and slashes don't clash with the query
     * syntax; RETURN_TO goes out as "http%3A%2F%2Flocalhost%2Fcsgohub%2Fsteamlogin".
     */
    private String getOpenIdLoginUrl() {
        return "https://steamcommunity.com/openid/login"
                + "?openid.ns=" + Uri.encode("http://specs.openid.net/auth/2.0")
                + "&openid.mode=checkid_setup"
                + "&openid.return_to=" + Uri.encode(RETURN_TO)
                + "&openid.realm=" + Uri.encode(REALM)
                + "&openid.identity=" + Uri.encode(IDENTIFIER_SELECT)
                + "&openid.claimed_id=" + Uri.encode(IDENTIFIER_SELECT);
    }

    /**
     * The redirect can be seen both as an overridden load and as a page start, so only the first
     * one counts. A claimed id ends in "/id/<steamid64>"; without one the sign-in was cancelled.
     */
    private void onOpenIdReturn(String url) {
        if (returnHandled)
            return;
        returnHandled = true;

        // getQueryParameter decodes the percent-encoding, so the claimed id comes back as a plain
        // URL.
        String claimedId = Uri.parse(url).getQueryParameter("openid.claimed_id");
        // The digits must be the last path segment, with an optional trailing slash. For
        // "…/openid/id/12345", group 1 is "12345". A cancelled sign-in has no claimed_id, so it
        // becomes "", which fails to match.
        Matcher m = Pattern.compile("/id/(\\d+)/?$").matcher(claimedId == null ? "" : claimedId);
        if (m.find()) {
            mTask = new loadSteamProfile();
            mTask.execute(m.group(1));
        } else {
            Toast.makeText(this, "Steam login was cancelled", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Reuses the add-profile dialog layout. The search button stays off until the field holds
     * something other than whitespace.
     */
    private void showManualLoginDialog() {
        MaterialDialog dialog = new MaterialDialog.Builder(this).title("Steam Profile")
                .customView(R.layout.fragment_vac_status_dialog_add_new, true)
                .positiveText(R.string.vac_search_profile).negativeText("Cancel")
                .theme(Theme.LIGHT)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // The raw text is passed on, and doInBackground trims it.
                        String vanity = ((EditText) dialog.getCustomView().findViewById(R.id.etSteamProfileVanity)).getText().toString();
                        mTask = new loadSteamProfile();
                        mTask.execute(vanity);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        finish();
                    }
                })
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // Back or a touch outside the dialog also closes the activity, so the
                        // hidden WebView never leaves a blank screen.
                        finish();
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
                positiveAction.setEnabled(charSequence.toString().trim().length() > 0);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        dialog.show();
        // The button is disabled after show() so the empty field starts with it off; onTextChanged
        // turns it back on once text is typed.
        positiveAction.setEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so no toast or new
        // activity follows the destroyed screen.
        if (mTask != null && mTask.getStatus() != AsyncTask.Status.FINISHED)
            mTask.cancel(true);
    }

    /**
     * Reads the profile for a 64-bit id or a custom URL name and stores it. The web sign-in also
     * stores the whole profile as JSON; the manual one only the id and the name.
     */
    private class loadSteamProfile extends AsyncTask<String, Void, Void> {
        MaterialDialog pd;
        /**
         * An empty string means success, and onPostExecute branches on its length.
         */
        String error = "";
        String nickname = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog can't be cancelled, so the user waits until onPostExecute dismisses it.
            pd = new MaterialDialog.Builder(SteamLoginActivity.this)
                    .theme(Theme.LIGHT)
                    .title("Loading Profile..")
                    .content(R.string.please_wait)
                    .progress(true, 0)
                    .cancelable(false)
                    .build();
            pd.show();
        }

        @Override
        protected Void doInBackground(String... strings) {
            String input = strings[0].trim();
            try {
                SteamId steamId;
                // Input made only of digits is read as a 64-bit id, so "12345" takes this path and
                // "somename" is looked up as a custom URL. More than 19 digits overflows
                // Long.parseLong, and the exception lands in the catch below.
                if (input.matches("\\d+"))
                    steamId = SteamId.create(Long.parseLong(input));
                else
                    steamId = SteamId.create(input);

                Utils utils = new Utils(SteamLoginActivity.this);
                // Only the web sign-in stores the whole profile as JSON.
                if (!manual)
                    utils.setSteamInfo(new Gson().toJson(steamId));
                utils.setSteamId64(String.valueOf(steamId.getSteamId64()));
                utils.setSteamNickname(steamId.getNickname());
                utils.setSteamLoginManual(manual);
                utils.resetSteamRetrievalTime();

                nickname = steamId.getNickname();
            } catch (Exception e) {
                // getMessage can be null, so it is replaced by "" to keep "null" out of the toast.
                error = "Unable to get Steam profile. " + (e.getMessage() == null ? "" : e.getMessage());
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (pd != null && pd.isShowing())
                pd.dismiss();

            // On error, manual mode reopens the dialog for another try, while web mode closes the
            // screen.
            if (error.length() > 0) {
                Toast.makeText(SteamLoginActivity.this, error, Toast.LENGTH_LONG).show();
                if (manual)
                    showManualLoginDialog();
                else
                    finish();
            } else {
                Toast.makeText(SteamLoginActivity.this, "Signed in as " + nickname, Toast.LENGTH_LONG).show();
                // finish() after startActivity removes the sign-in screen from the back stack.
                startActivity(new Intent(SteamLoginActivity.this, UserProfileActivity.class));
                finish();
            }
        }
    }
}
