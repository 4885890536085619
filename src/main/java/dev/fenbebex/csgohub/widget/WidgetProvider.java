package dev.fenbebex.csgohub.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

import dev.fenbebex.csgohub.R;
import dev.fenbebex.csgohub.activities.MatchActivity;
import dev.fenbebex.csgohub.activities.UpcomingMatchesActivity;
import dev.fenbebex.csgohub.classes.SQLFunctions;

/**
 * Home-screen widget provider: each widget shows the upcoming-matches list served by
 * WidgetService, a refresh button that broadcasts back to this receiver, and a logo that opens
 * UpcomingMatchesActivity.
 */
public class WidgetProvider extends AppWidgetProvider {
    private static final String TAG = "WidgetProvider";

    private static final String REFRESH_ACTION = "dev.fenbebex.csgohub.widget.action.REFRESH";
    private static final String EXTRA_PERFORM_SYNC = "dev.fenbebex.csgohub.widget.extra.PERFORM_SYNC";

    /**
     * Returns an intent that gets routed to this receiver (via {@link #onReceive}), which will
     * perform a (UI) refresh of the widget.
     */
    public static Intent getRefreshBroadcastIntent(Context context, boolean performSync) {
        // The explicit component makes the broadcast reach only this receiver, so REFRESH_ACTION
        // never goes to other apps.
        return (new Intent(REFRESH_ACTION))
                .setComponent(new ComponentName(context, WidgetProvider.class))
                .putExtra(EXTRA_PERFORM_SYNC, performSync);
    }

    @Override
    public void onReceive(Context context, Intent widgetIntent) {
        final String action = widgetIntent.getAction();
        // Only the refresh action is handled here; every other action, including the standard
        // widget update, goes to super below.
        if (REFRESH_ACTION.equals(action)) {

            Log.e(TAG, "received REFRESH_ACTION from widget");

            final AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            final ComponentName cn = new ComponentName(context, WidgetProvider.class);

            // This makes each widget's factory run onDataSetChanged, which rereads matches from
            // the database. Every widget of this provider is refreshed at once, not just the one
            // tapped.
            mgr.notifyAppWidgetViewDataChanged(mgr.getAppWidgetIds(cn), R.id.widget_schedule_list);

        }
        // Called for every action, refresh included, so the base class can still route update
        // broadcasts to onUpdate.
        super.onReceive(context, widgetIntent);

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.e(TAG, "updating app widget");

        // The count is read once and shared by all widget ids in this pass. It only chooses the
        // empty-view text.
        SQLFunctions sql = new SQLFunctions(context);
        sql.open();
        boolean hasData = sql.hasUpcomingMatchesCount();
        sql.close();

        for (int appWidgetId : appWidgetIds) {
            // Set up the intent that starts the WidgetService, which will
            // provide the views for this collection.
            Intent intent = new Intent(context, WidgetService.class)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // When intents are compared, the extras are ignored, so we need to embed the extras
            // into the data so that the extras will not be ignored.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

            RemoteViews rv = new RemoteViews(context.getPackageName(),
                    R.layout.widget);
            rv.setRemoteAdapter(R.id.widget_schedule_list, intent);

            // The empty view is displayed when the collection has no items. It should be a sibling
            // of the collection view.
            rv.setEmptyView(R.id.widget_schedule_list, android.R.id.empty);

            // If data exists but the list is empty, the normal empty text shows. If there is no
            // data, the text prompts the user to refresh the matches page.
            rv.setTextViewText(android.R.id.empty, context.getResources().getString(hasData ? R.string.empty_widget_text : R.string.refresh_matches_page));

            // Request code 0 with FLAG_UPDATE_CURRENT gives all widgets one shared PendingIntent,
            // and the newest extras replace older ones.
            final PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(context, 0,
                    getRefreshBroadcastIntent(context, true), PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setOnClickPendingIntent(R.id.widget_refresh_button, refreshPendingIntent);

            final Intent onClickIntent = new Intent(context, MatchActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            final PendingIntent onClickPendingIntent = PendingIntent.getActivity(context, 0,
                    onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Rows supply only fill-in intents from WidgetService. Their extras are merged into
            // this template when a row is tapped.
            rv.setPendingIntentTemplate(R.id.widget_schedule_list, onClickPendingIntent);

            final Intent openAppIntent = new Intent(context, UpcomingMatchesActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            final PendingIntent openAppPendingIntent = PendingIntent.getActivity(context, 0,
                    openAppIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setOnClickPendingIntent(R.id.widget_logo, openAppPendingIntent);

            // Each widget id gets its own RemoteViews; the remote adapter intent carries that id
            // in its data.
            appWidgetManager.updateAppWidget(appWidgetId, rv);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
