/*
 * Feeds the fixed-header table one row per player, CTs first and then Ts, with the name column and
 * header row at index -1 as that table library uses. Each cell is a single-line TextView, reused
 * when the table hands one back. Text comes from player.data, and colour marks the side.
 */
package dev.fenbebex.csgohub.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

import dev.fenbebex.csgohub.Utils;
import dev.fenbebex.csgohub.scorebot.classes.ScoreboardPlayer;

import java.util.ArrayList;

/**
 * Scoreboard table: the CT players, then the T players. Column -1 holds the name, columns 0 and 1
 * the kills and deaths; row -1 is the header row.
 */
public class ScoreboardTableAdapter extends BaseTableAdapter {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_PLAYER = 1;

    /**
     * Indexed by column + 1, so column -1 gets "Player".
     */
    private static final String[] headers = {"Player", "K", "D"};

    Context context;
    ArrayList<ScoreboardPlayer> cts;
    ArrayList<ScoreboardPlayer> ts;

    public ScoreboardTableAdapter(Context context, ArrayList<ScoreboardPlayer> cts, ArrayList<ScoreboardPlayer> ts) {
        this.context = context;
        this.cts = cts;
        this.ts = ts;
    }

    @Override
    public int getRowCount() {
        // Rows 0 to cts.size()-1 are CTs and the rest are Ts; the header row -1 is not counted.
        return cts.size() + ts.size();
    }

    @Override
    public int getColumnCount() {
        // Kills and deaths only, since the name column -1 is not counted.
        return 2;
    }

    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        TextView tv;
        if (convertView instanceof TextView) {
            tv = (TextView) convertView;
        } else {
            tv = new TextView(context);
            tv.setPadding(Utils.dpToPx(4), 0, Utils.dpToPx(4), 0);
            tv.setSingleLine(true);
        }
        // Gravity, text, typeface and colour are set on every call because a reused view keeps
        // what its last cell gave it.
        tv.setGravity(Gravity.CENTER_VERTICAL | (column == -1 ? Gravity.LEFT : Gravity.CENTER_HORIZONTAL));

        if (row == -1) {
            tv.setText(headers[column + 1]);
            tv.setTypeface(null, Typeface.BOLD);
            tv.setTextColor(Color.BLACK);
        } else {
            // With 5 CTs, row 7 is a T and reads ts.get(2).
            boolean isCt = row < cts.size();
            ScoreboardPlayer player = isCt ? cts.get(row) : ts.get(row - cts.size());
            // data is read at column + 1, matching the headers: index 0 is the name, 1 the kills
            // and 2 the deaths, so each player needs at least three entries.
            tv.setText(player.data[column + 1]);
            tv.setTypeface(null, Typeface.NORMAL);
            tv.setTextColor(isCt ? Color.parseColor("#4400FF") : Color.parseColor("#FF0000"));
        }
        return tv;
    }

    @Override
    public int getWidth(int column) {
        return column == -1 ? Utils.dpToPx(150) : Utils.dpToPx(50);
    }

    @Override
    public int getHeight(int row) {
        return Utils.dpToPx(30);
    }

    @Override
    public int getItemViewType(int row, int column) {
        // The header and player types together make the two types that getViewTypeCount reports.
        return row == -1 ? TYPE_HEADER : TYPE_PLAYER;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
