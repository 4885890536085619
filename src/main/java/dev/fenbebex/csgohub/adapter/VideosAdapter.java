/*
 * Lists videos for a list widget. Each row shows the title, a relative date, the author, a YouTube
 * thumbnail, and an ad on the first row for non-pro users. getView reuses the ViewHolder stored in
 * a recycled view's tag; otherwise it inflates the news-item layout and binds its views through
 * ButterKnife. Ion loads each thumbnail from a URL built from the video's token.
 */
package dev.fenbebex.csgohub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.koushikdutta.ion.Ion;
import com.talvevio.timeago.TimeAgo;

import dev.fenbebex.csgohub.MainApplication;
import dev.fenbebex.csgohub.R;
import dev.fenbebex.csgohub.classes.Video;

import java.util.ArrayList;

public class VideosAdapter extends BaseAdapter {

    Context context;
    ArrayList<Video> data;
    private LayoutInflater inflater;
    AdRequest adRequest = new AdRequest.Builder().build();

    public VideosAdapter(Context c, ArrayList<Video> data) {
        this.context = c;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    public static class ViewHolder {
        @InjectView(R.id.tvTitle)
        public TextView tvTitle;
        @InjectView(R.id.tvDate)
        public TextView tvDate;
        @InjectView(R.id.tvDomain)
        public TextView tvDomain;
        @InjectView(R.id.ivImg)
        public ImageView ivImg;

        @InjectView(R.id.adView)
        AdView adView;

        public ViewHolder(View convertView) {
            ButterKnife.inject(this, convertView);
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift whenever the list changes.
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        final ViewHolder holder;

        // A recycled view always carries a holder in its tag, because only this method creates
        // rows and it tags each one.
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            // activity_news_item must contain all five ids, including adView, or the holder
            // constructor throws.
            view = inflater.inflate(R.layout.activity_news_item, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }

        Video n = data.get(position);

        holder.tvTitle.setText(n.getTitle());
        // The raw date string from the Video is passed to TimeAgo, which turns it into relative
        // text.
        holder.tvDate.setText(TimeAgo.timeAgo(context, n.getDate()));
        holder.tvDomain.setText(n.getAuthor());

        // The token fills the %1$s slot of the thumbnail URL pattern. The noimage drawable covers
        // both loading and failure.
        Ion.with(holder.ivImg)
                .placeholder(R.drawable.noimage)
                .error(R.drawable.noimage)
                .load(String.format("http://img.youtube.com/vi/%1$s/hqdefault.jpg", n.getToken()));

        // Rows recycled from position 0 may still show an ad, so every other position hides its
        // AdView explicitly. Row 0 loads a new request on every bind.
        if (position == 0 && !MainApplication.isPro) {
            holder.adView.setVisibility(View.VISIBLE);

            AdRequest adRequest = new AdRequest.Builder().build();
            holder.adView.loadAd(adRequest);
        } else {
            holder.adView.setVisibility(View.GONE);
        }

        return view;
    }
}
