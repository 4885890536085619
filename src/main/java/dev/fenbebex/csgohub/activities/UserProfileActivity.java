/*
 * Shows the stored Steam user's inventory in a three-column staggered grid under a toolbar that
 * slides away on scroll gestures. onCreate binds the views, titles the action bar with the stored
 * Steam name and starts a loadSteamData task. That task shows a blocking progress dialog. In the
 * background it either fetches the inventory JSON from Steam Community and caches it, or parses
 * the cached copy, collecting messages in an error string. On the main thread it posts a step to
 * the toolbar that fills the grid, shows toasts, toggles the logout item and installs the scroll
 * callbacks that drive moveToolbar.
 */
package dev.fenbebex.csgohub.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.github.koraktor.steamcondenser.steam.community.SteamId;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.koushikdutta.ion.Ion;
import com.malinskiy.materialicons.IconDrawable;
import com.malinskiy.materialicons.Iconify;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

import dev.fenbebex.csgohub.R;
import dev.fenbebex.csgohub.Utils;
import dev.fenbebex.csgohub.adapter.SteamInventoryAdapter;
import dev.fenbebex.csgohub.classes.SteamInventoryItem;

import java.util.ArrayList;
import java.util.concurrent.Future;

public class UserProfileActivity extends ActionBarActivity {

    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    @InjectView(R.id.lvUserProfile)
    ObservableRecyclerView lvUserProfile;

    StaggeredGridLayoutManager layoutManager;

    /**
     * The load task shows or hides this logout item. It is assigned in onCreateOptionsMenu, which
     * the toolbar runs before the task's result.
     */
    MenuItem menu_user_profile_logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.inject looks the views up in the inflated layout, so it must follow
        // setContentView, and setSupportActionBar needs the injected toolbar, so it comes after
        // both.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);

        ButterKnife.inject(this);

        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(new Utils(this).getSteamNameOnly());

        // Passing true makes this first call create and attach the layout manager; later refreshes
        // pass false and keep it.
        setupUserProfileGrid(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_user_profile_activity, menu);

        // Both items start hidden; of the two, only the logout item is later toggled, by the load
        // task.
        menu.findItem(R.id.menu_refresh_steam_login)
                .setIcon(new IconDrawable(this, Iconify.IconValue.md_refresh).colorRes(R.color.md_divider_white).actionBarSize())
                .setVisible(false);

