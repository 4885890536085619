/*
 * Shows a paged list of news kept in the shared MainApplication.news list, fetched one page at a
 * time by the inner AsyncTask getNews and displayed through NewsAdapter. onResume either rebinds
 * the list already held, with its saved scroll position, or starts a fetch of page 1.
 * Swipe-to-refresh clears the list and fetches page 1 again, and the scroll listener asks for the
 * next page near the end. getNews requests the page through Utils and reads its rows from the
 * database. On the UI thread it appends them, advances MainApplication.newsPage and may show an
 * interstitial ad.
 */
package dev.fenbebex.csgohub.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import dev.fenbebex.csgohub.Consts;
import dev.fenbebex.csgohub.MainApplication;
import dev.fenbebex.csgohub.R;
import dev.fenbebex.csgohub.ToolBarBaseActivity;
import dev.fenbebex.csgohub.Utils;
import dev.fenbebex.csgohub.adapter.NewsAdapter;
import dev.fenbebex.csgohub.classes.News;
import dev.fenbebex.csgohub.classes.SQLFunctions;

import io.vov.vitamio.LibsChecker;

import java.util.ArrayList;

public class NewsListActivity extends ToolBarBaseActivity {


    @InjectView(R.id.progress_bar)
    ProgressBar progress_bar;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * True from the start of a fetch until the new rows reach the list or the fetch ends or is
     * cancelled; while true, the scroll listener requests no page.
     */
    boolean loadingMore = false;
    boolean stopLoading = false;
    NewsAdapter adapter;
    @InjectView(R.id.lvNews)
    ListView lvNews;
    /**
     * Item count recorded when a fetch's rows last appeared in the list; onScroll compares
     * totalItemCount against it to notice growth.
     */
    private int previousTotal = 0;
    @InjectView(R.id.swiperefresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Refresh and scroll start a new fetch only when this is null or FINISHED. While it is null,
     * they wait until a list is shown, so they do not race the first fetch from onResume.
     */
    getNews mTask;

    /**
     * Created only in onCreate when ads are due and the user is not pro, otherwise null, which
     * onPostExecute checks before use.
     */
    InterstitialAd mInterstitialAd;

    /**
     * Main-thread handler for the delayed interstitial retries posted by showBannerAgain.
     */
    private Handler mHandler = new Handler();

    /**
     * A first Back press, with repeat count 0, asks for exit confirmation through Utils and
     * consumes the key; repeated Back events and other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            new Utils(this).exitConfirmation();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;

    }

    /**
     * Shows the notice only while Utils.getPSADone() returns "0". Because the dialog can't be
     * cancelled, the only way on is OK, which records it as done and then runs the player prompt,
     * so the two dialogs appear in sequence. Runs on every onResume.
     */
    private void showPSADialog() {
        final Utils utils = new Utils(this);
        if (utils.getPSADone().equals("0")) {
            new MaterialDialog.Builder(this)
                    .theme(Theme.LIGHT)
                    .title(R.string.psa_title)
                    .content(Html.fromHtml(getString(R.string.psa_content)))
                    .cancelable(false)
                    .positiveText(R.string.okay)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            utils.setPSADone();

                            initialiseVitamioPlayer();

                        }
                    })
                    .build().show();
        } else
            initialiseVitamioPlayer();
    }

    /**
     * Asks about the Vitamio player until getVitamioAsk() is true. Either button records that the
     * question was asked, and only OK runs LibsChecker.checkVitamioLibs for this activity.
     */
    private void initialiseVitamioPlayer() {
        if (!new Utils(this).getVitamioAsk()) {

            MaterialDialog pd = new MaterialDialog.Builder(this)
                    .theme(Theme.LIGHT)
                    .cancelable(false)
                    .positiveText(R.string.okay)
                    .negativeText(R.string.no)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);

                            LibsChecker.checkVitamioLibs(NewsListActivity.this);

                            new Utils(NewsListActivity.this).setVitamioAsk();

                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                            new Utils(NewsListActivity.this).setVitamioAsk();
                        }
                    })
                    .title(R.string.intialise_vitamio_player)
                    .content(R.string.intialise_vitamio_player_message)
                    .build();
            pd.show();


        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);
        // Views must be injected before the listeners below are attached, since those listeners
        // use the injected fields.
        ButterKnife.inject(this);

        getSupportActionBar().setTitle("News");


        // Refresh is ignored until a fetch has been started or an adapter exists, and also while a
        // fetch is still running. Otherwise it empties the shared list, returns to page 1 and
        // fetches with true, which also forces page 1 in doInBackground.
        mSwipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        if (mTask != null || adapter != null) {
                            if (mTask == null || mTask.getStatus() == AsyncTask.Status.FINISHED) {
                                MainApplication.news.clear();
                                MainApplication.newsPage = 1;
                                loadingMore = true;
                                mTask = null;
                                mTask = new getNews();
                                mTask.execute(true);

                            }

                        }
                    }
                });

        // Taps on positions at or beyond the shared list's size are ignored. The first visible
        // position and the top offset of the first child are saved for onResume. An item whose
        // image URL contains the YouTube thumbnail path opens YoutubePlayerActivity with that URL;
        // any other opens NewsActivity with the whole News object.
        lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (position < MainApplication.news.size()) {

                    MainApplication.newsFragmentListViewIndex = lvNews.getFirstVisiblePosition();
                    View v = lvNews.getChildAt(0);
                    MainApplication.newsFragmentListViewTop = (v == null) ? 0 : v.getTop();
                    News n = MainApplication.news.get(position);
                    if (n.getImg().contains("https://img.youtube.com/vi/")) {
                        Intent t = new Intent(NewsListActivity.this, YoutubePlayerActivity.class);

                        t.putExtra("image", n.getImg());
                        startActivity(t);
                    } else {
                        Intent t = new Intent(NewsListActivity.this, NewsActivity.class);

                        t.putExtra("news", n);
                        startActivity(t);
                    }


                }
            }
        });
        setOnScrollListener();

        // The interstitial starts loading here so it may be ready when the first fetch completes.
        if (new Utils(this).shouldShowAds() && !MainApplication.isPro) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.ads_big));
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mInterstitialAd.loadAd(adRequest);

        }
    }

    /**
     * Every 2 seconds, while ads are still due, shows the interstitial if it has loaded and
     * otherwise posts itself again, so it keeps retrying until the ad loads or ads stop being due.
     */
    void showBannerAgain() {
        // One retry loop at a time; onDestroy removes it.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (new Utils(NewsListActivity.this).shouldShowAds() && !MainApplication.isPro) {
                    if (mInterstitialAd.isLoaded()) {
                        Log.e("Ads", "Showing inter banner");
                        mInterstitialAd.show();
                    } else {
                        Log.e("Ads", "Tring to Show inter banner");
                        showBannerAgain();

                    }

                    // Set on each pass, this replaces any earlier listener; closing the ad records
                    // the ad time through Utils.
                    mInterstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            new Utils(NewsListActivity.this).setAdsTime();
                        }
                    });

                }
            }
        }, 2000L);

    }

    /**
     * Installed in onCreate and again after each page-1 load, because reaching the last page
     * removes it.
     */
    private void setOnScrollListener() {
        lvNews.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // While a fetch is pending, a larger totalItemCount means the appended rows are
                // now in the list, so paging may resume and the new count is kept.
                if (loadingMore) {
                    if (totalItemCount > previousTotal) {
                        loadingMore = false;
                        previousTotal = totalItemCount;
                    }
                }
                // Load the next page once the list is within five items of its end
                if (!loadingMore
                        && (totalItemCount - visibleItemCount) <= (firstVisibleItem + 5)) {

                    // Same guard as refresh. Example: 20 items, 8 visible, first visible 7 gives
                    // 20 - 8 = 12 <= 7 + 5, so the current newsPage is fetched with false.
                    if (mTask != null || adapter != null) {
                        if (mTask == null || mTask.getStatus() == AsyncTask.Status.FINISHED) {
                            loadingMore = true;
                            mTask = null;
                            mTask = new getNews();
                            mTask.execute(false);
                        }
                    }

                }
            }
        });
    }

    /**
     * If the shared list already holds items, as after returning from a detail screen, it is
     * rebound with a new adapter and the saved index and top offset are restored without fetching.
     * Otherwise the page resets to 1 and a fetch starts directly, without the mTask guard used by
     * refresh and scroll.
     */
    @Override
    public void onResume() {
        super.onResume();
        showPSADialog();

        if (MainApplication.news != null && MainApplication.news.size() > 0) {
            adapter = new NewsAdapter(this, MainApplication.news);
            lvNews.setAdapter(adapter);
            lvNews.setSelectionFromTop(MainApplication.newsFragmentListViewIndex, MainApplication.newsFragmentListViewTop);
        } else {
            MainApplication.newsPage = 1;
            mTask = new getNews();
            mTask.execute(true);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels an unfinished fetch so its onPostExecute does not touch the list after the
        // activity is gone, and stops the interstitial retries.
        if (mTask != null) {
            if (mTask.getStatus() != AsyncTask.Status.FINISHED) {
                mTask.cancel(true);
            }
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops a fetch still running when the screen leaves the foreground. Its page is not
        // appended, so onResume or the next scroll fetches it again.
        if (mTask != null) {
            if (mTask.getStatus() != AsyncTask.Status.FINISHED) {
                mTask.cancel(true);
            }
        }
        // Saves the scroll position the same way a row tap does; with no child view the top offset
        // saved is 0.
        MainApplication.newsFragmentListViewIndex = lvNews.getFirstVisiblePosition();
        View v = lvNews.getChildAt(0);
        MainApplication.newsFragmentListViewTop = (v == null) ? 0 : v.getTop();
    }

    /**
     * Only page-1 fetches hide the list behind the progress bar; later pages keep the list
     * visible.
     */
    private void showLoadingLayout() {
        progress_bar.setVisibility(View.VISIBLE);
        lvNews.setVisibility(View.GONE);
    }

    private void showListView() {
        progress_bar.setVisibility(View.GONE);
        lvNews.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches one page; a true parameter forces page 1. doInBackground reads
     * MainApplication.newsPage without changing it, and onPostExecute increments it only when the
     * task was not cancelled, so a cancelled page is requested again next time.
     */
    private class getNews extends AsyncTask<Boolean, Void, Void> {

        /**
         * Result code from Utils.getNews, replaced by Consts.NEWS_NOTHINGMORE when the database
         * holds no rows for the page.
         */
        int res;
        /**
         * Rows for the current page, read in the background and kept here for the UI thread to
         * append.
         */
        ArrayList<News> add;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set here as well, so onResume's direct fetch also blocks scroll paging.
            loadingMore = true;
            mSwipeRefreshLayout.setRefreshing(true);
            Log.e("Page", "" + MainApplication.newsPage);
            if (MainApplication.newsPage == 1) {
                showLoadingLayout();
            }
        }

        @Override
        protected Void doInBackground(Boolean... params) {
            if (params[0])
                MainApplication.newsPage = 1;

            Log.e("News Page", "" + MainApplication.newsPage);
            // res takes the return value of Utils.getNews for this page, and the rows are then
            // read back through SQLFunctions for the same page number.
            res = new Utils(NewsListActivity.this).getNews(MainApplication.newsPage);


            SQLFunctions sql = new SQLFunctions(NewsListActivity.this);

            sql.open();

            // The page is appended on the UI thread in onPostExecute.
            add = sql.getNews(MainApplication.newsPage);
            // No rows marks the end of the news, whatever code Utils returned.
            if (add.size() == 0) {
                res = Consts.NEWS_NOTHINGMORE;
            }

            sql.close();
            return null;
        }

        /**
         * Runs instead of onPostExecute for a cancelled task: it clears loadingMore so a later
         * scroll can fetch again and stops the spinner, leaving the page counter unchanged.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            loadingMore = false;
            mSwipeRefreshLayout.setRefreshing(false);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Uses the page number before the increment below, so only a page-1 fetch swaps the
            // progress bar for the list.
            if (MainApplication.newsPage == 1) {
                showListView();
            }
            mSwipeRefreshLayout.setRefreshing(false);

            // onPostExecute already runs on the UI thread, so the nested runOnUiThread bodies run
            // there too; the isCancelled check skips every list change for a task cancelled
            // meanwhile.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isCancelled()) {

                                // mInterstitialAd exists only if ads were due in onCreate.
                                if (mInterstitialAd != null && new Utils(NewsListActivity.this).shouldShowAds() && !MainApplication.isPro) {
                                    // Same show-or-retry step as showBannerAgain: a loaded ad
                                    // shows at once, otherwise the 2-second retry loop begins.
                                    if (mInterstitialAd.isLoaded()) {
                                        Log.e("Ads", "Showing inter banner");

                                        mInterstitialAd.show();
                                    } else {
                                        Log.e("Ads", "Tring to Show inter banner");
                                        showBannerAgain();

                                    }

                                    mInterstitialAd.setAdListener(new AdListener() {
                                        public void onAdClosed() {
                                            new Utils(NewsListActivity.this).setAdsTime();
                                        }
                                    });

                                }
                                loadingMore = false;
                                MainApplication.news.addAll(add);

                                // Page 1 binds a new adapter and reinstalls the scroll listener
                                // that a previous last page removed; later pages only notify the
                                // existing adapter.
                                if (MainApplication.news.size() > 0) {
                                    if (MainApplication.newsPage == 1) {
                                        adapter = new NewsAdapter(NewsListActivity.this, MainApplication.news);
                                        lvNews.setAdapter(adapter);
                                        stopLoading = false;
                                        setOnScrollListener();
                                    } else {
                                        adapter.notifyDataSetChanged();
                                    }
                                    // The last page removes the scroll listener, ending paging
                                    // until page 1 is fetched again.
                                    if (res == Consts.NEWS_NOTHINGMORE) {
                                        Log.e("No More", "Okay no more");
                                        stopLoading = true;
                                        lvNews.setOnScrollListener(null);
                                    }
                                } else {
                                    // Reached when the shared list is still empty after appending,
                                    // meaning an empty page arrived on an empty list.
                                    Toast.makeText(
                                            NewsListActivity.this,
                                            "No more news",
                                            Toast.LENGTH_LONG).show();
                                }

                                // Advanced after each completed fetch, empty or not; for example,
                                // loading page 1 leaves newsPage at 2 for the next scroll request.
                                MainApplication.newsPage++;


                            }
                        }
                    });
                }
            });


        }

    }

    /**
     * Returns true so the menu is shown; no items are inflated here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);


        return true;
    }
}
