/*
 * Binds a list of Event objects to RecyclerView rows. onCreateViewHolder inflates a row and lets
 * the ViewHolder inject its two text views. onBindViewHolder sets the name and a multi-line HTML
 * summary for the event at the given position.
 */
package dev.fenbebex.csgohub.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import dev.fenbebex.csgohub.R;
import dev.fenbebex.csgohub.classes.Event;

import java.util.ArrayList;

public class EventsAdapter extends RecyclerView.Adapter<EventsAdapter.ViewHolder> {
    Context context;
    ArrayList<Event> data;
    private LayoutInflater inflater;

    public EventsAdapter(Context context, ArrayList<Event> data) {
        this.context = context;
        this.data = data;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public EventsAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with the parent's context. Passing false leaves the row unattached, because
        // RecyclerView adds it itself.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.activity_events_item, viewGroup, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(EventsAdapter.ViewHolder holder, int position) {
        Event event = data.get(position);

        holder.tvEventName.setText(Html.fromHtml(event.getName()));

        // The summary joins fields with <br> and renders through Html.fromHtml. A null type,
        // start, end, prize or team count shows as 0, while a null or empty location shows
        // nothing.
        String info = "";

        info += "Type: " + (event.getType() == null ? "0" : event.getType())
                + "<br>";
        info += "Start: " + (event.getStartDate() == null ? "0" : event.getStartDate())
                + "<br>";
        info += "End: " + (event.getEndDate() == null ? "0" : event.getEndDate())
                + "<br>";
        info += "Location: " +
                (event.getLocation() != null && !event.getLocation().equals("")
                        ? event.getLocation() : "") + "<br>";
        info += "Prize: " + (event.getPrize() == null ? "0" : event.getPrize())
                + "<br>";
        // The last line has no <br>. With every field null, the text reads Type: 0, Start: 0, End:
        // 0, Location: , Prize: 0, Teams: 0 on six lines.
        info += "Teams: " + (event.getNoOfTeams() == null ? "0" : event.getNoOfTeams());

        holder.tvEventInfo.setText(Html.fromHtml(info));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.tvEventName)
        public TextView tvEventName;

        @InjectView(R.id.tvEventInfo)
        public TextView tvEventInfo;

        public ViewHolder(View convertView) {
            super(convertView);
            ButterKnife.inject(this, convertView);
        }
    }
}
