/*
 * Shows a pull-to-refresh list of Steam matchmaking statuses. Each resume and each pull starts a
 * new background task that fetches the list through Utils, with the list hidden behind a progress
 * bar meanwhile. The task then builds a fresh adapter from the result, or shows a toast when the
 * result is empty. Pause and destroy cancel a task that has not finished, and the Back key asks
 * for confirmation before exiting.
 */
package dev.fenbebex.csgohub.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import dev.fenbebex.csgohub.R;
import dev.fenbebex.csgohub.ToolBarBaseActivity;
import dev.fenbebex.csgohub.Utils;
import dev.fenbebex.csgohub.adapter.SteamStatusAdapter;
import dev.fenbebex.csgohub.classes.SteamStatus;

import java.util.ArrayList;

public class SteamStatusActivity extends ToolBarBaseActivity {

    @InjectView(R.id.lvSteamStatus)
    RecyclerView lvSteamStatus;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.progress_bar)
    ProgressBar progress_bar;
    @InjectView(R.id.swiperefresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    SteamStatusAdapter mAdapter;
    getSteamStatus mTask;
    /**
     * Replaced as a whole by each fetch on a background thread, and read on the UI thread once the
     * fetch is done.
     */
    ArrayList<SteamStatus> data = new ArrayList<>();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first Back press, with a repeat count of 0, asks for exit confirmation;
                // repeats from a held key go to the default handling.
                if (event.getRepeatCount() == 0) {
                    new Utils(this).exitConfirmation();
                } else {
                    handled = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTask = null;
        // A new task is made each time because an AsyncTask instance can be executed only once.
        // The old reference is simply dropped, not cancelled.
        mTask = new getSteamStatus();
        mTask.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_steam_status);
        ButterKnife.inject(this);

        //toolbar
        getSupportActionBar().setTitle("Matchmaking Status");

        // use a linear layout manager
        lvSteamStatus.setLayoutManager(new LinearLayoutManager(this));
        lvSteamStatus.setItemAnimator(new DefaultItemAnimator());
        // Lets the RecyclerView skip remeasuring itself when the adapter's contents change.
        lvSteamStatus.setHasFixedSize(true);

        //On refresh listener
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mTask = null;
                mTask = new getSteamStatus();
                mTask.execute();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onPause has usually cancelled the task already, so this mostly covers a task that is
        // still running at destroy.
        if (mTask != null && mTask.getStatus() != AsyncTask.Status.FINISHED) {
            mTask.cancel(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mTask != null && mTask.getStatus() != AsyncTask.Status.FINISHED) {
            mTask.cancel(true);
        }
    }

    private void showLoadingLayout() {
        progress_bar.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setVisibility(View.GONE);
    }

    private void showListView() {
        progress_bar.setVisibility(View.GONE);
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
    }

    private class getSteamStatus extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner is started, but the swipe layout is then hidden, so the progress bar is
            // what the user sees.
            mSwipeRefreshLayout.setRefreshing(true);
            showLoadingLayout();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the UI thread and only swaps the data reference; no view is touched here.
            data = new Utils(SteamStatusActivity.this).getSteamStatus();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mSwipeRefreshLayout.setRefreshing(false);
            // onPostExecute already runs on the UI thread, so runOnUiThread runs this block at
            // once.
            SteamStatusActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    // An empty list counts as a failed fetch. A toast is shown and the list is
                    // shown as it was, so that a pull can refresh it.
                    if (!isCancelled()) {
                        if (data.size() > 0) {
                            mAdapter = new SteamStatusAdapter(data);
                            lvSteamStatus.setAdapter(mAdapter);
                            showListView();
                        } else {
                            Toast.makeText(SteamStatusActivity.this, "Error getting Steam matchmaking status", Toast.LENGTH_LONG).show();
                            showListView();
                        }
                    }
                }

            });
        }
    }
}
