/*
 * Shows the about screen with the installed version name and code, read from the package manager,
 * and a Free or Pro label taken from MainApplication.isPro. Back is intercepted so that leaving
 * goes through the exit confirmation in Utils.
 */
package dev.fenbebex.csgohub.activities;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import dev.fenbebex.csgohub.MainApplication;
import dev.fenbebex.csgohub.R;
import dev.fenbebex.csgohub.ToolBarBaseActivity;
import dev.fenbebex.csgohub.Utils;

/**
 * About screen of the drawer: app name, version, free or pro, and the libraries used.
 */
public class AboutActivity extends ToolBarBaseActivity {

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The screen that opened this one has finished, so Back asks before leaving the app.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            new Utils(AboutActivity.this).exitConfirmation();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        getSupportActionBar().setTitle("About");

        TextView tvAboutVersion = (TextView) findViewById(R.id.tvAboutVersion);
        TextView tvAboutPro = (TextView) findViewById(R.id.tvAboutPro);

        try {
            // Flag 0 asks for no extra package details, since only versionName and versionCode are
            // needed; version name 1.2 with code 12 shows as "Version 1.2 (12)". If the lookup
            // fails, the version view keeps its layout text.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            tvAboutVersion.setText("Version " + info.versionName + " (" + info.versionCode + ")");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        tvAboutPro.setText(MainApplication.isPro ? "Pro" : "Free");
    }
}
