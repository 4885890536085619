package dev.fenbebex.csgohub.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import dev.fenbebex.csgohub.R;

public class SingleInventoryHistoryAdapter$ViewHolder$$ViewInjector
{

    /**
     * Binds the four fields by id from obj. activity_single_inventory_history_item must define
     * every id, or findRequiredView fails. The view types must match, or the casts throw
     * ClassCastException.
     */
    public static void inject(ButterKnife.Finder finder, SingleInventoryHistoryAdapter.ViewHolder viewholder, Object obj)
    {
        View view = finder.findRequiredView(obj, R.id.tvInventoryItemName, "field 'tvInventoryItemName'");
        viewholder.tvInventoryItemName = (TextView)view;
        view = finder.findRequiredView(obj, R.id.tvInventoryItemPrice, "field 'tvInventoryItemPrice'");
        viewholder.tvInventoryItemPrice = (TextView)view;
        view = finder.findRequiredView(obj, R.id.ivInventoryItemImage, "field 'ivInventoryItemImage'");
        viewholder.ivInventoryItemImage = (ImageView)view;
        view = finder.findRequiredView(obj, R.id.tvInventoryItemPriceDate, "field 'tvInventoryItemPriceDate'");
        viewholder.tvInventoryItemPriceDate = (TextView)view;
    }

    /**
     * Nulls the four fields so the holder drops its references to the row's views.
     */
    public static void reset(SingleInventoryHistoryAdapter.ViewHolder viewholder)
    {
        viewholder.tvInventoryItemName = null;
        viewholder.tvInventoryItemPrice = null;
        viewholder.ivInventoryItemImage = null;
        viewholder.tvInventoryItemPriceDate = null;
    }
}
