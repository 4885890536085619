/*
 * Registers this install for push notifications in a background task while a non-cancellable
 * progress dialog shows. The GCM id is saved to SecurePreferences under Consts.DEVICE_GCM_ID and
 * sent with Utils' unique id to the backend. Only a "success" reply stores the confirmation flag.
 * A toast reports the outcome and the activity closes.
 */
package dev.fenbebex.csgohub.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.securepreferences.SecurePreferences;

import dev.fenbebex.csgohub.Consts;
import dev.fenbebex.csgohub.Utils;

import java.io.IOException;

/**
 * Registers this install for push notifications: gets a GCM id, stores it, sends it with the
 * unique id to the backend and, on success, marks the sign-up as confirmed. Finishes either way.
 */
public class WelcomeScreenActivity extends ActionBarActivity {

    /**
     * Google Cloud Messaging sender id (project number).
     */
    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No layout is set, so the progress dialog is all the user sees.
        new registerUser().execute();
    }

    private class registerUser extends AsyncTask<Void, Void, Void> {
        MaterialDialog pd;
        /**
         * Holds "success", the backend's other reply, or the exception message, and onPostExecute
         * reads it.
         */
        String message = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new MaterialDialog.Builder(WelcomeScreenActivity.this)
                    .theme(Theme.LIGHT)
                    .cancelable(false)
                    .progress(true, 0)
                    .content("Registering..")
                    .build();
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            SecurePreferences sp = new SecurePreferences(WelcomeScreenActivity.this);
            try {
                // register blocks on network I/O, so it runs here off the main thread, and it
                // throws IOException on failure.
                String gcmId = GoogleCloudMessaging.getInstance(WelcomeScreenActivity.this).register(SENDER_ID);
                // The GCM id is saved before the backend call, so it is kept even when the
                // registration then fails; commit writes synchronously on this worker thread.
                sp.edit().putString(Consts.DEVICE_GCM_ID, gcmId).commit();
                Utils utils = new Utils(WelcomeScreenActivity.this);
                message = utils.registerUser(utils.getUniqueId(), gcmId);
                // Only the exact reply "success" sets the flag to "1", and any other reply leaves
                // it unset.
                if ("success".equals(message)) {
                    sp.edit().putString(Consts.SIGN_UP_CONFIRMED, "1").commit();
                }
            } catch (IOException e) {
                // The message can be null, which shows as "Failed to register: null".
                message = e.getMessage();
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (pd != null && pd.isShowing())
                pd.dismiss();
            if ("success".equals(message))
                Toast.makeText(WelcomeScreenActivity.this, "Successfully registered for push notifications!", Toast.LENGTH_LONG).show();
            else
                Toast.makeText(WelcomeScreenActivity.this, "Failed to register: " + message, Toast.LENGTH_LONG).show();
            finish();
        }
    }
}
