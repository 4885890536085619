/*
 * Drives a RecyclerView laid out by a StaggeredGridLayoutManager, with a Steam profile header
 * followed by one square cell per inventory item. Adapter position 0 is always the header, and
 * positions 1 to items.size() map to items[position - 1]: getItemCount adds MIN_ITEMS_COUNT and
 * bindPhoto subtracts it. The constructor reads the login mode once and, for non-manual logins,
 * the stored SteamId; bindProfileHeader reuses these on every bind. Tapping a cell opens a dialog
 * with the item's HTML description, and the header's logout button clears the stored Steam data
 * and finishes the hosting Activity.
 */
package dev.fenbebex.csgohub.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.github.koraktor.steamcondenser.steam.community.SteamId;
import com.squareup.picasso.Picasso;

import dev.fenbebex.csgohub.MainApplication;
import dev.fenbebex.csgohub.R;
import dev.fenbebex.csgohub.Utils;
import dev.fenbebex.csgohub.activities.UserProfileInventoryHistoryActivity;
import dev.fenbebex.csgohub.classes.SQLFunctions;
import dev.fenbebex.csgohub.classes.SimpleTagImageView;
import dev.fenbebex.csgohub.classes.SteamInventoryItem;
import dev.fenbebex.csgohub.classes.URLImageParser;
import dev.fenbebex.csgohub.views.CircleTransformation;

import java.util.ArrayList;

