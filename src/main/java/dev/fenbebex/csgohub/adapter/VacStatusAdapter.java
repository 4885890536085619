/*
 * Lists Steam profiles with their ban status, one row per VacStatus. Each row shows an avatar, a
 * nickname, and an HTML summary of VAC, market and community bans plus the creation date. getView
 * inflates a row only when no recycled view is offered, and caches the three child views in a
 * ViewHolder stored as the view's tag. Ion loads the avatar asynchronously into the row's
 * ImageView.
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

import com.koushikdutta.ion.Ion;

import dev.fenbebex.csgohub.R;
import dev.fenbebex.csgohub.classes.VacStatus;

import java.util.ArrayList;

public class VacStatusAdapter extends BaseAdapter {

    private Context con;
    private ArrayList<VacStatus> data;
    /**
     * Static, so all instances share it, and each constructor overwrites it with an inflater from
     * its own context.
     */
    private static LayoutInflater inflater = null;

    public VacStatusAdapter(Context context, ArrayList<VacStatus> d) {
        con = context;
        data = d;

        inflater = (LayoutInflater) con.getSystemService(con.LAYOUT_INFLATER_SERVICE);
    }

    static class ViewHolder {
        public ImageView ivSteamProfilePicture;
        public TextView tvSteamProfileNickName;
        public TextView tvProfileStatus;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the VacStatus at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View vi = convertView;

        // Child views are looked up only once per inflated row. Recycled rows reuse the cached
        // references from the tag.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.fragment_vac_status_dialog_item, parent, false);
            holder = new ViewHolder();
            holder.ivSteamProfilePicture = (ImageView) vi.findViewById(R.id.ivSteamProfilePicture);
            holder.tvProfileStatus = (TextView) vi.findViewById(R.id.tvProfileStatus);
            holder.tvSteamProfileNickName = (TextView) vi.findViewById(R.id.tvSteamProfileNickName);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        VacStatus vac = data.get(position);

        holder.tvSteamProfileNickName.setText(Html.fromHtml(vac.getNickname()));

        // Builds one HTML string, for example 2 bans with VAC yes and community no gives "<b>Vac
        // Bans:</b> 2<br><b>VAC:</b> <font color='red'>Yes</font><br>…". The market value is
        // printed exactly as getEconomyBan returns it.
        String stats = "";
        stats += "<b>Vac Bans:</b> " + vac.getNumberOfVacBans() + "<br>";
        stats += "<b>VAC:</b> " + (vac.getVacBanned() ? "<font color='red'>Yes</font><br>" : "No<br>");
        stats += "<b>Market:</b> " + vac.getEconomyBan() + "<br>";
        stats += "<b>Community:</b> " + (vac.getCommunityBanned() ? "<font color='red'>Yes</font><br>" : "No<br>");
        stats += "<b>Created:</b> " + vac.getMemberSince();

        holder.tvProfileStatus.setText(Html.fromHtml(stats));

        // The launcher icon shows both while the avatar loads and when loading fails.
        Ion.with(holder.ivSteamProfilePicture)
                .placeholder(R.drawable.ic_launcher)
                .error(R.drawable.ic_launcher)
                .load(vac.getImage());

        return vi;
    }
}
