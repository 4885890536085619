/*
 * A base activity for screens that share a toolbar and a left navigation drawer. Subclasses call
 * setContentView(int), which inflates their layout, injects the toolbar and builds the drawer
 * around a GlobalMenuView; onPostCreate then reads drawerLayout and materialMenu, so it needs that
 * call to have been made first, in onCreate. The drawer listener keeps isDrawerOpened current and
 * uses it to animate the burger/arrow icon as the drawer slides. The menu header either opens the
 * user profile or offers a choice of web or manual login. Item clicks go through openActivity,
 * which closes the drawer and starts the chosen screen 200 ms later.
 */
package dev.fenbebex.csgohub;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Gravity;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.extras.toolbar.MaterialMenuIconToolbar;

import dev.fenbebex.csgohub.activities.AboutActivity;
import dev.fenbebex.csgohub.activities.EndedMatchesActivity;
import dev.fenbebex.csgohub.activities.EventsActivity;
import dev.fenbebex.csgohub.activities.FavoriteServersActivity;
import dev.fenbebex.csgohub.activities.FavoriteTeamsActivity;
import dev.fenbebex.csgohub.activities.NewsListActivity;
import dev.fenbebex.csgohub.activities.SettingsActivity;
import dev.fenbebex.csgohub.activities.SteamLoginActivity;
import dev.fenbebex.csgohub.activities.SteamStatusActivity;
import dev.fenbebex.csgohub.activities.ToolsActivity;
import dev.fenbebex.csgohub.activities.UpcomingMatchesActivity;
import dev.fenbebex.csgohub.activities.UserProfileActivity;
import dev.fenbebex.csgohub.activities.VideosActivity;
import dev.fenbebex.csgohub.classes.DrawerLayoutInstaller;
import dev.fenbebex.csgohub.drawer.GlobalMenuView;

public class ToolBarBaseActivity extends ActionBarActivity implements GlobalMenuView.OnHeaderClickListener, GlobalMenuView.onDrawerItemClickListener {

    /**
     * Filled by the generated injector during setContentView. It is null before that call and
     * after a reset.
     */
    @InjectView(R.id.toolbar) Toolbar toolbar;

    private DrawerLayout drawerLayout;


    private MaterialMenuIconToolbar materialMenu;
    /**
     * Set true by onDrawerOpened and false by onDrawerClosed, and read from the layout again in
     * onPostCreate. It picks which half of the icon animation a slide uses.
     */
    private boolean isDrawerOpened;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // This runs after super.setContentView so that the injector searches the layout that was
        // just inflated.
        ButterKnife.inject(this);

        if (toolbar != null) {
            setSupportActionBar(toolbar);

            toolbar.setNavigationIcon(R.drawable.ic_drawer);
        }

