/*
 * Resolves the five views of FavoriteServerAdapter.ViewHolder by resource id for
 * ButterKnife.inject, which is called from the holder's constructor. Each cast assumes the layout
 * uses the matching widget type.
 */
package dev.fenbebex.csgohub.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import dev.fenbebex.csgohub.R;

public class FavoriteServerAdapter$ViewHolder$$ViewInjector {
    /**
     * Each required lookup fails with the quoted field name when the id is absent from the row
     * layout.
     */
    public static void inject(ButterKnife.Finder finder, final FavoriteServerAdapter.ViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tvServerTitle, "field 'tvServerTitle'");
        target.tvServerTitle = (TextView) view;
        view = finder.findRequiredView(source, R.id.tvServerMap, "field 'tvServerMap'");
        target.tvServerMap = (TextView) view;
        view = finder.findRequiredView(source, R.id.tvServerCapacity, "field 'tvServerCapacity'");
        target.tvServerCapacity = (TextView) view;
        view = finder.findRequiredView(source, R.id.ivServerPassword, "field 'ivServerPassword'");
        target.ivServerPassword = (ImageView) view;
        view = finder.findRequiredView(source, R.id.tvServerIP, "field 'tvServerIP'");
        target.tvServerIP = (TextView) view;
    }

    /**
     * Nulls every field so the holder drops its references to the row views.
     */
    public static void reset(FavoriteServerAdapter.ViewHolder target) {
        target.tvServerTitle = null;
        target.tvServerMap = null;
        target.tvServerCapacity = null;
        target.ivServerPassword = null;
        target.tvServerIP = null;
    }
}
