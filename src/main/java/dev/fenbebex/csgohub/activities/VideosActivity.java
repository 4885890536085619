/*
 * Shows a paged, pull-to-refresh list of videos held in MainApplication.videos, with the next page
 * number kept in MainApplication.videosPage. The getVideos task loads each page: it calls
 * Utils.getVideos for the page, reads that page back through SQLFunctions, and onPostExecute
 * appends it and advances the page. onStart starts a load when no adapter exists yet, and onResume
 * rebuilds the adapter from the stored list and restores the scroll position saved in onPause or
 * on item click. A scroll listener requests more pages near the end of the list, and onPause and
 * onDestroy cancel a task that is still running.
 */
package dev.fenbebex.csgohub.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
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
import dev.fenbebex.csgohub.adapter.VideosAdapter;
import dev.fenbebex.csgohub.classes.SQLFunctions;
import dev.fenbebex.csgohub.classes.Video;

import java.util.ArrayList;

public class VideosActivity extends ToolBarBaseActivity {
    @InjectView(R.id.lvNews)
    ListView lvVideos;
    @InjectView(R.id.swiperefresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Stays null until a non-empty list is shown, and onStart uses that null to decide whether to
     * start loading.
     */
    VideosAdapter adapter;
    /**
     * The current or last page task; refresh and the scroll pager only start a new one once this
     * one reports FINISHED.
     */
    getVideos mTask;
    /**
     * loadingMore blocks a second page request while one is running. Once stopLoading is set after
     * an empty page, setOnScrollListener no longer attaches the pager until page 1 arrives again.
     */
    boolean loadingMore = false, stopLoading = false;
    /**
     * Item count at the last page arrival; onScroll clears loadingMore only when the count grows
     * past it.
     */
    private int previousTotal = 0;
    @InjectView(R.id.progress_bar) ProgressBar progress_bar;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of a held back key asks for exit confirmation, and the event is
        // consumed so the activity does not close directly.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            new Utils(VideosActivity.this).exitConfirmation();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onStart() {
        super.onStart();
        // onStart runs before onResume sets the adapter, so a new instance always starts a fetch
        // of the current videosPage here.
        if (adapter == null) {
            mTask = null;
            mTask = new getVideos();
            mTask.execute();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);
        ButterKnife.inject(this);
        getSupportActionBar().setTitle("Videos");
        lvVideos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saves the scroll position before leaving so onResume can restore it; getTop is
                // negative when the first row is partly scrolled off.
                MainApplication.videosFragmentListViewIndex = lvVideos.getFirstVisiblePosition();
                View v = lvVideos.getChildAt(0);
                MainApplication.videosFragmentListViewTop = (v == null) ? 0 : v.getTop();
                // The position indexes MainApplication.videos directly, the same list the adapter
                // shows.
                Video video = MainApplication.videos.get(position);
                startActivity(new Intent(VideosActivity.this, YoutubePlayerActivity.class).putExtra("image", video.getToken()));
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh is ignored while a task is running; it restarts at page 1 with an
                // empty list, so onPostExecute builds a new adapter.
                if (mTask != null && mTask.getStatus() == AsyncTask.Status.FINISHED) {
                    MainApplication.videosPage = 1;
                    MainApplication.videos.clear();
                    loadingMore = true;
                    mTask = null;
                    mTask = new getVideos();
                    mTask.execute();
                }
            }
        });
    }

    private void setOnScrollListener() {
        if (!stopLoading) {
            lvVideos.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {}

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Example: with loadingMore set and previousTotal 20, a new page taking the
                    // list to 40 clears loadingMore and sets previousTotal to 40.
                    if (loadingMore && totalItemCount > previousTotal) {
                        loadingMore = false;
                        previousTotal = totalItemCount;
                    }
                    // Fetch the next page once the list is within 5 items of its end
                    if (!loadingMore && (totalItemCount - visibleItemCount) <= (firstVisibleItem + 5) && mTask != null && mTask.getStatus() == AsyncTask.Status.FINISHED) {
                        // Example: with 40 items, 8 visible and the first visible at 28, 32 <= 33,
                        // so the next page is requested.
                        loadingMore = true;
                        mTask = null;
                        mTask = new getVideos();
                        mTask.execute();
                    }
                }
            });
        }
    }

    public void onResume() {
        super.onResume();
        // On a fresh start the list may be empty, and the list stays unbound until the task's
        // onPostExecute builds the adapter.
        if (MainApplication.videos != null && MainApplication.videos.size() > 0) {
            adapter = new VideosAdapter(this, MainApplication.videos);
            lvVideos.setAdapter(adapter);
            lvVideos.setSelectionFromTop(MainApplication.videosFragmentListViewIndex, MainApplication.videosFragmentListViewTop);
            setOnScrollListener();
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // Cancelling with interrupt lets onCancelled reset loadingMore and the refresh spinner.
        if (mTask != null && mTask.getStatus() != AsyncTask.Status.FINISHED) {
            mTask.cancel(true);
        }
    }

    public void onPause() {
        super.onPause();
        if (mTask != null && mTask.getStatus() != AsyncTask.Status.FINISHED) {
            mTask.cancel(true);
        }
        // Stored for the setSelectionFromTop call in onResume.
        MainApplication.videosFragmentListViewIndex = lvVideos.getFirstVisiblePosition();
        View v = lvVideos.getChildAt(0);
        MainApplication.videosFragmentListViewTop = (v == null) ? 0 : v.getTop();
    }

    private void showLoadingLayout() {
        progress_bar.setVisibility(View.VISIBLE);
        lvVideos.setVisibility(View.GONE);
    }

    private void showListView() {
        progress_bar.setVisibility(View.GONE);
        lvVideos.setVisibility(View.VISIBLE);
    }

    /**
     * res holds the code Utils.getVideos returns, replaced by NEWS_NOTHINGMORE when the page is
     * empty; add holds the page's rows.
     */
    private class getVideos extends AsyncTask<Void, Void, Void> {
        int res;
        ArrayList<Video> add;

        protected void onPreExecute() {
            super.onPreExecute();
            loadingMore = true;
            mSwipeRefreshLayout.setRefreshing(true);
            // Only page 1 hides the list behind the progress bar; later pages keep the list
            // visible and show just the refresh spinner.
            if (MainApplication.videosPage == 1)
                showLoadingLayout();
        }

        @Override
        protected Void doInBackground(Void... params) {
            res = new Utils(VideosActivity.this).getVideos(MainApplication.videosPage);
            SQLFunctions sql = new SQLFunctions(VideosActivity.this);
            sql.open();
            // The page is appended on the UI thread in onPostExecute.
            add = sql.getVideos(MainApplication.videosPage);
            // An empty page marks the end of paging, whatever code Utils.getVideos returned.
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

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (MainApplication.videosPage == 1)
                showListView();
            mSwipeRefreshLayout.setRefreshing(false);
            // onPostExecute already runs on the UI thread, where runOnUiThread runs its Runnable
            // at once, so this block runs before the method returns.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!getVideos.this.isCancelled()) {
                                loadingMore = false;
                                MainApplication.videos.addAll(add);
                                // The toast appears only when the whole list is still empty after
                                // appending, not when just this page is empty.
                                if (MainApplication.videos.size() > 0) {
                                    // Page 1 means a first load or a pull-to-refresh, so the
                                    // adapter is rebuilt. Later pages only notify the existing
                                    // adapter.
                                    if (MainApplication.videosPage == 1) {
                                        adapter = new VideosAdapter(VideosActivity.this, MainApplication.videos);
                                        lvVideos.setAdapter(adapter);
                                        stopLoading = false;
                                        setOnScrollListener();
                                        showListView();
                                    } else {
                                        adapter.notifyDataSetChanged();
                                        setOnScrollListener();
                                    }
                                    // An empty page ends paging until page 1 is fetched again: the
                                    // listener is removed, and stopLoading stops
                                    // setOnScrollListener from reattaching it.
                                    if (res == Consts.NEWS_NOTHINGMORE) {
                                        stopLoading = true;
                                        lvVideos.setOnScrollListener(null);
                                    }
                                } else {
                                    Toast.makeText(VideosActivity.this, "No more videos", Toast.LENGTH_LONG).show();
                                }
                            }
                            // Runs even when the page is empty, so the next request always asks
                            // for the following page. A cancelled page is not appended and is
                            // asked for again.
                            MainApplication.videosPage++;
                        }
                    });
                }
            });
        }
    }
}
