/*
 * Feeds a ListView with News rows built from the activity_news_item layout, and keeps one
 * ViewHolder per row in the row's tag so recycled rows skip the view lookups. getView fills in the
 * title, a relative date, the link's domain and an image, and shows a banner ad only in the first
 * row for non-pro users.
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
import com.talvevio.timeago.TimeAgo;
import com.squareup.picasso.Picasso;

import dev.fenbebex.csgohub.MainApplication;
import dev.fenbebex.csgohub.R;
import dev.fenbebex.csgohub.Utils;
import dev.fenbebex.csgohub.classes.News;

import java.util.ArrayList;

public class NewsAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    /**
     * The constructor stores the caller's list itself, so getCount and getView always read its
     * current contents.
     */
    ArrayList<News> data;
    Context context;

    public NewsAdapter(Context context, ArrayList<News> data) {
        this.context = context;
        this.data = data;
        inflater = (LayoutInflater)
                this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * ButterKnife.inject fills these fields from the row view by id, and a ViewHolder is created
     * only when a row is first inflated.
     */
    public static class ViewHolder {
        @InjectView(R.id.tvTitle) public TextView tvTitle;
        @InjectView(R.id.tvDate) public TextView tvDate;
        @InjectView(R.id.tvDomain) public TextView tvDomain;
        @InjectView(R.id.ivImg) public ImageView ivImg;
        @InjectView(R.id.adView) AdView adView;

        public ViewHolder(View vi) {
            ButterKnife.inject(this, vi);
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
        // The id is just the position, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View vi, ViewGroup parent) {

        ViewHolder viewHolder;

        // A non-null vi is a recycled row that was inflated below, so its tag already holds a
        // ViewHolder and the cast holds.
        if (vi != null) {
            viewHolder = (ViewHolder) vi.getTag();
        } else {
            // Passing parent with attachToRoot false gives the row the parent's layout params, and
            // leaves attaching it to the ListView.
            vi = inflater.inflate(R.layout.activity_news_item, parent, false);
            viewHolder = new ViewHolder(vi);
            vi.setTag(viewHolder);
        }

        News n = data.get(position);

        viewHolder.tvTitle.setText(n.getTitle());
        viewHolder.tvDate.setText(TimeAgo.timeAgo(context, n.getDate()));
        viewHolder.tvDomain.setText(Utils.getDomainName(n.getUrl()));

        // Picasso is only asked to load when the URL is non-null and non-empty; otherwise the row
        // shows noimage. The same noimage drawable serves as both placeholder and error image.
        if (n.getImg() != null && n.getImg().length() > 0) {
            Picasso.with(context)
                    .load(n.getImg())
                    .placeholder(R.drawable.noimage)
                    .error(R.drawable.noimage)
                    .into(viewHolder.ivImg);
        } else {
            // A recycled row may still have a pending load for an earlier item, and cancelling it
            // stops that image from replacing noimage later.
            Picasso.with(context).cancelRequest(viewHolder.ivImg);
            viewHolder.ivImg.setImageResource(R.drawable.noimage);
        }

        // Rows are recycled, so the else branch must hide the ad explicitly, or a row reused from
        // position 0 would keep showing it. A new AdRequest is loaded every time row 0 is bound.
        if (position == 0 && !MainApplication.isPro) {
            viewHolder.adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            viewHolder.adView.loadAd(adRequest);
        } else {
            viewHolder.adView.setVisibility(View.GONE);
        }

        return vi;
    }

}
