/*
 * Lists favourite teams in a ListView-style widget. getView reuses a recycled row and the holder
 * stored in its tag, or inflates a new row and finds its three views by id. It then sets the team
 * image, the name and an HTML stats block built from the team's TeamInfo.
 */
package dev.fenbebex.csgohub.adapter;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import dev.fenbebex.csgohub.R;
import dev.fenbebex.csgohub.classes.Team;
import dev.fenbebex.csgohub.classes.TeamInfo;

import java.util.ArrayList;

public class FavoriteTeamAdapter extends BaseAdapter {
    private ArrayList<Team> data;
    private LayoutInflater inflater = null;
    private Context context;

    public FavoriteTeamAdapter(Context context, ArrayList<Team> teams) {
        this.context = context;
        data = teams;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;

        // A new row looks up its views once with findViewById and keeps them in a ViewHolder tag,
        // so recycled rows skip the lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_favorite_team_item, parent, false);
            holder = new ViewHolder();
            holder.ivFavoriteTeamPicture = (ImageView) convertView.findViewById(R.id.ivFavoriteTeamPicture);
            holder.tvFavoriteTeamName = (TextView) convertView.findViewById(R.id.tvFavoriteTeamName);
            holder.tvTeamInfo = (TextView) convertView.findViewById(R.id.tvTeamInfo);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        Team t = data.get(position);

        // Only a non-empty image is loaded, with the launcher icon shown while loading, on
        // failure and for an empty image. getImage() must not be null.
        if (!t.getImage().equals("")) {
            Picasso.with(context)
                    .load(t.getImage())
                    .placeholder(R.drawable.ic_launcher)
                    .error(R.drawable.ic_launcher)
                    .into(holder.ivFavoriteTeamPicture);
        } else {
            // This matters for a recycled row: a load still pending for its earlier team would
            // otherwise replace the launcher icon set next.
            Picasso.with(context).cancelRequest(holder.ivFavoriteTeamPicture);
            holder.ivFavoriteTeamPicture.setImageResource(R.drawable.ic_launcher);
        }

        holder.tvFavoriteTeamName.setText(Html.fromHtml(t.getName()));


        // A team without TeamInfo gets empty stats text, which also wipes a recycled row's
        // previous stats.
        if (t.getTeamInfo() != null) {
            TeamInfo teamInfo = t.getTeamInfo();

            String info = "";

            // Lines are joined with <br> so Html.fromHtml renders them on separate lines.
            info += "Maps Played: " + teamInfo.getMapsPlayed() + "<br>";
            info += "W/D/L: " + teamInfo.getWdl() + "<br>";
            info += "K/D Ratio: " + teamInfo.getKd() + "<br>";
            // The best-player line is built first so it can be checked. With an empty player name
            // and an empty ratio it is exactly "Best Player: ()<br>", and it is replaced by a bare
            // label. Otherwise it is appended as built.
            String bestPlayer = "Best Player: "
                    + teamInfo.getBestPlayer() + "(" + teamInfo.getBestPlayerRatio() + ")" +
                    "<br>";

            // Logs the built line at error level under the BestPlayer tag on every bind.
            Log.e("BestPlayer", bestPlayer);

            if (bestPlayer.trim().equals("Best Player: ()<br>")) {
                info += "Best Player:<br> ";
            } else {
                info += bestPlayer.trim();
            }

            holder.tvTeamInfo.setText(Html.fromHtml(info));
        } else {
            holder.tvTeamInfo.setText("");
        }

        return convertView;
    }


    /**
     * A plain holder whose fields getView fills by hand with findViewById, without ButterKnife.
     */
    static class ViewHolder {
        public ImageView ivFavoriteTeamPicture;
        public TextView tvFavoriteTeamName;
        public TextView tvTeamInfo;
    }
}
