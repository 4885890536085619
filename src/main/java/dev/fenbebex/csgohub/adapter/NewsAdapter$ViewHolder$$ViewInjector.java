package dev.fenbebex.csgohub.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.android.gms.ads.AdView;

import dev.fenbebex.csgohub.R;

public class NewsAdapter$ViewHolder$$ViewInjector
{

    /**
     * Looks up each field's view by id in obj and casts it to the field's type. findRequiredView
     * fails on a missing id, so activity_news_item must contain all five views, adView included.
     */
    public static void inject(ButterKnife.Finder finder, NewsAdapter.ViewHolder viewholder, Object obj)
    {
        View view = finder.findRequiredView(obj, R.id.tvTitle, "field 'tvTitle'");
        viewholder.tvTitle = (TextView)view;
        view = finder.findRequiredView(obj, R.id.tvDate, "field 'tvDate'");
        viewholder.tvDate = (TextView)view;
        view = finder.findRequiredView(obj, R.id.tvDomain, "field 'tvDomain'");
        viewholder.tvDomain = (TextView)view;
        view = finder.findRequiredView(obj, R.id.ivImg, "field 'ivImg'");
        viewholder.ivImg = (ImageView)view;
        view = finder.findRequiredView(obj, R.id.adView, "field 'adView'");
        viewholder.adView = (AdView)view;
    }

    /**
     * Nulls every bound field so the holder no longer references the row's views.
     */
    public static void reset(NewsAdapter.ViewHolder viewholder)
    {
        viewholder.tvTitle = null;
        viewholder.tvDate = null;
        viewholder.tvDomain = null;
        viewholder.ivImg = null;
        viewholder.adView = null;
    }
}
