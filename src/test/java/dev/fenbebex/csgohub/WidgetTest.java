/*
 * Robolectric test of the upcoming-matches home-screen widget. It first lets
 * UpcomingMatchesActivity load five matches from the StandIns backend, then creates a widget with
 * ShadowAppWidgetManager and builds each row from WidgetService's RemoteViewsFactory. The rows are
 * applied into the widget's ListView and wrapped in a plain adapter, so a click on row 1 starts
 * MatchActivity with that match and an index extra.
 */
package dev.fenbebex.csgohub;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import dev.fenbebex.csgohub.activities.MatchActivity;
import dev.fenbebex.csgohub.activities.UpcomingMatchesActivity;
import dev.fenbebex.csgohub.classes.UpcomingMatch;
import dev.fenbebex.csgohub.widget.WidgetProvider;
import dev.fenbebex.csgohub.widget.WidgetService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /** Widget rows from the stored upcoming matches; a row tap opens that match. */
    @Test
    public void widgetRowsOpenMatch() {
        TestSupport.standIns();
        // An empty list makes the activity fetch the matches; the widget factory later works from
        // what was stored.
        MainApplication.upcomingMatches = new ArrayList<>();
        final ListView upcoming = (ListView) Robolectric.buildActivity(UpcomingMatchesActivity.class).setup().get().findViewById(R.id.lvUpcomingMatches);
        // The adapter may still be null while loading, so it is checked before its count; 5 is the
        // number of matches the backend serves.
        assertTrue(TestSupport.waitUntil(() -> upcoming.getAdapter() != null && upcoming.getAdapter().getCount() == 5, 20000));

        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(WidgetProvider.class, R.layout.widget);
        // The widget's list view is used as the parent when applying each row.
        ListView list = widgets.getViewFor(id).findViewById(R.id.widget_schedule_list);

        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(WidgetService.class).create().get()
                .onGetViewFactory(new Intent(app, WidgetService.class));
        // Called before getCount, as a widget host would do, so the factory works from the matches
        // loaded above.
        factory.onDataSetChanged();
        assertEquals(5, factory.getCount());
        final List<View> rows = new ArrayList<>();
        for (int i = 0; i < factory.getCount(); i++) {
            RemoteViews rv = factory.getViewAt(i);
            // addFlags is not public, so it is called by reflection to mark each row as a
            // collection child; without the flag, apply would not treat the row as an item of the
            // widget's list.
            ReflectionHelpers.callInstanceMethod(rv, "addFlags", ReflectionHelpers.ClassParameter.from(int.class, RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD));
            rows.add(rv.apply(app, list));
        }
        assertEquals(List.of("Live now", "Northwind vs Iron Lynx", "Nordic Masters 2015"), TestSupport.texts(rows.get(0)));
        // Row 1's first text is left out; only the teams and the event are compared.
        assertEquals(List.of("Kestrel Gaming vs Team Valkyr", "Nordic Masters 2015"), TestSupport.texts(rows.get(1)).subList(1, 3));
        // A plain adapter over the applied rows stands in for the widget host, letting the
        // ListView lay them out and handle the click.
        list.setAdapter(new BaseAdapter() {
            public int getCount() { return rows.size(); }
            public Object getItem(int p) { return rows.get(p); }
            public long getItemId(int p) { return p; }
            public View getView(int p, View c, ViewGroup parent) { return rows.get(p); }
        });
        // The list needs a measured size and a layout pass before performItemClick can find the
        // row at position 1.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        shadowOf(list).performItemClick(1);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MatchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2002", ((UpcomingMatch) next.getSerializableExtra("match")).getId());
        assertEquals(1337, next.getIntExtra("index", -1));
    }
}
