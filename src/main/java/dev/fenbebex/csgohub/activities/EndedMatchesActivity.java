/*
 * Shows completed matches in a paged list backed by the shared MainApplication.endedMatches list
 * and its page counter. The getEndedMatches task fetches one page through Utils, reads its rows
 * back from SQLFunctions, and then either installs a new adapter (page 1) or appends the rows and
 * notifies the adapter (later pages), before advancing the page. A scroll listener starts the next
 * task when the end of the list comes near, and pull-to-refresh empties the list and restarts from
 * page 1. loadingMore and the task's FINISHED status gate these new loads, and onPause saves the
 * scroll position that onResume restores.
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
import dev.fenbebex.csgohub.ToolBarBaseActivity;
import dev.fenbebex.csgohub.Utils;
import dev.fenbebex.csgohub.adapter.EndedMatchesAdapter;
import dev.fenbebex.csgohub.classes.SQLFunctions;
import dev.fenbebex.csgohub.classes.UpcomingMatch;
import dev.fenbebex.csgohub.widget.WidgetProvider;

import java.util.ArrayList;

public class EndedMatchesActivity extends ToolBarBaseActivity {

    @InjectView(R.id.lvEndedMatches)
    ListView lvEndedMatches;
    /**
     * Stays null until a non-empty list is shown; onStart uses that to decide whether to load.
     */
    EndedMatchesAdapter adapter;
    @InjectView(R.id.swiperefresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @InjectView(R.id.progress_bar)
    ProgressBar progress_bar;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * The latest load task. Scroll and refresh start a new one only after this one has FINISHED,
     * and onPause and onDestroy cancel it while it runs.
     */
    getEndedMatches mTask;
    /**
     * True from the start of a load until its rows reach the list, or until the load ends or is
     * cancelled. While true, the scroll listener starts no page.
     */
    boolean loadingMore = false;
    /**
     * Set once a page comes back with nothing more; after that, setOnScrollListener installs no
     * listener.
     */
    boolean stopLoading = false;
    /**
     * Row count the scroll listener saw when the last page's rows arrived.
     */
    private int previousTotal = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first press of Back, not an auto-repeat, asks for exit confirmation through Utils and
        // consumes the event; other keys go to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            new Utils(EndedMatchesActivity.this).exitConfirmation();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();    // Always call the superclass method first
        // A restart with the list already on screen reuses the shared data instead of loading
        // again.
        if (adapter == null) {
            Log.e("Adapter", "null");
            mTask = new getEndedMatches();
            mTask.execute();
        } else
            Log.e("Adapter", "not null");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("onCreateView", "onCreateView");
        // Each new instance restarts paging at page 1, and the page 1 load then replaces the
        // shared list.
        MainApplication.endedMatchesPage = 1;
        setContentView(R.layout.activity_ended_matches);
        ButterKnife.inject(this);

        getSupportActionBar().setTitle("Completed Matches");

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Refresh is ignored while a load runs or before any task exists;
                        // otherwise the shared list is emptied and page 1 is fetched again.
                        if (mTask != null && mTask.getStatus() == AsyncTask.Status.FINISHED) {
                            MainApplication.endedMatches.clear();
                            MainApplication.endedMatchesPage = 1;
                            loadingMore = true;
                            mTask = null;
                            mTask = new getEndedMatches();
                            mTask.execute();
                        }
                    }
                });
    }

    private void setOnScrollListener() {
        // Once the last page has been reached, no listener is attached, so scrolling to the end
        // triggers nothing more.
        if (!stopLoading) {
            lvEndedMatches.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view,
                                                 int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    // A pending load counts as landed once the list reports more rows than before.
                    // This can clear loadingMore even before onPostExecute does.
                    if (loadingMore) {
                        if (totalItemCount > previousTotal) {
                            loadingMore = false;
                            previousTotal = totalItemCount;
                        }
                    }
                    // Loads when at most five rows lie past the visible ones. Example: 40 rows, 8
                    // visible, first visible 27 gives 40 - 8 = 32 <= 27 + 5 = 32, so the next page
                    // starts.
                    if (!loadingMore
                            && ((totalItemCount - visibleItemCount) <= (firstVisibleItem + 5))) {

                        // Near the end of the list: load the next page
                        if (mTask != null && mTask.getStatus() == AsyncTask.Status.FINISHED) {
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
        // Rebuilds the adapter over the cached shared list and returns to the row and pixel offset
        // saved in onPause, then reattaches the scroll listener.
        if (MainApplication.endedMatches != null && MainApplication.endedMatches.size() > 0) {
            adapter = new EndedMatchesAdapter(EndedMatchesActivity.this, MainApplication.endedMatches);
            lvEndedMatches.setAdapter(adapter);
            lvEndedMatches.setSelectionFromTop(MainApplication.endedMatchesFragmentListViewIndex, MainApplication.endedMatchesFragmentListViewTop);
            setOnScrollListener();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTask != null && mTask.getStatus() != AsyncTask.Status.FINISHED)
            mTask.cancel(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mTask != null && mTask.getStatus() != AsyncTask.Status.FINISHED)
            mTask.cancel(true);
        // Saves the first visible row and its top offset in pixels, or 0 when no row is laid out,
        // for onResume's setSelectionFromTop.
        MainApplication.endedMatchesFragmentListViewIndex = lvEndedMatches.getFirstVisiblePosition();
        View v = lvEndedMatches.getChildAt(0);
        MainApplication.endedMatchesFragmentListViewTop = (v == null) ? 0 : v.getTop();
    }

    /**
     * Loads page MainApplication.endedMatchesPage. res holds the status code from Utils, and add
     * holds that page's rows.
     */
    private class getEndedMatches extends AsyncTask<Void, Void, Void> {
        int res;
        ArrayList<UpcomingMatch> add;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Blocks scroll-triggered loads while this one runs. The full-screen progress bar
            // appears only for page 1; later pages load under the swipe spinner with the list
            // still visible.
            loadingMore = true;
            mSwipeRefreshLayout.setRefreshing(true);
            if (MainApplication.endedMatchesPage == 1)
                showLoadingLayout();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // The Utils call supplies only the status code; the rows shown are read from
            // SQLFunctions for the same page.
            res = new Utils(EndedMatchesActivity.this).getEndedMatches(MainApplication.endedMatchesPage, "");
            SQLFunctions sql = new SQLFunctions(EndedMatchesActivity.this);
            sql.open();
            // Page 1 replaces the shared list object, and later pages append to it on the UI
            // thread in onPostExecute. The page number advances only there, so a cancelled load
            // retries the same page.
            add = sql.getEndedMatches(MainApplication.endedMatchesPage, "");
            if (MainApplication.endedMatchesPage == 1)
                MainApplication.endedMatches = add;
            // An empty page marks the end of the data, whatever status the fetch returned.
            if (add.size() == 0)
                res = Consts.NEWS_NOTHINGMORE;
            sql.close();
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // The page is fetched again on the next scroll or start.
            loadingMore = false;
            mSwipeRefreshLayout.setRefreshing(false);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Only page 1 swapped in the progress bar, so only page 1 swaps it back; the spinner
            // stops for every page.
            if (MainApplication.endedMatchesPage == 1)
                showListView();
            mSwipeRefreshLayout.setRefreshing(false);
            // Called from onPostExecute, which runs on the UI thread, so runOnUiThread runs each
            // Runnable at once and this block finishes before onPostExecute returns.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isCancelled()) {
                                loadingMore = false;
                                // Page 1's rows already are the shared list, assigned in
                                // doInBackground, so only later pages are appended.
                                if (MainApplication.endedMatchesPage > 1)
                                    MainApplication.endedMatches.addAll(add);
                                Log.e("EndedMatchesSize", MainApplication.endedMatches.size() + "");
                                if (MainApplication.endedMatches.size() > 0) {
                                    // Page 1 builds a fresh adapter and click handler. A tap saves
                                    // the scroll position as onPause does and opens MatchActivity
                                    // with the chosen match and ended=true; a broadcast then asks
                                    // the widget to refresh.
                                    if (MainApplication.endedMatchesPage == 1) {
                                        adapter = new EndedMatchesAdapter(EndedMatchesActivity.this, MainApplication.endedMatches);
                                        lvEndedMatches.setAdapter(adapter);
                                        lvEndedMatches.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                MainApplication.endedMatchesFragmentListViewIndex = lvEndedMatches.getFirstVisiblePosition();
                                                View v = lvEndedMatches.getChildAt(0);
                                                MainApplication.endedMatchesFragmentListViewTop = (v == null) ? 0 : v.getTop();
                                                UpcomingMatch match = MainApplication.endedMatches.get(position);
                                                Intent i = new Intent(EndedMatchesActivity.this, MatchActivity.class).putExtra("match", match).putExtra("ended", true);
                                                startActivity(i);
                                            }
                                        });
                                        setOnScrollListener();
                                        EndedMatchesActivity.this.sendBroadcast(WidgetProvider.getRefreshBroadcastIntent(EndedMatchesActivity.this, false));

                                    } else {
                                        adapter.notifyDataSetChanged();

                                    }
                                    // When the page was empty or Utils reported nothing more, the
                                    // scroll listener is removed, and stopLoading keeps
                                    // setOnScrollListener from adding it back.
                                    if (res == Consts.NEWS_NOTHINGMORE) {

                                        stopLoading = true;
                                        lvEndedMatches.setOnScrollListener(null);
                                    }

                                } else
                                    Toast.makeText(EndedMatchesActivity.this, "No other matches", Toast.LENGTH_LONG).show();

                                // The page advances even when nothing was added, so the next load
                                // asks for the following page.
                                MainApplication.endedMatchesPage++;
                            }
                        }
                    });


                }
            });
        }
    }


    /**
     * The progress bar and the list swap visibility: one is shown while the other is gone.
     */
    private void showLoadingLayout() {
        progress_bar.setVisibility(View.VISIBLE);
        lvEndedMatches.setVisibility(View.GONE);
    }

    private void showListView() {
        progress_bar.setVisibility(View.GONE);
        lvEndedMatches.setVisibility(View.VISIBLE);
    }
}
