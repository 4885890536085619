/*
 * Builds the navigation drawer around an activity's existing content. The builder collects the
 * drawer layout resource, drawer view, width and optional toolbar, and build() does the
 * rearranging. It must run after setContentView: build() moves the current content view into the
 * inflated DrawerLayout, adds the drawer view at START and puts the DrawerLayout in its place. A
 * given toolbar's navigation icon then toggles the drawer.
 */
package dev.fenbebex.csgohub.classes;

import android.app.Activity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps the content already set on an activity in a DrawerLayout, with the given view as the
 * START drawer. The content views are moved, not rebuilt, so they keep their ids and identity.
 */
public class DrawerLayoutInstaller {

    public static DrawerBuilder from(Activity activity) {
        return new DrawerBuilder(activity);
    }

    public static class DrawerBuilder {
        private Activity activity;
        private int drawerRootResId;
        private View drawerLeftView;
        /**
         * WRAP_CONTENT unless drawerLeftWidth is called.
         */
        private int drawerLeftWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private Toolbar navigationIconToolbar;

        public DrawerBuilder(Activity activity) {
            this.activity = activity;
        }

        public DrawerBuilder drawerRoot(int drawerRootResId) {
            this.drawerRootResId = drawerRootResId;
            return this;
        }

        public DrawerBuilder drawerLeftView(View drawerLeftView) {
            this.drawerLeftView = drawerLeftView;
            return this;
        }

        public DrawerBuilder drawerLeftWidth(int width) {
            this.drawerLeftWidth = width;
            return this;
        }

        public DrawerBuilder withNavigationIconToggler(Toolbar toolbar) {
            this.navigationIconToolbar = toolbar;
            return this;
        }

        public DrawerLayout build() {
            // android.R.id.content is the frame that holds the view given to setContentView.
            ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
            // The parent lets the root get proper layout params, and false keeps it from being
            // attached yet.
            final DrawerLayout drawerLayout = (DrawerLayout) LayoutInflater.from(activity)
                    .inflate(drawerRootResId, contentParent, false);

            // The layout set by setContentView becomes the drawer layout's main child.
            View content = contentParent.getChildAt(0);
            // When no content was set, the DrawerLayout holds only the drawer view.
            if (content != null) {
                contentParent.removeView(content);
                // Index 0 matters because DrawerLayout treats its first child as the main content
                // and later children as drawers.
                drawerLayout.addView(content, 0, new DrawerLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            // START gravity makes this child the drawer; drawerLeftView must be set before build.
            drawerLayout.addView(drawerLeftView, new DrawerLayout.LayoutParams(
                    drawerLeftWidth, ViewGroup.LayoutParams.MATCH_PARENT, GravityCompat.START));

            // The DrawerLayout now stands where the content was, filling the frame.
            contentParent.addView(drawerLayout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            if (navigationIconToolbar != null) {
                // Replaces any earlier navigation click listener, and each tap opens a closed
                // drawer or closes an open one.
                navigationIconToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (drawerLayout.isDrawerOpen(GravityCompat.START))
                            drawerLayout.closeDrawer(GravityCompat.START);
                        else
                            drawerLayout.openDrawer(GravityCompat.START);
                    }
                });
            }

            return drawerLayout;
        }
    }
}