public class SteamInventoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_PROFILE_HEADER = 0;
    /**
     * getItemViewType returns only these two values, and onCreateViewHolder returns null for any
     * other.
     */
    public static final int TYPE_PHOTO = 2;

    /**
     * This counts the header row: it is added to the item count and subtracted from a position to
     * get an item index.
     */
    private static final int MIN_ITEMS_COUNT = 1;

    ArrayList<SteamInventoryItem> items;

    private final Context context;
    /**
     * Integer division, so a 1080 px wide screen gives 360 px cells, and so does a 1081 px one.
     */
    private final int cellSize;
    private final int avatarSize;

    private final String profilePhoto;

    /**
     * id is assigned only when manualLogin is false, and bindProfileHeader reads it only under the
     * same condition, so in manual mode it stays null.
     */
    SteamId id;
    boolean manualLogin;

    public SteamInventoryAdapter(Context context, ArrayList<SteamInventoryItem> items) {
        this.context = context;
        cellSize = Utils.getScreenWidth(context) / 3;
        avatarSize = context.getResources().getDimensionPixelSize(R.dimen.user_profile_avatar_size);

        this.items = items;

        manualLogin = new Utils(context).getSteamLoginManual();

        if (!manualLogin) {
            id = new Utils(context).getSteamUser();
            profilePhoto = id.getAvatarMediumUrl();
        } else {
            // In manual mode Picasso loads whatever this string resource holds as the avatar.
            profilePhoto = context.getString(R.string.user_profile_photo);
        }
    }

    @Override public int getItemViewType(int position) {
        return position == 0 ? TYPE_PROFILE_HEADER : TYPE_PHOTO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        if (viewType == TYPE_PROFILE_HEADER) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_user_profile_header, parent, false);
            StaggeredGridLayoutManager.LayoutParams layoutParams =
                    (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            // The header spans every column. The cast requires the parent RecyclerView to use a
            // StaggeredGridLayoutManager, or it throws ClassCastException.
            layoutParams.setFullSpan(true);
            view.setLayoutParams(layoutParams);
            holder = new ProfileHeaderViewHolder(view);

        } else if (TYPE_PHOTO == viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_steam_inventory_item, parent, false);
            StaggeredGridLayoutManager.LayoutParams layoutParams =
                    (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            // Cells are fixed to cellSize by cellSize and take a single column.
            layoutParams.height = cellSize;
            layoutParams.width = cellSize;
            layoutParams.setFullSpan(false);
            view.setLayoutParams(layoutParams);
            holder = new PhotoViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position. This matches the holder because
        // getItemViewType depends only on the position.
        int viewType = getItemViewType(position);

        if (viewType == TYPE_PROFILE_HEADER) {
            bindProfileHeader((ProfileHeaderViewHolder) holder);
        } else if (TYPE_PHOTO == viewType) {
            bindPhoto((PhotoViewHolder) holder, position);
        }
    }

    private void bindProfileHeader(final ProfileHeaderViewHolder holder) {
        // The avatar is resized to an avatarSize square, center-cropped and then cut to a circle,
        // with a placeholder shown until it loads.
        Picasso.with(context).load(profilePhoto)
                .placeholder(R.drawable.img_circle_placeholder)
                .resize(avatarSize, avatarSize)
                .centerCrop()
                .transform(new CircleTransformation())
                .into(holder.ivUserProfilePhoto);

        // The listener removes itself on its first call and returns false, which cancels just that
        // one drawing pass. A new listener is added on every header bind.
        holder.vUserProfileRoot.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override public boolean onPreDraw() {
                        holder.vUserProfileRoot.getViewTreeObserver().removeOnPreDrawListener(this);
                       return false;
                    }
                }
        );

        holder.bSteamLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the adapter's context to be an Activity. Navigation changes
                // only show after a restart, as the toast says.
                new Utils(context).clearSteamData();
                Toast.makeText(context, "Restart for navigation drawer changes to take effect", Toast.LENGTH_LONG).show();
                ((Activity)context).finish();
            }
        });

        // Visibility is set in both branches because the header can be rebound. A real name or
        // headline that is null or empty is hidden.
        if (!manualLogin) {
            holder.tvSteamProfileNickName.setText(id.getNickname());
            if (id.getRealName() != null && !id.getRealName().equals("")) {
                holder.tvSteamProfileRealName.setVisibility(View.VISIBLE);
                holder.tvSteamProfileRealName.setText(id.getRealName());
            } else {
                holder.tvSteamProfileRealName.setVisibility(View.GONE);
            }
            if (id.getHeadLine() != null && !id.getHeadLine().equals("")) {
                holder.tvSteamProfileDescription.setVisibility(View.VISIBLE);
                holder.tvSteamProfileDescription.setText(id.getHeadLine());
            } else {
                holder.tvSteamProfileDescription.setVisibility(View.GONE);
            }
        } else {
            // Manual logins have no SteamId, so both name fields show the stored name and the
            // description is hidden.
            holder.tvSteamProfileNickName.setText(new Utils(context).getSteamNameOnly());
            holder.tvSteamProfileRealName.setVisibility(View.VISIBLE);
            holder.tvSteamProfileRealName.setText(new Utils(context).getSteamNameOnly());
            holder.tvSteamProfileDescription.setVisibility(View.GONE);
        }

        holder.tvSteamProfileFriends.setText(new Utils(context).getSteamFriendsCount());
        // This is the item count without the header row.
        holder.tvSteamInventoryCount.setText(items.size() + "");

        // Non-pro users get INVISIBLE rather than GONE, so the layout keeps the space. Pro users
        // get the count from a database that is opened and closed around the single query.
        if (MainApplication.isPro) {
            holder.tvSteamInventoryHistoryText.setVisibility(View.VISIBLE);
            holder.tvSteamInventoryHistoryCount.setVisibility(View.VISIBLE);

            SQLFunctions sql = new SQLFunctions(context);
            sql.open();
            String count = String.valueOf(sql.getSteamInventoryHistoryCount());
            sql.close();
            holder.tvSteamInventoryHistoryCount.setText(count);
        } else {
            holder.tvSteamInventoryHistoryText.setVisibility(View.INVISIBLE);
            holder.tvSteamInventoryHistoryCount.setVisibility(View.INVISIBLE);
        }

        // open history activity
        holder.tvSteamInventoryHistoryCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is set on every bind, whatever the pro state.
                context.startActivity(new Intent(context, UserProfileInventoryHistoryActivity.class));
            }
        });
    }

    private void bindPhoto(final PhotoViewHolder holder, int position) {
        Log.e("SteamItem", "" + position);
        // position 0 is the header, so items occupy positions 1..items.size()
        if (position <= items.size()) {
            // Position 1 maps to items[0] and position items.size() to the last item. Larger
            // positions bind nothing.
            final SteamInventoryItem item = items.get(position - MIN_ITEMS_COUNT);

            // Cancelling first stops a pending load for the cell's previous item from landing
            // after the new image.
            Picasso.with(context).cancelRequest(holder.ivPhoto);
            Picasso.with(context)
                    .load("https://steamcommunity-a.akamaihd.net/economy/image/" + item.getImage() + "/180fx180f")
                    .into(holder.ivPhoto);

            // Both branches set the tag because the cell may be recycled from an item with a
            // different state.
            if (item.getMarketName().contains("StatTrak")) {
                holder.ivPhoto.setTagEnable(true);
            } else {
                holder.ivPhoto.setTagEnable(false);
            }


            // getNameColor must return hex digits without a leading '#', e.g. ff0000 becomes
            // #ff0000. parseColor throws IllegalArgumentException on anything it cannot read.
            holder.flRoot.setBackgroundColor(Color.parseColor("#" + item.getNameColor()));

            holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new dialog is built on each tap, using the item captured when the cell was
                    // bound.
                    MaterialDialog dialog = new MaterialDialog.Builder(context)
                            .theme(Theme.LIGHT)
                            .title(item.getMarketName())
                            .customView(R.layout.activity_user_profile_item_dialog, true)
                            .build();

// bind to the tv
                    TextView tvInventoryItemDescription = (TextView)dialog.getCustomView().findViewById(R.id.tvInventoryItemDescription);
                    // The dialog layout must define both ids, or these lookups return null.
                    ImageView ivInventoryItem = (ImageView)dialog.getCustomView().findViewById(R.id.ivInventoryItem);

// set the htmlSpan
                    URLImageParser p = new URLImageParser(tvInventoryItemDescription, context);
                    // p is passed as the ImageGetter, so any img tags in the description are
                    // resolved through it. No tag handler is given.
                    Spanned htmlSpan = Html.fromHtml(item.getDescription(), p, null);
                    tvInventoryItemDescription.setText(htmlSpan);

                    Picasso.with(context)
                            .load("https://steamcommunity-a.akamaihd.net/economy/image/" + item.getImage() + "/180fx180f")
                            .into(ivInventoryItem);

                    dialog.show();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        Log.e("ItemSize", items.size() + "");
        Log.e("TOtal", (items.size() + MIN_ITEMS_COUNT) + "");
        // Five items give six positions, the header plus five cells. An empty list gives 1, the
        // header alone.
        return items.size() + MIN_ITEMS_COUNT;
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.flRoot) FrameLayout flRoot;
        @InjectView(R.id.ivPhoto) SimpleTagImageView ivPhoto;

        public PhotoViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
    }

    /**
     * bindProfileHeader reads these fields, which the constructor fills through ButterKnife from
     * view_user_profile_header.
     */
    static class ProfileHeaderViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.ivUserProfilePhoto) ImageView ivUserProfilePhoto;
        @InjectView(R.id.vUserDetails) View vUserDetails;
        @InjectView(R.id.vUserStats) View vUserStats;
        @InjectView(R.id.vUserProfileRoot) View vUserProfileRoot;
        @InjectView(R.id.tvSteamProfileNickName) TextView tvSteamProfileNickName;
        @InjectView(R.id.tvSteamProfileRealName) TextView tvSteamProfileRealName;
        @InjectView(R.id.bSteamLogout) Button bSteamLogout;
        @InjectView(R.id.tvSteamProfileDescription) TextView tvSteamProfileDescription;
        @InjectView(R.id.tvSteamProfileFriends) TextView tvSteamProfileFriends;
        @InjectView(R.id.tvSteamInventoryCount) TextView tvSteamInventoryCount;
        @InjectView(R.id.tvSteamInventoryHistoryCount) TextView tvSteamInventoryHistoryCount;
        @InjectView(R.id.tvSteamInventoryHistoryText) TextView tvSteamInventoryHistoryText;

        public ProfileHeaderViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
    }


}
