/*
 * Shows saved game servers in a RecyclerView, one row per FavoriteServer. onCreateViewHolder
 * inflates a row, and its ViewHolder injects the views. onBindViewHolder writes the title,
 * capacity, map, IP and password marker for the server at the position.
 */
package dev.fenbebex.csgohub.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.malinskiy.materialicons.IconDrawable;
import com.malinskiy.materialicons.Iconify;

import dev.fenbebex.csgohub.R;
import dev.fenbebex.csgohub.classes.FavoriteServer;

import java.util.ArrayList;

public class FavoriteServerAdapter extends RecyclerView.Adapter<FavoriteServerAdapter.ViewHolder> {
    Context context;
    ArrayList<FavoriteServer> data;
    private LayoutInflater inflater;

    public FavoriteServerAdapter(Context context, ArrayList<FavoriteServer> data) {
        this.context = context;
        this.data = data;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public FavoriteServerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing false leaves the row unattached, because RecyclerView adds it itself.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.activity_favorite_servers_item, viewGroup, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(FavoriteServerAdapter.ViewHolder holder, int position) {
        FavoriteServer favoriteServer = data.get(position);


        holder.tvServerTitle.setText(favoriteServer.getTitle());
        holder.tvServerCapacity.setText(favoriteServer.getCapacity());
        // Map and IP get a text label in front, while title and capacity are shown as given.
        holder.tvServerMap.setText("Map: " + favoriteServer.getMap());

        // The lock icon is shown and hidden explicitly because holders are reused. Without the
        // GONE branch, a server with no password could keep a previous row's lock.
        if (favoriteServer.isPasswordProtected()) {
            holder.ivServerPassword.setVisibility(View.VISIBLE);
            // A material lock glyph tinted with R.color.deep_red at action-bar size, built afresh
            // on each bind.
            holder.ivServerPassword.setImageDrawable(new
                    IconDrawable(context, Iconify.IconValue.md_lock).colorRes(R.color.deep_red)
                    .actionBarSize());
        } else {
            holder.ivServerPassword.setVisibility(View.GONE);
        }

        holder.tvServerIP.setText("IP: " + favoriteServer.getIp());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.tvServerTitle)
        TextView tvServerTitle;

        @InjectView(R.id.tvServerMap)
        TextView tvServerMap;

        @InjectView(R.id.tvServerCapacity)
        TextView tvServerCapacity;

        @InjectView(R.id.ivServerPassword)
        ImageView ivServerPassword;

        @InjectView(R.id.tvServerIP)
        TextView tvServerIP;

        public ViewHolder(View convertView) {
            super(convertView);
            ButterKnife.inject(this, convertView);
        }
    }
}
