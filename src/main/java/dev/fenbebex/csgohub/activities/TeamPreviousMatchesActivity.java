/*
 * Shows a team's ended matches in a list that loads further pages as the user scrolls. The page
 * number, the shared match list and the saved scroll position are kept in static MainApplication
 * fields. onCreate resets them and requires the team extras, and onStart runs the first fetch when
 * there is no adapter yet. Each task fetches a page through Utils, then reads its rows through
 * SQLFunctions; page 1 replaces the shared list and later pages are appended. A scroll listener
 * starts the next fetch near the end until the result code says nothing more remains, while pause
 * saves the position and resume rebuilds the adapter and restores it.
 */
package dev.fenbebex.csgohub.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import dev.fenbebex.csgohub.Consts;
import dev.fenbebex.csgohub.MainApplication;
import dev.fenbebex.csgohub.R;
import dev.fenbebex.csgohub.Utils;
import dev.fenbebex.csgohub.adapter.EndedMatchesAdapter;
import dev.fenbebex.csgohub.classes.SQLFunctions;
import dev.fenbebex.csgohub.classes.UpcomingMatch;

import java.util.ArrayList;

public class TeamPreviousMatchesActivity extends ActionBarActivity {

    @InjectView(R.id.lvEndedMatches)
    ListView lvEndedMatches;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.progress_bar)
    ProgressBar progress_bar;
    EndedMatchesAdapter adapter;
    getEndedMatches mTask;
    /**
     * True from a task's start until the list grows or the task ends; while set, scrolling starts
     * no further fetch.
     */
    boolean loadingMore = false;
    /**
     * Set once the fetch reports nothing more; after that setOnScrollListener installs no
     * listener.
     */
    boolean stopLoading = false;
    String teamDbId;
    /**
     * Item count recorded when the last page arrived, used to tell when a load has added rows.
     */
    private int previousTotal = 0;

    @Override
    public void onStart() {
        super.onStart();
        // After coming back from a match, onResume has already built an adapter from the shared
        // list, so no fetch repeats page 1.
        if (adapter == null) {
            Log.e("Adapter", "null");
            mTask = new getEndedMatches();
            mTask.execute();
        } else {
            Log.e("Adapter", "not null");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("onCreateView", "onCreateView");
        // The page is reset to 1 and the shared list emptied on every creation, so the first
        // fetch replaces the list instead of appending to it, and onResume shows no rows of a
        // team opened before.
        MainApplication.teamPreviousMatchesPage = 1;
        MainApplication.teamPreviousMatches = new ArrayList<>();
        // Both extras must be present; without them a toast is shown and the activity finishes.
        if (getIntent().hasExtra("teamDbId") &&
                getIntent().hasExtra("teamName")) {
            teamDbId = getIntent().getStringExtra("teamDbId");
            setContentView(R.layout.activity_ended_matches);
            ButterKnife.inject(this);

            //toolbar
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(getIntent().getStringExtra("teamName"));

            lvEndedMatches.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The position is saved before leaving so that onResume can scroll
                            // back to the same row and pixel offset.
                            MainApplication.teamPreviousMatchesFragmentListViewIndex = lvEndedMatches.getFirstVisiblePosition();
                            View v = lvEndedMatches.getChildAt(0);
                            MainApplication.teamPreviousMatchesFragmentListViewTop = (v == null) ? 0 : v.getTop();

                            // The adapter shows the shared list, so a clicked position indexes it
                            // directly.
                            UpcomingMatch match = MainApplication.teamPreviousMatches.get(position);
                            startActivity(new Intent(TeamPreviousMatchesActivity.this, MatchActivity.class).putExtra("match", match).putExtra("ended", true));
                        }
                    });
            setOnScrollListener();
        } else {
            Toast.makeText(this, R.string.team_previous_matches_no_id, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void setOnScrollListener() {
        // Once stopLoading is set, no listener is installed, so no more pages are requested.
        if (!stopLoading) {
            lvEndedMatches.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (loadingMore) {
                        // Example: with previousTotal 0 and a first page of 20 rows,
                        // totalItemCount 20 > 0 clears loadingMore and records 20.
                        if (totalItemCount > previousTotal) {
                            loadingMore = false;
                            previousTotal = totalItemCount;
                        }
                    }
                    // The next page starts when five or fewer rows remain below the view. With 20
                    // rows and 8 visible, 20 - 8 = 12 <= first + 5 holds once the first visible
                    // row is 7.
                    if (!loadingMore && (totalItemCount - visibleItemCount) <= (firstVisibleItem + 5)) {
                        // A fetch is started only after the previous task has finished, so two
                        // pages are never requested at once.
                        if ((mTask != null) && (mTask.getStatus() == AsyncTask.Status.FINISHED)) {
                            loadingMore = true;
                            mTask = null;
                            mTask = new getEndedMatches();
                            mTask.execute();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        Log.e("onResume", "onResume");
        super.onResume();

        // Rebuilds the list from the shared rows when returning to this screen, then restores the
        // saved scroll position.
        if (MainApplication.teamPreviousMatches != null && MainApplication.teamPreviousMatches.size() > 0) {
            adapter = new EndedMatchesAdapter(this, MainApplication.teamPreviousMatches);
            lvEndedMatches.setAdapter(adapter);
            lvEndedMatches.setSelectionFromTop(MainApplication.teamPreviousMatchesFragmentListViewIndex, MainApplication.teamPreviousMatchesFragmentListViewTop);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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

        // The position is also saved on pause so that resume returns to it after other
        // interruptions.
        MainApplication.teamPreviousMatchesFragmentListViewIndex = lvEndedMatches.getFirstVisiblePosition();
        View v = lvEndedMatches.getChildAt(0);
        MainApplication.teamPreviousMatchesFragmentListViewTop = (v == null) ? 0 : v.getTop();
    }

    private void showLoadingLayout() {
        progress_bar.setVisibility(View.VISIBLE);
        lvEndedMatches.setVisibility(View.GONE);
    }

    private void showListView() {
        progress_bar.setVisibility(View.GONE);
        lvEndedMatches.setVisibility(View.VISIBLE);
    }

    private class getEndedMatches extends AsyncTask<Void, Void, Void> {

        /**
         * Result code from Utils; compared with NEWS_NOTHINGMORE to end paging.
         */
        int res;
        /**
         * Rows of a page after the first; it stays null for page 1, so nothing is appended twice.
         */
        ArrayList<UpcomingMatch> add;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingMore = true;
            // Only the first page hides the list behind the progress bar; later pages load while
            // the list stays visible.
            if (MainApplication.teamPreviousMatchesPage == 1) {
                showLoadingLayout();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            res = new Utils(TeamPreviousMatchesActivity.this).getEndedMatches(MainApplication.teamPreviousMatchesPage, teamDbId);

            SQLFunctions sql = new SQLFunctions(TeamPreviousMatchesActivity.this);
            // The database is opened for this read only and closed before the task returns.
            sql.open();

            // Page 1 replaces the shared list and later pages append to it on the UI thread in
            // onPostExecute. The page number must be 1 exactly when starting fresh, or rows are
            // duplicated.
            if (MainApplication.teamPreviousMatchesPage == 1) {
                MainApplication.teamPreviousMatches = sql.getEndedMatches(MainApplication.teamPreviousMatchesPage, teamDbId);
            } else {
                add = sql.getEndedMatches(MainApplication.teamPreviousMatchesPage, teamDbId);
            }

            sql.close();
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // The page is fetched again on the next scroll.
            loadingMore = false;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The page number is only raised later inside the Runnable, so this check still refers
            // to this task's page.
            if (MainApplication.teamPreviousMatchesPage == 1) {
                showListView();
            }
            // Both Runnables are posted from the UI thread, so runOnUiThread runs each one at
            // once.
            TeamPreviousMatchesActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    TeamPreviousMatchesActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            if (!isCancelled()) {
                                loadingMore = false;
                                if (add != null)
                                    MainApplication.teamPreviousMatches.addAll(add);
                                Log.e("EndedMatchesSize", MainApplication.teamPreviousMatches.size() + "");
                                if (MainApplication.teamPreviousMatches.size() > 0) {
                                    if (MainApplication.teamPreviousMatchesPage == 1) {
                                        //create adapter
                                        adapter = new EndedMatchesAdapter(TeamPreviousMatchesActivity.this, MainApplication.teamPreviousMatches);
                                        lvEndedMatches.setAdapter(adapter);
                                        // The new adapter gets a fresh scroll listener, which
                                        // replaces any one set before.
                                        setOnScrollListener();
                                    } else {
                                        //update adapter
                                        adapter.notifyDataSetChanged();
                                    }

                                    // The last page has arrived, so the listener is removed and
                                    // stopLoading keeps it from being set again.
                                    if (res == Consts.NEWS_NOTHINGMORE) {
                                        stopLoading = true;
                                        lvEndedMatches.setOnScrollListener(null);
                                    }
                                } else {
                                    // Reached when the shared list is still empty after this page;
                                    // the page number still goes up.
                                    Toast.makeText(TeamPreviousMatchesActivity.this, "No other matches", Toast.LENGTH_LONG).show();
                                }

                                // Raised only for a task that was not cancelled, so a cancelled
                                // page keeps its number.
                                MainApplication.teamPreviousMatchesPage++;
                            }
                        }
                    });
                }

            });
        }
    }
}
