/*
 * Binds and unbinds the views of SingleInventoryHistoryAdapter.ViewHolder for ButterKnife. inject
 * looks up four ids in the source view and stores them in the holder's fields, and reset sets
 * those fields back to null. The class sits in the adapter's package so it can write the holder's
 * package-private fields.
 */
package dev.fenbebex.csgohub.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import dev.fenbebex.csgohub.R;

public class SingleInventoryHistoryAdapter$ViewHolder$$ViewInjector
{

    /**
     * Binds the four fields by id from source. activity_single_inventory_history_item must define
     * every id, or findRequiredView fails. The view types must match, or the casts throw
     * ClassCastException.
     */
    public static void inject(ButterKnife.Finder finder, SingleInventoryHistoryAdapter.ViewHolder target, Object source)
    {
        View view = finder.findRequiredView(source, R.id.tvInventoryItemName, "field 'tvInventoryItemName'");
        target.tvInventoryItemName = (TextView)view;
        view = finder.findRequiredView(source, R.id.tvInventoryItemPrice, "field 'tvInventoryItemPrice'");
        target.tvInventoryItemPrice = (TextView)view;
        view = finder.findRequiredView(source, R.id.ivInventoryItemImage, "field 'ivInventoryItemImage'");
        target.ivInventoryItemImage = (ImageView)view;
        view = finder.findRequiredView(source, R.id.tvInventoryItemPriceDate, "field 'tvInventoryItemPriceDate'");
        target.tvInventoryItemPriceDate = (TextView)view;
    }

    /**
     * reset drops only the holder's references and leaves the views untouched, so reading these
     * fields before the next inject gives null.
     */
    public static void reset(SingleInventoryHistoryAdapter.ViewHolder target)
    {
        target.tvInventoryItemName = null;
        target.tvInventoryItemPrice = null;
        target.ivInventoryItemImage = null;
        target.tvInventoryItemPriceDate = null;
    }
}
