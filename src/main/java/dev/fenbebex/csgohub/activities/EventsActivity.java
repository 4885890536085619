/*
 * Lists events from the shared MainApplication.events in a RecyclerView, fetching them through
 * Utils only while that list is empty. onStart runs the getEvents task when no adapter exists yet,
 * onResume rebuilds the adapter over cached events and scrolls back to the saved position, and
 * pause or destroy cancel a running task. Tapping an event saves the scroll position and opens a
 * calendar edit screen prefilled with the event's name and its all-day dates, parsed from the
 * event's text.
 */
package dev.fenbebex.csgohub.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import dev.fenbebex.csgohub.MainApplication;
import dev.fenbebex.csgohub.R;
import dev.fenbebex.csgohub.ToolBarBaseActivity;
import dev.fenbebex.csgohub.Utils;
import dev.fenbebex.csgohub.adapter.EventsAdapter;
import dev.fenbebex.csgohub.classes.Event;
import dev.fenbebex.csgohub.classes.RecyclerItemClickListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EventsActivity extends ToolBarBaseActivity{

    @InjectView(R.id.progress_bar)
    ProgressBar progress_bar;
    @InjectView(R.id.lvEvents)
    RecyclerView lvEvents;
    EventsAdapter adapter;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    getEvents mTask;
    /**
     * The click handler reads the first visible position from this manager, and onResume restores
     * it through the same manager.
     */
    LinearLayoutManager mLayoutManager;
    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {
        // A first press of Back, not an auto-repeat, asks for exit confirmation and consumes the
        // event.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            new Utils(EventsActivity.this).exitConfirmation();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();    // Always call the superclass method first
        // adapter is null until events have been shown, so a restart with events on screen does
        // not start another task.
        if (adapter == null) {
            mTask = new getEvents();
            mTask.execute();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events);
        ButterKnife.inject(this);
        mLayoutManager = new LinearLayoutManager(this);

        getSupportActionBar().setTitle("Events");
        lvEvents.setLayoutManager(mLayoutManager);
        lvEvents.setItemAnimator(new DefaultItemAnimator());
        // Declares that the RecyclerView's own size does not depend on its contents, which lets it
        // skip full layout passes when items change.
        lvEvents.setHasFixedSize(true);
        lvEvents.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                MainApplication.eventsFragmentListViewIndex = mLayoutManager.findFirstVisibleItemPosition();
                View v = lvEvents.getChildAt(0);
                MainApplication.eventsFragmentListViewTop = (v == null) ? 0 : v.getTop();
                Event e = MainApplication.events.get(position);
                // ACTION_EDIT with the calendar event MIME type asks a calendar app for a
                // new-event screen.
                Intent intent = new Intent(Intent.ACTION_EDIT);
                intent.setType("vnd.android.cursor.item/event");
                try{
                    // Strip ordinal suffixes ("1st of", "2nd of", ...) so the date can be parsed
                    Log.e("Start",e.getStartDate().replace("th of","").replace("st of","").replace("nd of","").replace("rd of","").trim());
                    // Example: "21st of August 2015" becomes "21 August 2015", which matches "d
                    // MMMM yyyy" in an English locale.
                    Date date = new SimpleDateFormat("d MMMM yyyy", Locale.US).parse(e.getStartDate().replace("th of","").replace("st of","").replace("nd of","").replace("rd of","").trim());
                    long milliseconds = date.getTime();
                    intent.putExtra("beginTime", milliseconds);
                    Date enddate = new SimpleDateFormat("d MMMM yyyy", Locale.US).parse(e.getEndDate().replace("th of","").replace("st of","").replace("nd of","").replace("rd of","").trim());
                    long endmilliseconds = enddate.getTime();
                    intent.putExtra("endTime", endmilliseconds);
                }
                catch(Exception ex){
                    ex.printStackTrace();
                }
                intent.putExtra("allDay", true);
                intent.putExtra(android.provider.CalendarContract.Events.TITLE,
                        e.getName());
                startActivity(intent);
            }
        }));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Cached events from an earlier visit are shown at once at the saved offset, with no task
        // needed.
        if(MainApplication.events!= null && MainApplication.events.size()>0){

            adapter = new EventsAdapter(EventsActivity.this,MainApplication.events);
            lvEvents.setAdapter(adapter);
            mLayoutManager.scrollToPositionWithOffset(MainApplication.eventsFragmentListViewIndex, MainApplication.eventsFragmentListViewTop);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mTask!= null && mTask.getStatus() != AsyncTask.Status.FINISHED)
            mTask.cancel(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mTask!= null && mTask.getStatus() != AsyncTask.Status.FINISHED)
            mTask.cancel(true);

    }

    private class getEvents extends AsyncTask<Void, Void, Void> {
        int res;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress bar appears only when nothing is cached. doInBackground likewise
            // fetches only for an empty list, so a run with cached events just rebuilds the
            // adapter.
            if(MainApplication.events.size()<1)
                showLoadingLayout();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            if(MainApplication.events.size()<1)
                MainApplication.events = new Utils(EventsActivity.this).getEvents();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onPostExecute already runs on the UI thread, so runOnUiThread runs this Runnable at
            // once.
            EventsActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showListView();
                    // An empty result leaves the list visible but without an adapter, so the next
                    // onStart loads again.
                    if(MainApplication.events.size()>0){

                        adapter = new EventsAdapter(EventsActivity.this,MainApplication.events);
                        lvEvents.setAdapter(adapter);
                    }
                }
            });
        }
    }

    /**
     * Shows the progress bar and hides the list until the events arrive.
     */
    private void showLoadingLayout() {
        progress_bar.setVisibility(View.VISIBLE);
        lvEvents.setVisibility(View.GONE);
    }

    /**
     * Hides the progress bar and shows the list.
     */
    private void showListView() {
        progress_bar.setVisibility(View.GONE);
        lvEvents.setVisibility(View.VISIBLE);

    }
}
