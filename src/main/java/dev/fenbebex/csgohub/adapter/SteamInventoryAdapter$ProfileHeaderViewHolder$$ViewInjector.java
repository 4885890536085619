/*
 * Binds and unbinds the twelve header views of SteamInventoryAdapter.ProfileHeaderViewHolder. The
 * holder's constructor calls ButterKnife.inject with the inflated header view, which fills the
 * fields that bindProfileHeader later reads, and reset sets them all back to null. The fields are
 * package-private, so this class must stay in the adapter's package.
 */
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
     * Binds all twelve header fields by id from source. Each id must exist in
     * view_user_profile_header, or findRequiredView fails. vUserDetails, vUserStats and
     * vUserProfileRoot are stored as plain View without a cast, so any view type fits them. The
     * other nine are cast to ImageView, TextView or Button and throw ClassCastException if the
     * layout uses another type.
     */
    public static void inject(ButterKnife.Finder finder, SteamInventoryAdapter.ProfileHeaderViewHolder target, Object source)
    {
        View view = finder.findRequiredView(source, R.id.ivUserProfilePhoto, "field 'ivUserProfilePhoto'");
        target.ivUserProfilePhoto = (ImageView)view;
        view = finder.findRequiredView(source, R.id.vUserDetails, "field 'vUserDetails'");
        target.vUserDetails = view;
        view = finder.findRequiredView(source, R.id.vUserStats, "field 'vUserStats'");
        target.vUserStats = view;
        // bindProfileHeader attaches a pre-draw listener to this view's ViewTreeObserver, so it
        // must be bound before the header is first bound.
        view = finder.findRequiredView(source, R.id.vUserProfileRoot, "field 'vUserProfileRoot'");
        target.vUserProfileRoot = view;
        view = finder.findRequiredView(source, R.id.tvSteamProfileNickName, "field 'tvSteamProfileNickName'");
        target.tvSteamProfileNickName = (TextView)view;
        view = finder.findRequiredView(source, R.id.tvSteamProfileRealName, "field 'tvSteamProfileRealName'");
        target.tvSteamProfileRealName = (TextView)view;
        // bindProfileHeader sets the logout click listener on this Button.
        view = finder.findRequiredView(source, R.id.bSteamLogout, "field 'bSteamLogout'");
        target.bSteamLogout = (Button)view;
        view = finder.findRequiredView(source, R.id.tvSteamProfileDescription, "field 'tvSteamProfileDescription'");
        target.tvSteamProfileDescription = (TextView)view;
        view = finder.findRequiredView(source, R.id.tvSteamProfileFriends, "field 'tvSteamProfileFriends'");
        target.tvSteamProfileFriends = (TextView)view;
        view = finder.findRequiredView(source, R.id.tvSteamInventoryCount, "field 'tvSteamInventoryCount'");
        target.tvSteamInventoryCount = (TextView)view;
        // This count view is also the click target that opens the inventory history screen.
        view = finder.findRequiredView(source, R.id.tvSteamInventoryHistoryCount, "field 'tvSteamInventoryHistoryCount'");
        target.tvSteamInventoryHistoryCount = (TextView)view;
        view = finder.findRequiredView(source, R.id.tvSteamInventoryHistoryText, "field 'tvSteamInventoryHistoryText'");
        target.tvSteamInventoryHistoryText = (TextView)view;
    }

    /**
     * Only the holder's references are cleared. A bind on this holder before the next inject would
     * throw NullPointerException.
     */
    public static void reset(SteamInventoryAdapter.ProfileHeaderViewHolder target)
    {
        target.ivUserProfilePhoto = null;
        target.vUserDetails = null;
        target.vUserStats = null;
        target.vUserProfileRoot = null;
        target.tvSteamProfileNickName = null;
        target.tvSteamProfileRealName = null;
        target.bSteamLogout = null;
        target.tvSteamProfileDescription = null;
        target.tvSteamProfileFriends = null;
        target.tvSteamInventoryCount = null;
        target.tvSteamInventoryHistoryCount = null;
        target.tvSteamInventoryHistoryText = null;
    }
}