        // A new menu view, drawer and icon controller are built on every call to
        // setContentView(int).
        setupDrawer();
    }

    public void setupDrawer() {
        GlobalMenuView menuView = new GlobalMenuView(this);
        menuView.setOnHeaderClickListener(this);
        menuView.setonDrawerItemClickListener(this);

        // The menu view becomes the left drawer, 300 dp wide, converted to pixels by Utils.dpToPx.
        // The installed DrawerLayout is kept so the click handlers can close it.
        drawerLayout = DrawerLayoutInstaller.from(this)
                .drawerRoot(R.layout.drawer_root)
                .drawerLeftView(menuView)
                .drawerLeftWidth(Utils.dpToPx(300))
                .withNavigationIconToggler(getToolbar())
                .build();

        // The anonymous subclass ties the icon controller to the view with id R.id.toolbar.
        materialMenu = new MaterialMenuIconToolbar(this, Color.WHITE, MaterialMenuDrawable.Stroke.THIN) {
            @Override
            public int getToolbarViewId() {
                return R.id.toolbar;
            }
        };

        materialMenu.setNeverDrawTouch(true);
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // The BURGER_ARROW offset runs from 0 to 2. Opening from closed maps slideOffset 0
                // to 1 directly, so the icon goes from burger to arrow. Closing from open uses 2 -
                // slideOffset, so a drawer half closed (slideOffset 0.5) gives 1.5, and a fully
                // closed one gives 2.
                materialMenu.setTransformationOffset(
                        MaterialMenuDrawable.AnimationState.BURGER_ARROW,
                        isDrawerOpened ? 2 - slideOffset : slideOffset
                );
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                isDrawerOpened = true;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                isDrawerOpened = false;
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                // When the drawer comes to rest, the icon is snapped to a fixed arrow or burger
                // state, whatever offset the last slide left behind, for example 2 after a close.
                if (newState == DrawerLayout.STATE_IDLE) {
                    if (isDrawerOpened)
                        materialMenu.setState(MaterialMenuDrawable.IconState.ARROW);
                    else
                        materialMenu.setState(MaterialMenuDrawable.IconState.BURGER);
                }
            }
        });
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void onGlobalMenuHeaderClick(final View v) {
        drawerLayout.closeDrawer(Gravity.START);
        // When the Utils login check fails, a dialog asks whether to log in through the web or
        // manually.
        if(new Utils(this).isSteamLogin())
            startActivity(new Intent(this, UserProfileActivity.class));
        else {
            new MaterialDialog.Builder(this)
                .theme(Theme.LIGHT)
                .content(Html.fromHtml(getResources().getString(R.string.steam_login_dialog_text)))
                .positiveText("Web")
                .negativeText("Manual")
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        // Both buttons launch SteamLoginActivity after 200 ms. The boolean extra
                        // "manual" is false for the Web button and true for the Manual button.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                final int[] startingLocation = new int[2];
                                v.getLocationOnScreen(startingLocation);
                                startingLocation[0] += v.getWidth() / 2;
                                Intent intent = new Intent(ToolBarBaseActivity.this, SteamLoginActivity.class);
                                intent.putExtra("manual", false);
                                startActivity(intent);
                                // Passing 0 for both animations suppresses the default activity
                                // transition.
                                overridePendingTransition(0, 0);
                            }
                        }, 200);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                final int[] startingLocation = new int[2];
                                v.getLocationOnScreen(startingLocation);
                                startingLocation[0] += v.getWidth() / 2;
                                Intent intent = new Intent(ToolBarBaseActivity.this, SteamLoginActivity.class);
                                intent.putExtra("manual", true);
                                startActivity(intent);
                                overridePendingTransition(0, 0);
                            }
                        }, 200);
                    }
                }).build().show();
        }
    }

    @Override
    public void onGlobalDrawerItemClickListener(View v, int position) {
        // Positions 1 to 9 always map to the same screens. For positions 10 to 13 the meaning
        // depends on MainApplication.isPro. When it is false, 10 opens the store, 12 opens
        // Settings and 13 opens About. When it is true, 11 opens Settings, 12 opens About, and 10
        // and 13 do nothing. Any other position, 0 included, is ignored.
        switch (position) {
            case 1:
                openActivity(v, new Intent(this, NewsListActivity.class), true);
                break;
            case 2:
                openActivity(v, new Intent(this, UpcomingMatchesActivity.class), true);
                break;
            case 3:
                openActivity(v, new Intent(this, EndedMatchesActivity.class), true);
                break;
            case 4:
                openActivity(v, new Intent(this, FavoriteTeamsActivity.class), true);
                break;
            case 5:
                openActivity(v, new Intent(this, VideosActivity.class), true);
                break;
            case 6:
                openActivity(v, new Intent(this, EventsActivity.class), true);
                break;
            case 7:
                openActivity(v, new Intent(this, ToolsActivity.class), true);
                break;
            case 8:
                openActivity(v, new Intent(this, SteamStatusActivity.class), true);
                break;
            case 9:
                openActivity(v, new Intent(this, FavoriteServersActivity.class), true);
                break;
            case 10:
                if (!MainApplication.isPro) {
                    try {
                        // The store is opened through a market URI. If no app handles that URI,
                        // ActivityNotFoundException falls back to the web address. This branch
                        // does not close the drawer or finish the activity.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=dev.fenbebex.csgohubprokey")));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=dev.fenbebex.csgohubprokey")));
                    }
                }
                break;
            case 11:
                // Settings is opened with finishOrNot false, so this screen stays on the back
                // stack under it.
                if (MainApplication.isPro)
                    openActivity(v, new Intent(this, SettingsActivity.class), false);
                break;
            case 12:
                if (!MainApplication.isPro)
                    openActivity(v, new Intent(this, SettingsActivity.class), false);
                else
                    openActivity(v, new Intent(this, AboutActivity.class), true);
                break;
            case 13:
                if (!MainApplication.isPro)
                    openActivity(v, new Intent(this, AboutActivity.class), true);
                break;
        }

    }

    /**
     * The drawer starts closing at once, and the launch is posted 200 ms later on a Handler of the
     * current thread. When finishOrNot is true, this activity is finished right after
     * startActivity, so Back does not return to it.
     */
    private void openActivity(final View view, final Intent intent, final boolean finishOrNot) {
        drawerLayout.closeDrawer(Gravity.START);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final int[] startingLocation = new int[2];
                view.getLocationOnScreen(startingLocation);
                startingLocation[0] += view.getWidth() / 2;
                startActivity(intent);
                overridePendingTransition(0, 0);
                if (finishOrNot)
                    ToolBarBaseActivity.this.finish();
            }
        }, 200);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // isDrawerOpened is seeded from the real drawer state before the icon is synced, so a
        // drawer restored open animates from the arrow side on its first slide.
        isDrawerOpened = drawerLayout.isDrawerOpen(Gravity.START);
        materialMenu.syncState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The icon state is written into outState, and materialMenu.syncState reads it back in
        // onPostCreate.
        materialMenu.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }


}