        // setIcon and setVisible each return the MenuItem, so the field ends up holding the logout
        // item itself.
        menu_user_profile_logout = menu.findItem(R.id.menu_user_profile_logout)
                .setIcon(new IconDrawable(this, Iconify.IconValue.md_clear).colorRes(R.color.md_divider_white).actionBarSize())
                .setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_refresh_steam_login:
                // A new load starts only after the last task has finished, so this item never runs
                // two loads at once; resetting the retrieval time first marks the cache stale, as
                // in the failure path of the task.
                if(mTask.getStatus() == AsyncTask.Status.FINISHED) {
                    new Utils(this).resetSteamRetrievalTime();
                    setupUserProfileGrid(false);
                }
                break;
            case R.id.menu_user_profile_logout:
                // Stored Steam data is cleared before the screen closes.
                new Utils(this).clearSteamData();
                Toast.makeText(this, "Restart for navigation drawer changes to take effect", Toast.LENGTH_LONG).show();
                finish();
                break;
        }

        // Handled cases still reach the superclass after the switch.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The layout manager is built only on the first run, but a new task is made on every call,
     * because an AsyncTask instance can execute only once.
     */
    private void setupUserProfileGrid(boolean firstRun) {
        if(firstRun) {
            layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            lvUserProfile.setLayoutManager(layoutManager);
        }

        mTask = new loadSteamData();
        mTask.execute();
    }

    /**
     * Holds the latest load; the refresh item reads its status to avoid overlapping loads.
     */
    loadSteamData mTask;
    /**
     * Runs one inventory load: a dialog before, items and error filled in the background, and both
     * applied on the main thread afterwards.
     */
    private class loadSteamData extends AsyncTask<Void, Void, Void> {
        MaterialDialog pd;

        /**
         * Starts empty, so a load that appends nothing shows no error toast; any appended text
         * counts as a failure in onPostExecute.
         */
        String error = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // cancelable(false) keeps the user from closing the dialog while the load runs; only
            // onPostExecute dismisses it.
            pd = new MaterialDialog.Builder(UserProfileActivity.this)
                    .theme(Theme.LIGHT)
                    .title("Loading Profile..")
                    .content(R.string.please_wait)
                    .progress(true, 0)
                    .cancelable(false)
                    .build();
            pd.show();
        }

        /**
         * Stays empty unless a JSON body is parsed; an empty list at the end shows the logout item
         * and the privacy hint.
         */
        ArrayList<SteamInventoryItem> items = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... params) {
            // When a retrieval is due the inventory is fetched from the network; otherwise the
            // cached file is used, with a network fetch only if that file is empty.
            if(new Utils(UserProfileActivity.this).shouldRetrieveSteamData()) {
                if (new Utils(UserProfileActivity.this).isSteamLogin()) {
                    String steamId = "";

                    int friendsCount = 0;

                    // A non-manual login gives a SteamId object with both the 64-bit id and the
                    // friends list; a manual login has only the stored 64-bit id, so friendsCount
                    // stays 0.
                    if(!new Utils(UserProfileActivity.this).getSteamLoginManual()) {
                        SteamId s = new Utils(UserProfileActivity.this).getSteamUser();

                        steamId = String.valueOf(s.getSteamId64());

                        try {
                            // A failed friends lookup is only noted; the inventory fetch still
                            // goes ahead, with the count left at 0.
                            friendsCount = s.getFriends().length;
                        }catch(Exception e) {
                            error += "Unable to get friends count. ";
                        }

                    } else {
                        steamId = String.valueOf(new Utils(UserProfileActivity.this).getSteamId64());
                    }


                    // The count is stored as a string, e.g. 12 friends becomes "12", and a manual
                    // login or failed lookup stores "0".
                    new Utils(UserProfileActivity.this).setSteamFriendsCount(friendsCount+"");

                    // The profile's 64-bit id goes straight into the URL path, and the query asks
                    // for English item text.
                    String url = "http://steamcommunity.com/profiles/" + steamId + "/inventory/json/730/2/?l=english";

                    // Ion hands back a Future; get() below blocks this background thread until the
                    // response arrives or fails, and a failure lands in the catch.
                    Future<String> futureString = Ion.with(UserProfileActivity.this)
                            .load(url).asString();

                    try {
                        String json = futureString.get();

                        // A body of five characters or fewer counts as no inventory. Only a longer
                        // body is cached, parsed and timestamped, so a short or failed fetch
                        // leaves the last retrieval time as it was.
                        if (json.length() > 5) {
                            //Save file for caching!

                            new Utils(UserProfileActivity.this).setSteamInventoryFile(json);
                            items = new Utils(UserProfileActivity.this).parseInventory(json);

                            new Utils(UserProfileActivity.this).setSteamRetrievalTime();

                        } else {
                            error += "Unable to retreive inventory. Inventory is empty";
                        }
                    } catch (Exception e) {
                        error += "Unable to get inventory. ";
                        e.printStackTrace();
                    }
                } else {
                    error += "Not logged in. ";
                }
            } else {
                //Should not retrieve data. Load from file if it has been stored;
                String json = "";

                try {
                    // Anything thrown here, or by the fallback fetch outside its own inner try,
                    // reaches the outer catch below.
                    json = new Utils(UserProfileActivity.this).getSteamInventoryFile();

                    // An empty string means no cache, which falls back to the same fetch as the
                    // first branch.
                    if(!json.equals("")) {
                        //Cache found, parse file
                        items = new Utils(UserProfileActivity.this).parseInventory(json);
                    } else {
                        if (new Utils(UserProfileActivity.this).isSteamLogin()) {
                            //If user is logged in but the cache file does not exist, fetch the inventory
                            String steamId = "";

                            int friendsCount = 0;

                            if(!new Utils(UserProfileActivity.this).getSteamLoginManual()) {
                                SteamId s = new Utils(UserProfileActivity.this).getSteamUser();

                                steamId = String.valueOf(s.getSteamId64());

                                try {
                                    friendsCount = s.getFriends().length;
                                }catch(Exception e) {
                                    error += "Unable to get friends count. ";
                                }

                            } else {
                                steamId = String.valueOf(new Utils(UserProfileActivity.this).getSteamId64());
                            }


                            new Utils(UserProfileActivity.this).setSteamFriendsCount(friendsCount+"");

                            String url = "http://steamcommunity.com/profiles/" + steamId + "/inventory/json/730/2/?l=english";

                            Future<String> futureString = Ion.with(UserProfileActivity.this)
                                    .load(url).asString();

                            try {
                                // Same fetch as above, except the response also overwrites json.
                                json = futureString.get();

                                if (json.length() > 5) {
                                    //Save file for caching!

                                    new Utils(UserProfileActivity.this).setSteamInventoryFile(json);
                                    items = new Utils(UserProfileActivity.this).parseInventory(json);

                                    new Utils(UserProfileActivity.this).setSteamRetrievalTime();

                                } else {
                                    error += "Unable to retreive inventory. Inventory is empty";
                                }
                            } catch (Exception e) {
                                error += "Unable to get inventory. ";
                                e.printStackTrace();
                            }
                        } else {
                            error += "Not logged in. ";
                        }
                    }
                } catch (Exception e) {
                    // A failure here is recorded, so the user sees it beside the no-items message,
                    // and the cache counts as stale, so the next load fetches the inventory again.
                    error += "Unable to get inventory. ";
                    new Utils(UserProfileActivity.this).resetSteamRetrievalTime();
                    e.printStackTrace();
                }
            }

            // The task returns nothing; results travel through the items and error fields read in
            // onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Dismiss is only called on a dialog that exists and is still showing.
            if(pd != null && pd.isShowing()) {
                pd.dismiss();
            }

            // Queued on the toolbar, so it runs after the toolbar has built the menu.
            toolbar.post(new Runnable() {
                @Override
                public void run() {
                    // A cancelled task leaves the grid, the menu and the scroll callbacks
                    // untouched.
                    if (!loadSteamData.this.isCancelled()) {
                        // An error shows its toast and reveals logout, otherwise logout is hidden.
                        // The items check below then decides the final visibility, so a load with
                        // errors but parsed items still ends with logout hidden.
                        if(error.length() > 0) {
                            Toast.makeText(UserProfileActivity.this, error, Toast.LENGTH_LONG).show();

                            menu_user_profile_logout.setVisible(true);
                        } else {
                            menu_user_profile_logout.setVisible(false);
                        }

                        // Any item at all hides logout and installs a fresh adapter; an empty list
                        // shows logout and the privacy hint even when no error was recorded.
                        if (items.size() > 0) {

                            menu_user_profile_logout.setVisible(false);

                            // Each load replaces the adapter, so a refresh shows only the latest
                            // items.
                            SteamInventoryAdapter adapter = new SteamInventoryAdapter(UserProfileActivity.this, items);
                            lvUserProfile.setAdapter(adapter);

                        } else {
                            menu_user_profile_logout.setVisible(true);

                            Toast.makeText(UserProfileActivity.this, "Unable to retrieve any items. Make sure your inventory privacy is set to public", Toast.LENGTH_LONG).show();
                        }

                        // Only the up/cancel callback acts. A gesture ending in UP hides a fully
                        // shown toolbar, and one ending in DOWN shows a fully hidden one. Any
                        // other state, or a toolbar stopped partway, does nothing.
                        lvUserProfile.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
                            @Override
                            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

                            }

                            @Override
                            public void onDownMotionEvent() {

                            }

                            @Override
                            public void onUpOrCancelMotionEvent(ScrollState scrollState) {
                                if (scrollState == ScrollState.UP) {
                                    if (toolbarIsShown()) {
                                        hideToolbar();
                                    }
                                } else if (scrollState == ScrollState.DOWN) {
                                    if (toolbarIsHidden()) {
                                        showToolbar();
                                    }
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    private boolean toolbarIsShown() {
        // Shown means no translation at all; a toolbar stopped partway counts as neither shown nor
        // hidden.
        return ViewHelper.getTranslationY(toolbar) == 0;
    }

    private boolean toolbarIsHidden() {
        // Hidden means moved up by exactly its own height, e.g. a translation of -56 for a
        // 56-pixel toolbar.
        return ViewHelper.getTranslationY(toolbar) == -toolbar.getHeight();
    }

    private void showToolbar() {
        moveToolbar(0);
    }

    private void hideToolbar() {
        moveToolbar(-toolbar.getHeight());
    }

    private void moveToolbar(float toTranslationY) {
        // An early return when the toolbar is already at the target means repeated gestures start
        // no new animation.
        if (ViewHelper.getTranslationY(toolbar) == toTranslationY) {
            return;
        }
        // Animates over 200 ms from the current offset to the target, moving the toolbar and the
        // grid together on each frame.
        ValueAnimator animator = ValueAnimator.ofFloat(ViewHelper.getTranslationY(toolbar), toTranslationY).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float translationY = (float) animation.getAnimatedValue();
                ViewHelper.setTranslationY(toolbar, translationY);
                ViewHelper.setTranslationY(lvUserProfile, translationY);
                // The cast requires the grid's parent to be a FrameLayout, otherwise it throws
                // ClassCastException.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) lvUserProfile.getLayoutParams();
                // The grid grows by the distance moved up so that its bottom stays at the content
                // view's bottom. With content 1000 and top margin 56, a translation of -56 gives
                // 56 + 1000 - 56 = 1000, and a translation of 0 gives 944.
                lp.height = (int) -translationY + findViewById(android.R.id.content).getHeight() - lp.topMargin;
                // Changing the params object alone does not re-measure the view; requestLayout
                // applies the new height.
                lvUserProfile.requestLayout();
            }
        });
        animator.start();
    }
}
