package dev.fenbebex.csgohub.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dev.fenbebex.csgohub.R;
import dev.fenbebex.csgohub.classes.SteamStatus;

import java.util.ArrayList;

/**
 * Binds a list of SteamStatus rows to a RecyclerView. Each row shows the country and a load label
 * coloured by its value.
 */
public class SteamStatusAdapter extends
        RecyclerView.Adapter<SteamStatusAdapter.ViewHolder> {

    /**
     * The constructor keeps the caller's list itself, so later changes to it reach the view only
     * after a notify call on this adapter.
     */
    private ArrayList<SteamStatus> itemsData;

    public SteamStatusAdapter(ArrayList<SteamStatus> itemsData) {
        this.itemsData = itemsData;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public SteamStatusAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                     int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_steam_status_item, parent, false);

        // create ViewHolder

        return new ViewHolder(itemLayoutView);
    }

  // Replace the contents of a view (invoked by the layout manager)
  @Override
  public void onBindViewHolder(ViewHolder viewHolder, final int position) {

    // - get data from your itemsData at this position
    // - replace the contents of the view with that itemsData

    viewHolder.tvSteamStatusName.setText(itemsData.get(position).getCountry());
    viewHolder.tvSteamStatusStatus.setText(itemsData.get(position).getLoad());

    // Only "medium", "low", "idle" and "high" set a colour. Any other label keeps whatever colour
    // the recycled view last had, and a null load throws here.
    if (itemsData.get(position).getLoad().equals("medium")) {
      viewHolder.tvSteamStatusStatus.setTextColor(Color.parseColor("#FF9100"));
    } else if (itemsData.get(position).getLoad().equals("low")) {
      viewHolder.tvSteamStatusStatus.setTextColor(Color.parseColor("#5DCF00"));
    } else if (itemsData.get(position).getLoad().equals("idle")) {
      viewHolder.tvSteamStatusStatus.setTextColor(Color.parseColor("#0087DB"));
    } else if (itemsData.get(position).getLoad().equals("high")) {
      viewHolder.tvSteamStatusStatus.setTextColor(Color.parseColor("#D10000"));
    }
  }

    // return the size of your itemsData (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return itemsData.size();
    }

    /**
     * Looks up both text views once, when the row is created, so binding does no lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvSteamStatusName, tvSteamStatusStatus;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            tvSteamStatusName = (TextView) itemLayoutView
                    .findViewById(R.id.tvSteamStatusName);
            tvSteamStatusStatus = (TextView) itemLayoutView
                    .findViewById(R.id.tvSteamStatusStatus);
        }
    }
}
