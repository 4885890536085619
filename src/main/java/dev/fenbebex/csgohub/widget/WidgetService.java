package dev.fenbebex.csgohub.widget;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import dev.fenbebex.csgohub.R;
import dev.fenbebex.csgohub.Utils;
import dev.fenbebex.csgohub.activities.MatchActivity;
import dev.fenbebex.csgohub.classes.SQLFunctions;
import dev.fenbebex.csgohub.classes.UpcomingMatch;

import java.util.ArrayList;

/**
 * RemoteViewsService controlling the data being shown in the scrollable upcoming matches list
 * widget
 */
public class WidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // The incoming intent, with its widget id, is not passed on, so every widget gets the same
        // match list.
        return new WidgetRemoteViewsFactory(this.getApplicationContext());
    }

    /**
     * Builds one row per stored upcoming match. The list is rebuilt from the database on each
     * onDataSetChanged.
     */
    private static class WidgetRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
        private static final String TAG = "WidgetRemote";
        private static final int VIEW_TYPE_NORMAL = 0;
        private static final int VIEW_TYPE_NOW = 1;
        private Context mContext;
        private int mDefaultSessionColor;
        private int mDefaultStartTimeColor;
        /**
         * Null until the first onDataSetChanged. getCount treats null as zero, but getItemViewType
         * and getViewAt index it directly. They rely on the host calling them only for positions
         * below a count it has already read.
         */
        ArrayList<UpcomingMatch> matches;

        public WidgetRemoteViewsFactory(Context context) {
            mContext = context;
        }

        @Override
        public void onCreate() {
            // In onCreate() you setup any connections / cursors to your data source. Heavy lifting,
            // for example downloading or creating content etc, should be deferred to onDataSetChanged()
            // or getViewAt(). Taking more than 20 seconds in this call will result in an ANR.
        }

        @Override
        public void onDestroy() {
            // In onDestroy() you should tear down anything that was setup for your data source,
            // eg. cursors, connections, etc.
        }

        @Override
        public int getCount() {
            Log.e("getCount", matches != null ? matches.size() + "" : "ZERO");
            if (matches == null) {
                Log.e("COUNT", "null");
                return 0;
            }
            return matches.size();
        }

        /**
         * Given the position (index) of a match in the list of matches
         * backing the RemoteViewsFactory, determines whether it is a live (NOW) item or a
         * normal item.
         *
         * @param position Position of item in list backing RemoteViewsFactory
         * @return VIEW_TYPE_NOW if the match has already started or
         * VIEW_TYPE_NORMAL otherwise.
         */
        public int getItemViewType(int position) {
            int viewType;
            if (position < 0 || position >= matches.size()) {
                // Return non_live view type if position is invalid
                Log.e(TAG, "Invalid view position passed to MyScheduleAdapter: " + position);
                viewType = VIEW_TYPE_NORMAL;
            } else {
                UpcomingMatch item = matches.get(position);
                // Get match's UNIX-timestamp
                long now = System.currentTimeMillis() / 1000L;
                // getCountdown holds a Unix start time in seconds as a string, compared to now in
                // seconds. For example, now = 1000, "990" is live and "1010" is not. A non-numeric
                // string throws NumberFormatException.
                long matchTime = Long.parseLong(item.getCountdown());
                // Match is live if its start time has been reached
                final boolean live = matchTime <= now;
                // Based on live determination made above, set viewType accordingly
                viewType = live ? VIEW_TYPE_NOW : VIEW_TYPE_NORMAL;
            }

            return viewType;
        }

        @Override
        public RemoteViews getViewAt(int position) {
            UpcomingMatch item = matches.get(position);

            UpcomingMatch nextItem = null;
            // The last item has no successor, so nextItem stays null and it never shows a conflict
            // warning.
            if (position < matches.size() - 1) {
                nextItem = matches.get(position + 1);
            }

            if (mDefaultSessionColor < 0) {
                mDefaultSessionColor = mContext.getResources()
                        .getColor(R.color.colorPrimary);
            }

            // The view type picks the layout, so getViewTypeCount must stay at 2 to cover
            // widget_item and widget_item_live.
            int itemViewType = getItemViewType(position);
            boolean isNowPlaying = false;
            int layoutId = R.layout.widget_item;
            // This holds a resource id, not a color value; it is resolved with getColor below.
            mDefaultStartTimeColor = R.color.body_text_2;
            if (itemViewType == VIEW_TYPE_NOW) {
                isNowPlaying = true;
                layoutId = R.layout.widget_item_live;
                mDefaultStartTimeColor = R.color.body_text_2;
            }

            RemoteViews row = new RemoteViews(mContext.getPackageName(), layoutId);

            if (position >= 0 && position < matches.size()) {
                long now = System.currentTimeMillis() / 1000L;
                final boolean live = Long.parseLong(item.getCountdown()) <= now;

                if (live) {
                    row.setTextViewText(R.id.start_time, mContext.getString(R.string.live_now));
                    row.setViewVisibility(R.id.live_box, View.GONE);
                } else {
                    row.setTextViewText(R.id.start_time, new Utils(mContext).convertUnixToTimestamp(item.getCountdown()));
                }

                row.setViewVisibility(R.id.live_now_badge, View.GONE);
                row.setViewVisibility(R.id.conflict_warning, View.GONE);

                if (!isNowPlaying) {
                    row.setTextColor(R.id.start_time, mContext.getResources().getColor(mDefaultStartTimeColor));
                }
                row.setTextViewText(R.id.slot_title, item.getTeamOne().getName() + " vs " + item.getTeamTwo().getName());
                row.setTextColor(R.id.slot_title, mContext.getResources()
                        .getColor(R.color.body_text_2));

                row.setTextViewText(R.id.slot_subtitle, item.getEvent().getName());
                row.setTextColor(R.id.slot_subtitle, mContext.getResources()
                        .getColor(R.color.body_text_3));

                if (live) {
                    row.setViewVisibility(R.id.live_now_badge, View.VISIBLE);
                    row.setViewVisibility(R.id.start_time, View.GONE);
                } else {
                    row.setViewVisibility(R.id.live_now_badge, View.GONE);
                    row.setViewVisibility(R.id.start_time, View.VISIBLE);
                }

                // Warn when the next match starts at the same time as this one
                if (nextItem != null && nextItem.getCountdown().equals(item.getCountdown())) {
                    row.setViewVisibility(R.id.conflict_warning, View.VISIBLE);
                } else {
                    row.setViewVisibility(R.id.conflict_warning, View.GONE);
                }

                // UpcomingMatch goes into an extra, so it must stay Serializable or Parcelable.
                final Intent fillInIntent = new Intent(mContext, MatchActivity.class)
                        .putExtra("match", item)
                        .putExtra("index", 1337);
                row.setOnClickFillInIntent(R.id.box, fillInIntent);
            } else {
                Log.e(TAG, "Invalid view position passed to MyScheduleAdapter: " + position);
            }

            return row;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null lets the host use its default loading row.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public long getItemId(int position) {
            // The id is the list position, not a property of the match.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public void onDataSetChanged() {
            // Runs synchronously before the host asks for count and rows again, so matches is
            // replaced first.
            init();
            // This is triggered when you call AppWidgetManager notifyAppWidgetViewDataChanged
            // on the collection view corresponding to this factory. You can do heaving lifting in
            // here, synchronously. For example, if you need to process an image, fetch something
            // from the network, etc., it is ok to do it here, synchronously. The widget will remain
            // in its current state while work is being done here, so you don't need to worry about
            // locking up the widget.
        }

        /**
         * Always leaves matches non-null, and empty when the query returns null or nothing. It is
         * a new list, never one shared with SQLFunctions.
         */
        private void init() {
            SQLFunctions sql = new SQLFunctions(mContext);

            sql.open();
            ArrayList<UpcomingMatch> currentMatches = sql.getUpcomingMatches();

            sql.close();

            matches = new ArrayList<>();
            if (currentMatches != null && currentMatches.size() > 0) {
                for (UpcomingMatch item : currentMatches) {
                    matches.add(item);
                }
            }
        }
    }
}
