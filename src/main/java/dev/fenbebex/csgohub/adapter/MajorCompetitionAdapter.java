/*
 * Shows pairings from a major competition in a RecyclerView, one row per MajorCompetitionTeam,
 * each holding two teams. onCreateViewHolder inflates the row, and its ViewHolder injects the
 * views. onBindViewHolder writes both team names and images, then the group and the notes.
 */
package dev.fenbebex.csgohub.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;

import dev.fenbebex.csgohub.R;
import dev.fenbebex.csgohub.classes.MajorCompetitionTeam;
import dev.fenbebex.csgohub.classes.Team;
import dev.fenbebex.csgohub.views.CircleTransformation;

import java.util.ArrayList;

public class MajorCompetitionAdapter extends RecyclerView.Adapter<MajorCompetitionAdapter.ViewHolder> {

    Context context;
    ArrayList<MajorCompetitionTeam> data;
    private LayoutInflater inflater;


    public MajorCompetitionAdapter(Context context, ArrayList<MajorCompetitionTeam> data) {
        this.context = context;
        this.data = data;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.activity_major_competition_item, viewGroup, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MajorCompetitionTeam n = data.get(position);


        Team t1 = n.getTeamOne();
        Team t2 = n.getTeamTwo();


        // Logs team one's name at error level on every bind.
        Log.e("TeamOne", t1.getName());

        // Team names are set as plain text, unlike the notes, which go through Html.fromHtml.
        holder.tvTeamOneName.setText(t1.getName());
        // Each image shows the circle placeholder while loading and passes through
        // CircleTransformation before display. No error drawable is set.
        Picasso.with(context)
                .load(t1.getImage())
                .placeholder(R.drawable.img_circle_placeholder)
                .transform(new CircleTransformation())
                .into(holder.ivTeamOneImage);

        holder.tvTeamTwoName.setText(t2.getName());
        Picasso.with(context)
                .load(t2.getImage())
                .placeholder(R.drawable.img_circle_placeholder)
                .transform(new CircleTransformation())
                .into(holder.ivTeamTwoImage);

        // Group and notes come only from team one; team two's values are never read.
        holder.tvGroup.setText(t1.getMcGroup());

        // Notes are rendered with Html.fromHtml so markup in them formats the text.
        holder.tvNotes.setText(Html.fromHtml(t1.getMcNotes()));

    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.tvTeamOneName)
        TextView tvTeamOneName;

        @InjectView(R.id.ivTeamOneImage)
        ImageView ivTeamOneImage;

        @InjectView(R.id.tvTeamTwoName)
        TextView tvTeamTwoName;

        @InjectView(R.id.ivTeamTwoImage)
        ImageView ivTeamTwoImage;

        @InjectView(R.id.tvGroup)
        TextView tvGroup;

        @InjectView(R.id.tvNotes)
        TextView tvNotes;

        public ViewHolder(View convertView) {
            super(convertView);
            ButterKnife.inject(this, convertView);
        }
    }
}
