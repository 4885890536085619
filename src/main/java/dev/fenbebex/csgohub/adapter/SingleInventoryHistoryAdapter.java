package dev.fenbebex.csgohub.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talvevio.timeago.TimeAgo;
import com.squareup.picasso.Picasso;

import dev.fenbebex.csgohub.R;
import dev.fenbebex.csgohub.classes.SteamInventoryItem;

import java.util.ArrayList;

/**
 * RecyclerView adapter with one row per SteamInventoryItem, showing its name, price, price age and
 * image.
 */
public class SingleInventoryHistoryAdapter extends RecyclerView.Adapter<SingleInventoryHistoryAdapter.ViewHolder>{

    private ArrayList<SteamInventoryItem> itemsData;
    Context context;

    public SingleInventoryHistoryAdapter(Context context, ArrayList<SteamInventoryItem> itemsData) {
        this.context = context;
        this.itemsData = itemsData;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_single_inventory_history_item, parent, false);

        // create ViewHolder
        return new ViewHolder(itemLayoutView);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        // - get data from your itemsData at this position
        // - replace the contents of the view with that itemsData
        SteamInventoryItem data = itemsData.get(position);

        // The market name is parsed as HTML, so entities and tags in it are rendered rather than
        // shown literally.
        viewHolder.tvInventoryItemName.setText(Html.fromHtml(data.getMarketName()));
        // getColor() must be bare hex digits. For example, "D2D2D2" becomes "#D2D2D2".
        // Color.parseColor throws IllegalArgumentException for anything else, including an empty
        // value.
        viewHolder.tvInventoryItemName.setTextColor(Color.parseColor("#" + data.getColor()));
        // The price is joined without formatting. A price of 1.5 shows as "$1.5 USD".
        viewHolder.tvInventoryItemPrice.setText("$" + data.getMarketPrice() + " USD");

        viewHolder.tvInventoryItemPriceDate.setText(TimeAgo.timeAgo(context, data.getMarketPriceDate()));


        // The image value is placed into a fixed CDN path with a 180fx180f size suffix. No
        // placeholder is set, so the view shows nothing until the load finishes.
        Picasso.with(context)
                .load("https://steamcommunity-a.akamaihd.net/economy/image/" + data.getImage() + "/180fx180f")
                .into(viewHolder.ivInventoryItemImage);
    }

    // inner class to hold a reference to each item of RecyclerView
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.ivInventoryItemImage) ImageView ivInventoryItemImage;
        @InjectView(R.id.tvInventoryItemName) TextView tvInventoryItemName;
        @InjectView(R.id.tvInventoryItemPrice) TextView tvInventoryItemPrice;
        @InjectView(R.id.tvInventoryItemPriceDate) TextView tvInventoryItemPriceDate;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            ButterKnife.inject(this, itemLayoutView);
        }
    }

    // Return the size of your itemsData (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return itemsData.size();
    }
}
