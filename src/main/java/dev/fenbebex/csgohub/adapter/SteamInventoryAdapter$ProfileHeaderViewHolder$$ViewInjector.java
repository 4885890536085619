package dev.fenbebex.csgohub.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import dev.fenbebex.csgohub.R;

public class SteamInventoryAdapter$ProfileHeaderViewHolder$$ViewInjector
{

    /**
     * Binds all twelve header fields by id from obj. Each id must exist in
     * view_user_profile_header, or findRequiredView fails. vUserDetails, vUserStats and
     * vUserProfileRoot are stored as plain View without a cast, so any view type fits them. The
     * other nine are cast to ImageView, TextView or Button and throw ClassCastException if the
     * layout uses another type.
     */
    public static void inject(ButterKnife.Finder finder, SteamInventoryAdapter.ProfileHeaderViewHolder profileheaderviewholder, Object obj)
    {
        View view = finder.findRequiredView(obj, R.id.ivUserProfilePhoto, "field 'ivUserProfilePhoto'");
        profileheaderviewholder.ivUserProfilePhoto = (ImageView)view;
        view = finder.findRequiredView(obj, R.id.vUserDetails, "field 'vUserDetails'");
        profileheaderviewholder.vUserDetails = view;
        view = finder.findRequiredView(obj, R.id.vUserStats, "field 'vUserStats'");
        profileheaderviewholder.vUserStats = view;
        view = finder.findRequiredView(obj, R.id.vUserProfileRoot, "field 'vUserProfileRoot'");
        profileheaderviewholder.vUserProfileRoot = view;
        view = finder.findRequiredView(obj, R.id.tvSteamProfileNickName, "field 'tvSteamProfileNickName'");
        profileheaderviewholder.tvSteamProfileNickName = (TextView)view;
        view = finder.findRequiredView(obj, R.id.tvSteamProfileRealName, "field 'tvSteamProfileRealName'");
        profileheaderviewholder.tvSteamProfileRealName = (TextView)view;
        view = finder.findRequiredView(obj, R.id.bSteamLogout, "field 'bSteamLogout'");
        profileheaderviewholder.bSteamLogout = (Button)view;
        view = finder.findRequiredView(obj, R.id.tvSteamProfileDescription, "field 'tvSteamProfileDescription'");
        profileheaderviewholder.tvSteamProfileDescription = (TextView)view;
        view = finder.findRequiredView(obj, R.id.tvSteamProfileFriends, "field 'tvSteamProfileFriends'");
        profileheaderviewholder.tvSteamProfileFriends = (TextView)view;
        view = finder.findRequiredView(obj, R.id.tvSteamInventoryCount, "field 'tvSteamInventoryCount'");
        profileheaderviewholder.tvSteamInventoryCount = (TextView)view;
        view = finder.findRequiredView(obj, R.id.tvSteamInventoryHistoryCount, "field 'tvSteamInventoryHistoryCount'");
        profileheaderviewholder.tvSteamInventoryHistoryCount = (TextView)view;
        view = finder.findRequiredView(obj, R.id.tvSteamInventoryHistoryText, "field 'tvSteamInventoryHistoryText'");
        profileheaderviewholder.tvSteamInventoryHistoryText = (TextView)view;
    }

    /**
     * Nulls all twelve fields, dropping the holder's references to the header views.
     */
    public static void reset(SteamInventoryAdapter.ProfileHeaderViewHolder profileheaderviewholder)
    {
        profileheaderviewholder.ivUserProfilePhoto = null;
        profileheaderviewholder.vUserDetails = null;
        profileheaderviewholder.vUserStats = null;
        profileheaderviewholder.vUserProfileRoot = null;
        profileheaderviewholder.tvSteamProfileNickName = null;
        profileheaderviewholder.tvSteamProfileRealName = null;
        profileheaderviewholder.bSteamLogout = null;
        profileheaderviewholder.tvSteamProfileDescription = null;
        profileheaderviewholder.tvSteamProfileFriends = null;
        profileheaderviewholder.tvSteamInventoryCount = null;
        profileheaderviewholder.tvSteamInventoryHistoryCount = null;
        profileheaderviewholder.tvSteamInventoryHistoryText = null;
    }
}
