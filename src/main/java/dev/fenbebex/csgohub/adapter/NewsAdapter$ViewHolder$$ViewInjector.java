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
     * Looks up each field's view by id in source and casts it to the field's type. findRequiredView
     * fails on a missing id, so activity_news_item must contain all five views, adView included.
     */
    public static void inject(ButterKnife.Finder finder, NewsAdapter.ViewHolder target, Object source)
    {
        View view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
        target.tvTitle = (TextView)view;
        view = finder.findRequiredView(source, R.id.tvDate, "field 'tvDate'");
        target.tvDate = (TextView)view;
        view = finder.findRequiredView(source, R.id.tvDomain, "field 'tvDomain'");
        target.tvDomain = (TextView)view;
        view = finder.findRequiredView(source, R.id.ivImg, "field 'ivImg'");
        target.ivImg = (ImageView)view;
        view = finder.findRequiredView(source, R.id.adView, "field 'adView'");
        target.adView = (AdView)view;
    }

    /**
     * Nulls every bound field so the holder no longer references the row's views.
     */
    public static void reset(NewsAdapter.ViewHolder target)
    {
        target.tvTitle = null;
        target.tvDate = null;
        target.tvDomain = null;
        target.ivImg = null;
        target.adView = null;
    }
}
