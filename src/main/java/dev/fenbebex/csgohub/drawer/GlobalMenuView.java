/*
 * Builds the drawer as a ListView: the header shows the Steam avatar and name, and the rows are
 * plain labels. The constructor adds the header, sets the adapter and registers itself for item
 * clicks. onItemClick sends position 0 to the header listener and every other position, header
 * counted, to the drawer listener. The inner adapter turns each null label into a disabled divider
 * row that cannot be clicked.
 */
package dev.fenbebex.csgohub.drawer;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import dev.fenbebex.csgohub.MainApplication;
import dev.fenbebex.csgohub.R;
import dev.fenbebex.csgohub.Utils;
import dev.fenbebex.csgohub.views.CircleTransformation;

import java.util.ArrayList;

/**
 * The navigation drawer's list. Position 0 is the Steam header and the rows follow from 1, so the
 * positions handed to onDrawerItemClickListener are the ones ToolBarBaseActivity switches on.
 * A null row is the divider before Settings.
 */
public class GlobalMenuView extends ListView implements AdapterView.OnItemClickListener {

    private OnHeaderClickListener onHeaderClickListener;
    private onDrawerItemClickListener onDrawerItemClickListener;

    public GlobalMenuView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        // The header is added before setAdapter; below API 19, calling addHeaderView after
        // setAdapter throws IllegalStateException.
        setupHeader();

        ArrayList<String> items = new ArrayList<>();
        items.add("News");
        items.add("Upcoming Matches");
        items.add("Completed Matches");
        items.add("Favorite Teams");
        items.add("Videos");
        items.add("Events");
        items.add("Tools");
        items.add("Matchmaking Status");
        items.add("Servers");
        // This row exists only without pro, so every row below it shifts by one: with it, Settings
        // is position 12; without it, 11.
        if (!MainApplication.isPro)
            items.add("Get Pro");
        // null marks the divider; the adapter gives it its own view type and disables it, so
        // tapping it never reaches onItemClick.
        items.add(null);
        items.add("Settings");
        items.add("About");

        setAdapter(new GlobalMenuAdapter(context, items));
        setOnItemClickListener(this);
    }

    private void setupHeader() {
        View header = LayoutInflater.from(getContext()).inflate(R.layout.view_global_menu_header, this, false);
        ImageView ivAvatar = (ImageView) header.findViewById(R.id.ivGlobalMenuAvatar);
        TextView tvName = (TextView) header.findViewById(R.id.tvGlobalMenuName);

        Utils utils = new Utils(getContext());
        int avatarSize = getResources().getDimensionPixelSize(R.dimen.user_profile_avatar_size);
        // The placeholder shows until the picture has loaded, been cropped to the square avatar
        // size and been circled by CircleTransformation.
        Picasso.with(getContext()).load(utils.getSteamProfilePicture())
                .placeholder(R.drawable.img_circle_placeholder)
                .resize(avatarSize, avatarSize)
                .centerCrop()
                .transform(new CircleTransformation())
                .into(ivAvatar);

        // Signed-out users see the sign-in prompt instead of a name; the avatar request above is
        // made either way.
        if (utils.isSteamLogin())
            tvName.setText(utils.getSteamNameOnly());
        else
            tvName.setText(R.string.global_menu_steam_sign_in);

        addHeaderView(header);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView counts the header among positions, so 0 is the header and the first label,
        // News, is 1.
        if (position == 0) {
            if (onHeaderClickListener != null)
                onHeaderClickListener.onGlobalMenuHeaderClick(view);
        } else if (onDrawerItemClickListener != null) {
            // The position is passed unchanged with the header counted, which is why the drawer
            // listener sees News as 1.
            onDrawerItemClickListener.onGlobalDrawerItemClickListener(view, position);
        }
    }

    public void setOnHeaderClickListener(OnHeaderClickListener onHeaderClickListener) {
        this.onHeaderClickListener = onHeaderClickListener;
    }

    public void setonDrawerItemClickListener(onDrawerItemClickListener onDrawerItemClickListener) {
        this.onDrawerItemClickListener = onDrawerItemClickListener;
    }

    public interface OnHeaderClickListener {
        void onGlobalMenuHeaderClick(View v);
    }

    public interface onDrawerItemClickListener {
        void onGlobalDrawerItemClickListener(View v, int position);
    }

    private static class GlobalMenuAdapter extends BaseAdapter {
        private static final int TYPE_ITEM = 0;
        private static final int TYPE_DIVIDER = 1;

        private LayoutInflater inflater;
        private ArrayList<String> items;

        GlobalMenuAdapter(Context context, ArrayList<String> items) {
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the index into items without the header, so ListView reports News with
            // position 1 but id 0.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types, label and divider, so a recycled convertView is always of the same
            // kind and a divider is never reused as a label.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position) == null ? TYPE_DIVIDER : TYPE_ITEM;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Returning false makes the ListView ask isEnabled for each row, so divider rows
            // cannot be clicked or selected.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return items.get(position) != null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == TYPE_DIVIDER) {
                if (convertView == null)
                    convertView = inflater.inflate(R.layout.view_global_menu_divider, parent, false);
                return convertView;
            }

            if (convertView == null)
                convertView = inflater.inflate(R.layout.view_global_menu_item, parent, false);
            ((TextView) convertView.findViewById(R.id.tvGlobalMenuItem)).setText(items.get(position));
            return convertView;
        }
    }
}
