/*
 * Feeds a list widget with one row per UpcomingMatch: both team names and flags, the event name, a
 * favorite marker, a countdown or start time, and an ad on the first row for non-pro users.
 * getView reuses rows through a ViewHolder kept in the view's tag, whose fields ButterKnife fills.
 * The countdown on/off preference is read on every bind. The countdown format option is read once
 * in the constructor, so a change to it shows only in a newly built adapter.
 */
package dev.fenbebex.csgohub.adapter;

import android.content.Context;
import android.text.Html;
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
import com.malinskiy.materialicons.IconDrawable;
import com.malinskiy.materialicons.Iconify;
import com.squareup.picasso.Picasso;

import dev.fenbebex.csgohub.Consts;
import dev.fenbebex.csgohub.MainApplication;
import dev.fenbebex.csgohub.R;
import dev.fenbebex.csgohub.Utils;
import dev.fenbebex.csgohub.classes.CountdownChronometer;
import dev.fenbebex.csgohub.classes.Team;
import dev.fenbebex.csgohub.classes.UpcomingMatch;

import java.util.ArrayList;

public class UpcomingMatchesAdapter extends BaseAdapter {

    Context context;
    ArrayList<UpcomingMatch> data;
    private LayoutInflater inflater = null;
    AdRequest adRequest = new AdRequest.Builder().build();
    /**
     * The default 5 is replaced in the constructor by the stored preference. getView only treats 1
     * specially; any other value shows seconds.
     */
    int countdownOptions = 5;

    public UpcomingMatchesAdapter(Context c, ArrayList<UpcomingMatch> data) {
        this.context = c;
        this.data = data;

        countdownOptions = new Utils(context).getPreferenceCountdownOptions();

        inflater = (LayoutInflater) this.context.getSystemService(this.context.LAYOUT_INFLATER_SERVICE);
    }

    public static class ViewHolder {
        @InjectView(R.id.tvTeamOneName)
        TextView tvTeamOneName;
        @InjectView(R.id.tvTeamTwoName)
        TextView tvTeamTwoName;
        @InjectView(R.id.tvCountDown)
        CountdownChronometer tvCountDown;
        @InjectView(R.id.ivTeamOneFlag)
        ImageView ivTeamOneFlag;
        @InjectView(R.id.ivTeamTwoFlag)
        ImageView ivTeamTwoFlag;
        @InjectView(R.id.ivFavorite)
        ImageView ivFavorite;
        @InjectView(R.id.tvEventName)
        TextView tvEventName;

        @InjectView(R.id.adView)
        AdView adView;

        /**
         * Fills all eight fields from the row view; a missing id throws during construction.
         */
        public ViewHolder(View convertView) {
            ButterKnife.inject(this, convertView);
        }
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        View vi = convertView;
        // Only a freshly inflated row gets a new holder. Recycled rows keep whatever the previous
        // match set, so every view below is set in both branches of each condition, as the
        // favorite icon's GONE branch does.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.fragment_upcoming_matches_item, parent, false);
            holder = new ViewHolder(vi);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        UpcomingMatch m = data.get(position);

        // Add or remove favorite ic
        if (m.isFavorite()) {
            holder.ivFavorite.setVisibility(View.VISIBLE);
            holder.ivFavorite.setImageDrawable(new IconDrawable(context, Iconify.IconValue.md_favorite)
                    .sizeRes(R.dimen.icon_size_favorite)
                    .colorRes(R.color.accent_pressed));
        } else {
            holder.ivFavorite.setVisibility(View.GONE);
        }

        Team teamOne = m.getTeamOne();
        // Names pass through Html.fromHtml, so entities and tags in them are rendered rather than
        // shown literally.
        holder.tvTeamOneName.setText(Html.fromHtml(teamOne.getName()));

        Team teamTwo = m.getTeamTwo();
        holder.tvTeamTwoName.setText(Html.fromHtml(teamTwo.getName()));

        // A non-empty image URL is used first. Otherwise the team's flag code fills the
        // country-flag URL pattern. The world drawable shows while loading and on failure.
        // getImage must not return null, or length() throws.
        if (teamOne.getImage().length() > 0) {
            Picasso.with(context).load(teamOne.getImage()).placeholder(R.drawable.world).error(R.drawable.world).into(holder.ivTeamOneFlag);
        } else {
            Picasso.with(context).load(String.format(Consts.TEAM_COUNTRY_FLAG, teamOne.getFlag())).placeholder(R.drawable.world).error(R.drawable.world).into(holder.ivTeamOneFlag);
        }

        if (teamTwo.getImage().length() > 0) {
            Picasso.with(context).load(teamTwo.getImage()).placeholder(R.drawable.world).error(R.drawable.world).into(holder.ivTeamTwoFlag);
        } else {
            Picasso.with(context).load(String.format(Consts.TEAM_COUNTRY_FLAG, teamTwo.getFlag())).placeholder(R.drawable.world).error(R.drawable.world).into(holder.ivTeamTwoFlag);
        }

        // Setup countdown prefs
        double currentTime = System.currentTimeMillis() / 1000;

        // The countdown is a Unix time in seconds held as a string. With the preference on, a
        // future match gets a ticking chronometer. With it off, the match gets a fixed formatted
        // time. A time already passed shows Live! in both modes.
        if (new Utils(context).getPreferenceCountdown()) {
            // A non-numeric countdown string throws NumberFormatException here. A start time equal
            // to now counts as not yet live.
            if (currentTime > Double.parseDouble(m.getCountdown())) {
                // A recycled row may still run an earlier match's countdown.
                holder.tvCountDown.stop();
                holder.tvCountDown.setText(Html.fromHtml("<font color='red'>Live!</font>"));
            } else {
                // setBase takes milliseconds, so a countdown of "90" becomes a base of 90000.
                holder.tvCountDown.setBase(Long.parseLong(m.getCountdown()) * 1000);
                // Option 1 leaves out the seconds field. Every other value, including the default
                // 5, uses the four-part format.
                switch (countdownOptions) {
                    case 1:
                        holder.tvCountDown.setCustomChronoFormat("%1$02d d, %2$02d h, %3$02d m");
                        break;
                    default:
                        holder.tvCountDown.setCustomChronoFormat("%1$02d d, %2$02d h, %3$02d m & %4$02d s");
                }
                // Chronometer puts the formatted time in place of %s, so the row shows it in
                // parentheses.
                holder.tvCountDown.setFormat("(%s)");
                holder.tvCountDown.start();
            }
        } else {
            if (currentTime > Double.parseDouble(m.getCountdown())) {
                holder.tvCountDown.setText(Html.fromHtml("<font color='red'>Live!</font>"));
            } else {
                holder.tvCountDown.setText(new Utils(context).convertUnixToTimestamp(m.getCountdown()));
            }
        }

        holder.tvEventName.setText(Html.fromHtml(m.getEvent().getName()));

        // Only position 0 shows an ad, and only when MainApplication.isPro is false. Every other
        // row hides its AdView, because a recycled row may have come from position 0. A new
        // AdRequest is loaded each time row 0 is bound.
        if (position == 0 && !MainApplication.isPro) {
            holder.adView.setVisibility(View.VISIBLE);

            AdRequest adRequest = new AdRequest.Builder().build();
            holder.adView.loadAd(adRequest);
        } else {
            holder.adView.setVisibility(View.GONE);
        }

        return vi;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public int getCount() {
        // Reads the list passed to the constructor directly, so changes to it need
        // notifyDataSetChanged to appear.
        return data.size();
    }

}
