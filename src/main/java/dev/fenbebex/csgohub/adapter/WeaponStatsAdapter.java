/*
 * Shows one row per entry of a string-to-string map of weapon stats, with the name in one view and
 * the value in the other. getView reuses rows through a ViewHolder held in the view's tag. It
 * picks a position's entry by that position's index in the map's key set.
 */
package dev.fenbebex.csgohub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dev.fenbebex.csgohub.R;

import java.util.HashMap;

public class WeaponStatsAdapter extends BaseAdapter {

    private Context con;
    private HashMap<String, String> data;
    private LayoutInflater inflater = null;

    public WeaponStatsAdapter(Context context, HashMap<String, String> d) {
        con = context;
        data = d;

        inflater = (LayoutInflater) con.getSystemService(con.LAYOUT_INFLATER_SERVICE);
    }

    static class ViewHolder {
        public TextView tvWeaponStatsName;
        public TextView tvWeaponStatsValue;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not a map key or value.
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

        // Both TextViews are found once per inflated row and cached in the tag for recycled rows.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.fragment_weapon_stats_item, parent, false);
            holder = new ViewHolder();
            holder.tvWeaponStatsName = (TextView) vi.findViewById(R.id.tvWeaponStatsName);
            holder.tvWeaponStatsValue = (TextView) vi.findViewById(R.id.tvWeaponStatsValue);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        // The position indexes an array of the map's keys, for example, position 2 takes the third
        // key. Row order therefore follows HashMap iteration order, not the order entries were
        // added. The value is looked up with the same key, so each row's name and value stay
        // paired.
        holder.tvWeaponStatsName.setText(data.keySet().toArray()[position].toString());
        holder.tvWeaponStatsValue.setText(data.get(data.keySet().toArray()[position].toString()));

        return vi;
    }
}
