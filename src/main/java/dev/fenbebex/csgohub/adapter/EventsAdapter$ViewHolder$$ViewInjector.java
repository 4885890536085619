/*
 * Looks up EventsAdapter.ViewHolder's name and info text views by id when ButterKnife.inject runs
 * in the holder's constructor, failing with the quoted field name if either is missing. reset
 * nulls both fields.
 */
package dev.fenbebex.csgohub.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import dev.fenbebex.csgohub.R;

public class EventsAdapter$ViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final EventsAdapter.ViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tvEventName, "field 'tvEventName'");
        target.tvEventName = (TextView) view;
        view = finder.findRequiredView(source, R.id.tvEventInfo, "field 'tvEventInfo'");
        target.tvEventInfo = (TextView) view;
    }

    public static void reset(EventsAdapter.ViewHolder target) {
        target.tvEventName = null;
        target.tvEventInfo = null;
    }
}
