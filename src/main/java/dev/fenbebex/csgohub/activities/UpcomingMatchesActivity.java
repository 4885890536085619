/*
 * Shows the upcoming matches kept in the shared MainApplication.upcomingMatches list and opens a
 * match screen when one is tapped. On resume it shows that list if it has entries; otherwise it
 * runs a task that fetches the matches, records the refresh time and fills the list. A swipe runs
 * a second task, as does a finished load when auto refresh is on and due. That task asks for each
 * match's time or status, writes it to the local database, then reloads the list. Both tasks are
 * cancelled in onPause, and the scroll position is kept in MainApplication so the list can return
 * to it.
 */
package dev.fenbebex.csgohub.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import dev.fenbebex.csgohub.MainApplication;
import dev.fenbebex.csgohub.R;
import dev.fenbebex.csgohub.ToolBarBaseActivity;
import dev.fenbebex.csgohub.Utils;
import dev.fenbebex.csgohub.adapter.UpcomingMatchesAdapter;
import dev.fenbebex.csgohub.classes.SQLFunctions;
import dev.fenbebex.csgohub.classes.UpcomingMatch;
import dev.fenbebex.csgohub.widget.WidgetProvider;

import java.util.ArrayList;

public class UpcomingMatchesActivity extends ToolBarBaseActivity {
    UpcomingMatchesAdapter upcomingMatchesAdapter;
    @InjectView(R.id.lvUpcomingMatches)
    ListView lvUpcomingMatches;
    getUpcomingMatches mTask;
    refreshAllMatchesStatus mRefreshMatchesStatus;
    @InjectView(R.id.progress_bar)
    ProgressBar progress_bar;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    @InjectView(R.id.swiperefresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * True from the start of a full load until it finishes or is cancelled.
     */
    boolean loadingMore = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res;
        // Only the first back press event is intercepted; other keys, or repeats, go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            new Utils(UpcomingMatchesActivity.this).exitConfirmation();
            res = true;
        } else
            res = super.onKeyDown(keyCode, event);
        return res;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upcoming_matches);
        ButterKnife.inject(this);
        getSupportActionBar().setTitle("Upcoming Matches");

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A fresh task is made on each swipe because an AsyncTask can run only once.
                mRefreshMatchesStatus = null;
                mRefreshMatchesStatus = new refreshAllMatchesStatus();
                mRefreshMatchesStatus.execute();
            }
        });


        lvUpcomingMatches.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions outside the shared list are ignored.
                if (position < MainApplication.upcomingMatches.size()) {
                    // The first visible row and its pixel offset are saved so that onResume can
                    // call setSelectionFromTop and put the list back where it was. With no child
                    // view the offset falls back to 0.
                    MainApplication.upcomingMatchesFragmentListViewIndex = lvUpcomingMatches.getFirstVisiblePosition();
                    View v = lvUpcomingMatches.getChildAt(0);
                    MainApplication.upcomingMatchesFragmentListViewTop = (v == null) ? 0 : v.getTop();
                    UpcomingMatch m = MainApplication.upcomingMatches.get(position);
                    startActivity(new Intent(UpcomingMatchesActivity.this, MatchActivity.class).putExtra("match",m).putExtra("index", position));
                }


            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // Reuses matches already loaded, for example after coming back from a match screen,
        // instead of fetching again. A null or empty list starts a full load.
        if (MainApplication.upcomingMatches != null && MainApplication.upcomingMatches.size() > 0) {
            upcomingMatchesAdapter = new UpcomingMatchesAdapter(UpcomingMatchesActivity.this, MainApplication.upcomingMatches);

            lvUpcomingMatches.setAdapter(upcomingMatchesAdapter);
            lvUpcomingMatches.setSelectionFromTop(MainApplication.upcomingMatchesFragmentListViewIndex,
                    MainApplication.upcomingMatchesFragmentListViewTop);

        } else {
	        mTask = null;
	        mTask = new getUpcomingMatches();
	        mTask.execute();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unfinished tasks are cancelled when the screen leaves the foreground. onResume starts a
        // load again if the list is still empty.
        if (mTask != null && mTask.getStatus() != AsyncTask.Status.FINISHED) {
            mTask.cancel(true);
        }
        if (mRefreshMatchesStatus != null && mRefreshMatchesStatus.getStatus() != AsyncTask.Status.FINISHED) {
            mRefreshMatchesStatus.cancel(true);
        }
    }


    /**
     * The spinner and the swipe layout take turns: this hides the list while loading, and
     * showListView hides the spinner.
     */
    private void showLoadingLayout() {
        progress_bar.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setVisibility(View.GONE);
    }

    private void showListView() {
        progress_bar.setVisibility(View.GONE);
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
    }


    private class getUpcomingMatches extends AsyncTask<Void, Void, Void> {
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingLayout();
            mSwipeRefreshLayout.setRefreshing(true);
            loadingMore = true;
        }

        protected Void doInBackground(Void... params) {

            // The old list is cleared and replaced, and the fetch below replaces it again with its
            // result.
            if (MainApplication.upcomingMatches.size() > 0) {
                MainApplication.upcomingMatches.clear();
                MainApplication.upcomingMatches = null;
                MainApplication.upcomingMatches = new ArrayList<>();
            }
            MainApplication.upcomingMatches = new Utils(UpcomingMatchesActivity.this).getUpcomingMatches(true);
	        // Stores the refresh time through Utils after each fetch.
	        new Utils(UpcomingMatchesActivity.this).setMatchesTimeRefresh();
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // onResume shows the list this load may have filled, or loads again.
            showListView();
            mSwipeRefreshLayout.setRefreshing(false);
            loadingMore = false;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            showListView();
            mSwipeRefreshLayout.setRefreshing(false);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UpcomingMatchesActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingMore = false;
                            if (!isCancelled()) {
                                // With no matches, no adapter is set and a toast says so.
                                if (MainApplication.upcomingMatches.size() > 0) {
                                    upcomingMatchesAdapter = new UpcomingMatchesAdapter(UpcomingMatchesActivity.this, MainApplication.upcomingMatches);
                                    lvUpcomingMatches.setAdapter(upcomingMatchesAdapter);

                                    // Chains the per-match time refresh only when the auto-refresh
                                    // preference is on and Utils reports a refresh is due. That
                                    // refresh later replaces the list and adapter again.
                                    if (new Utils(UpcomingMatchesActivity.this).getPreferenceAutoRefresh() && new Utils(UpcomingMatchesActivity.this).shouldRefreshMatchesTime()) {
                                        Toast.makeText(UpcomingMatchesActivity.this, "Refreshing all matches timing..", Toast.LENGTH_LONG).show();
                                        mRefreshMatchesStatus = null;
                                        mRefreshMatchesStatus = new refreshAllMatchesStatus();
                                        mRefreshMatchesStatus.execute();
                                    }

                                    // Sends the widget provider's refresh broadcast after a
                                    // non-empty load.
                                    sendBroadcast(WidgetProvider.getRefreshBroadcastIntent(UpcomingMatchesActivity.this, false));

                                } else {
                                    Toast.makeText(UpcomingMatchesActivity.this, "No upcoming matches", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                }
            });
        }
    }


    private class refreshAllMatchesStatus extends AsyncTask<Void, Void, Void> {
        /**
         * Result of the final reload, handed to the shared list in onPostExecute or onCancelled.
         * Both run only after doInBackground returns, so loaded is set by then unless
         * doInBackground threw.
         */
        ArrayList<UpcomingMatch> loaded;

        protected void onPreExecute() {
            super.onPreExecute();
            mSwipeRefreshLayout.setRefreshing(true);
        }

        protected Void doInBackground(Void... params) {

            // The return value is not used; the loop reads MainApplication.upcomingMatches as it
            // stands.
            new Utils(UpcomingMatchesActivity.this).getUpcomingMatches(true);
            SQLFunctions sql = new SQLFunctions(UpcomingMatchesActivity.this);
            sql.open();
            for (int i = 0; i < MainApplication.upcomingMatches.size(); i++) {
                UpcomingMatch m = MainApplication.upcomingMatches.get(i);

                // A cancelled task skips the remaining matches' requests but still runs the final
                // reload and closes the database.
                if (!isCancelled()) {

                    String res = new Utils(UpcomingMatchesActivity.this).getMatchTime(m.getId());
                    Log.e("Status", res);
                    if (!res.equals("")) {

                        // A reply of "1" or "2" is stored as the match status. Any other non-empty
                        // reply is taken as a countdown: it is set on the match and the stored
                        // time is set to "0". An empty reply leaves the match unchanged.
                        switch (res) {

                            case "1":
                                sql.updateMatchStatus(m.getId(), "1");
                                break;
                            case "2":
                                sql.updateMatchStatus(m.getId(), "2");
                                break;

                            default:
                                m.setCountdown(res);
                                sql.updateMatchTime(m.getId(), "0");
                                break;
                        }
                    }
                }
            }

            // The reloaded list replaces the shared one on the UI thread, where the adapter reads
            // it.
            loaded = new Utils(UpcomingMatchesActivity.this).getUpcomingMatches(false);
            sql.close();

            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            MainApplication.upcomingMatches = loaded;
        }

        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Clears the old shared list before swapping in the reloaded one, then rebinds the
            // adapter to it.
            if (MainApplication.upcomingMatches.size() > 0) {
                MainApplication.upcomingMatches.clear();
            }

            MainApplication.upcomingMatches = loaded;
            mSwipeRefreshLayout.setRefreshing(false);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isCancelled()) {
                        upcomingMatchesAdapter = new UpcomingMatchesAdapter(UpcomingMatchesActivity.this, MainApplication.upcomingMatches);
                        lvUpcomingMatches.setAdapter(upcomingMatchesAdapter);
                    }
                }
            });
        }
    }
}
