/*
 * Fills and clears the five view fields of VideosAdapter.ViewHolder from a video row.
 * ButterKnife.inject in the holder's constructor reaches this class by its name. inject looks up
 * each id with findRequiredView and casts the result. reset nulls the same fields.
 */
package dev.fenbebex.csgohub.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.android.gms.ads.AdView;

import dev.fenbebex.csgohub.R;

/**
 * ViewInjector for dev.fenbebex.csgohub.adapter.VideosAdapter$ViewHolder
 * 
 * @see android.view.View
 */
public class VideosAdapter$ViewHolder$$ViewInjector {
	/**
	 * A layout lacking any of these ids throws here, with the quoted field name in the message.
	 * This includes adView, which is required even on rows that never show an ad.
	 */
	public static void inject(ButterKnife.Finder finder,
			final dev.fenbebex.csgohub.adapter.VideosAdapter.ViewHolder target,
			Object view) {
		View __view__;

		__view__ = finder.findRequiredView(view, R.id.tvTitle, "field 'tvTitle'");
		target.tvTitle = (TextView) __view__;

		__view__ = finder.findRequiredView(view, R.id.tvDate, "field 'tvDate'");
		target.tvDate = (TextView) __view__;

		__view__ = finder
				.findRequiredView(view, R.id.tvDomain, "field 'tvDomain'");
		target.tvDomain = (TextView) __view__;

		__view__ = finder.findRequiredView(view, R.id.ivImg, "field 'ivImg'");
		target.ivImg = (ImageView) __view__;

		__view__ = finder.findRequiredView(view, R.id.adView, "field 'adView'");
		target.adView = (AdView) __view__;
	}

	/**
	 * Clears the holder's references only. The views and any loaded ad are left as they are.
	 */
	public static void reset(
			dev.fenbebex.csgohub.adapter.VideosAdapter.ViewHolder target) {
		target.tvTitle = null;
		target.tvDate = null;
		target.tvDomain = null;
		target.ivImg = null;
		target.adView = null;
	}
}
