/*
 * Fills a list of finished matches, one row per UpcomingMatch. getView reuses a recycled row and
 * the ViewHolder stored in its tag, or inflates a new row and injects its views through
 * ButterKnife. It then writes the team names and images, the relative time, the map result or
 * best-of text, the winner colouring and the ad slot. Every one of these is set on each call,
 * because a recycled row still shows the previous match's values.
 */
package dev.fenbebex.csgohub.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.talvevio.timeago.TimeAgo;
import com.squareup.picasso.Picasso;

import dev.fenbebex.csgohub.Consts;
import dev.fenbebex.csgohub.MainApplication;
import dev.fenbebex.csgohub.R;
import dev.fenbebex.csgohub.Utils;
import dev.fenbebex.csgohub.classes.Team;
import dev.fenbebex.csgohub.classes.UpcomingMatch;

import java.util.ArrayList;

public class EndedMatchesAdapter extends BaseAdapter {
    /**
     * Held by reference, so getCount, getItem and getView read whatever the owner's list currently
     * contains.
     */
    ArrayList<UpcomingMatch> data;
    Context context;
    AdRequest adRequest = new AdRequest.Builder().build();
    private LayoutInflater inflater;

    public EndedMatchesAdapter(Context context, ArrayList<UpcomingMatch> data) {
        this.context = context;
        this.data = data;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder in its tag, so only a new row is inflated.
        // Passing false uses parent's layout params without attaching the row.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.activity_ended_matches_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        UpcomingMatch m = data.get(position);

        Team teamOne = m.getTeamOne();
        // Names go through Html.fromHtml so markup or entities in them render as formatted text.
        holder.tvTeamOneName.setText(Html.fromHtml(teamOne.getName()));

        Team teamTwo = m.getTeamTwo();
        holder.tvTeamTwoName.setText(Html.fromHtml(teamTwo.getName()));

        // A non-empty team image URL is used first; otherwise the flag code is formatted into
        // Consts.TEAM_COUNTRY_FLAG, and team two below follows the same rule. The world drawable
        // shows while loading and on error. getImage() must not be null.
        if (teamOne.getImage().length() > 0)
            Picasso.with(context)
                    .load(teamOne.getImage())
                    .placeholder(R.drawable.world)
                    .error(R.drawable.world)
                    .into(holder.ivTeamOneFlag);
        else
            Picasso.with(context)
                    .load(String.format(Consts.TEAM_COUNTRY_FLAG, teamOne.getFlag()))
                    .placeholder(R.drawable.world)
                    .error(R.drawable.world)
                    .into(holder.ivTeamOneFlag);

        if (teamTwo.getImage().length() > 0)
            Picasso.with(context)
                    .load(teamTwo.getImage())
                    .placeholder(R.drawable.world)
                    .error(R.drawable.world)
                    .into(holder.ivTeamTwoFlag);
        else
            Picasso.with(context)
                    .load(String.format(Consts.TEAM_COUNTRY_FLAG, teamTwo.getFlag()))
                    .placeholder(R.drawable.world)
                    .error(R.drawable.world)
                    .into(holder.ivTeamTwoFlag);

        holder.tvEndedMatchTimeAgo.setText(TimeAgo.timeAgo(context, m.getCountdown()));

        // An empty parsed map result falls back to the best-of text, and without one the text is
        // cleared.
        String mapScores = new Utils(context).parseMatchMapResult(m);
        if (!mapScores.equals("")) {
            holder.tvEndedMatchMapResult.setText(Html.fromHtml(mapScores));
        } else {
            if (m.getBestOf() != null && !m.getBestOf().equals("")) {
                String bestOf = m.getBestOf();
                // Only the piece after the last asterisk is shown, so "x*Best of 3" displays "Best
                // of 3". Text without an asterisk is shown whole.
                if (bestOf.contains("*")) {
                    String[] s = bestOf.split("\\*");
                    holder.tvEndedMatchMapResult.setText(Html.fromHtml(s[s.length - 1]));
                } else {
                    holder.tvEndedMatchMapResult.setText(Html.fromHtml(bestOf));
                }
            } else {
                holder.tvEndedMatchMapResult.setText("");
            }
        }

        // getWinner() must not be null. Only "one" or "two" highlights a name; "none" or any other
        // value leaves both black. Both colours are set on every branch so a recycled row never
        // keeps an earlier highlight.
        if (!m.getWinner().equals("none")) {
            if (m.getWinner().equals("one")) {
                holder.tvTeamOneName.setTextColor(Color.parseColor("#00B348"));
                holder.tvTeamTwoName.setTextColor(Color.BLACK);
            } else if (m.getWinner().equals("two")) {
                holder.tvTeamOneName.setTextColor(Color.BLACK);
                holder.tvTeamTwoName.setTextColor(Color.parseColor("#00B348"));
            } else {
                holder.tvTeamOneName.setTextColor(Color.BLACK);
                holder.tvTeamTwoName.setTextColor(Color.BLACK);
            }
        } else {
            holder.tvTeamOneName.setTextColor(Color.BLACK);
            holder.tvTeamTwoName.setTextColor(Color.BLACK);
        }

        // Only the first row carries an ad, and only when MainApplication.isPro is false. Every
        // other row hides the ad view, including a recycled view that showed it before.
        if (position == 0 && !MainApplication.isPro) {
            holder.adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            holder.adView.loadAd(adRequest);
        } else {
            holder.adView.setVisibility(View.GONE);
        }

        return convertView;
    }


    static
    public class ViewHolder {
        public int position;

        @InjectView(R.id.tvEndedMatchTimeAgo)
        TextView tvEndedMatchTimeAgo;

        @InjectView(R.id.tvEndedMatchMapResult)
        TextView tvEndedMatchMapResult;

        @InjectView(R.id.tvTeamOneName)
        TextView tvTeamOneName;

        @InjectView(R.id.tvTeamTwoName)
        TextView tvTeamTwoName;

        @InjectView(R.id.ivTeamOneFlag)
        ImageView ivTeamOneFlag;

        @InjectView(R.id.ivTeamTwoFlag)
        ImageView ivTeamTwoFlag;

        @InjectView(R.id.adView)
        AdView adView;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }

    }
}
