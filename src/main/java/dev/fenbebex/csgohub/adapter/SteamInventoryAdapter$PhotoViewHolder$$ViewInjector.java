/*
 * Binds SteamInventoryAdapter.PhotoViewHolder for ButterKnife. inject finds flRoot and ivPhoto by
 * id and casts them to FrameLayout and SimpleTagImageView, failing if either id is missing, and
 * reset nulls both fields.
 */
package dev.fenbebex.csgohub.adapter;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import dev.fenbebex.csgohub.R;
import dev.fenbebex.csgohub.classes.SimpleTagImageView;

public class SteamInventoryAdapter$PhotoViewHolder$$ViewInjector
{

    public static void inject(ButterKnife.Finder finder, SteamInventoryAdapter.PhotoViewHolder target, Object source)
    {
        View view = finder.findRequiredView(source, R.id.flRoot, "field 'flRoot'");
        target.flRoot = (FrameLayout)view;
        view = finder.findRequiredView(source, R.id.ivPhoto, "field 'ivPhoto'");
        target.ivPhoto = (SimpleTagImageView)view;
    }

    public static void reset(SteamInventoryAdapter.PhotoViewHolder target)
    {
        target.flRoot = null;
        target.ivPhoto = null;
    }
}
