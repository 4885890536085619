/*
 * Shows an inventory value history in a RecyclerView, one row per map of string fields.
 * onCreateViewHolder inflates the row layout, and the holder binds its two TextViews through
 * ButterKnife. onBindViewHolder reads the time and price keys from that row's map. The list is
 * held by reference, so edits to it need a notify call on this adapter to show.
 */
package dev.fenbebex.csgohub.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talvevio.timeago.TimeAgo;

import dev.fenbebex.csgohub.R;

import java.util.ArrayList;
import java.util.HashMap;

public class UserProfileInventoryHistoryAdapter extends RecyclerView.Adapter<UserProfileInventoryHistoryAdapter.ViewHolder> {

    private ArrayList<HashMap<String, String>> itemsData;
    Context context;

    public UserProfileInventoryHistoryAdapter(Context context, ArrayList<HashMap<String, String>> itemsData) {
        this.context = context;
        this.itemsData = itemsData;
    }

    @Override
    public UserProfileInventoryHistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_user_profile_history_list_item, parent, false);
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(UserProfileInventoryHistoryAdapter.ViewHolder holder, int position) {
        HashMap<String, String> data = itemsData.get(position);

        // The view named tvInventoryHistoryPrice receives the relative time built from
        // inventory_history_time.
        holder.tvInventoryHistoryPrice.setText(TimeAgo.timeAgo(context, data.get("inventory_history_time")));
        // The price is shown as stored. For example, "12.50" becomes "$12.50 USD", and a missing
        // key yields "$null USD".
        holder.tvInventoryHistoryOverview.setText("$" + data.get("inventory_history_price") + " USD");
    }

    @Override
    public int getItemCount() {
        return itemsData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.tvInventoryHistoryOverview)
        TextView tvInventoryHistoryOverview;
        @InjectView(R.id.tvInventoryHistoryPrice)
        TextView tvInventoryHistoryPrice;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            ButterKnife.inject(this, itemLayoutView);
        }
    }
}
