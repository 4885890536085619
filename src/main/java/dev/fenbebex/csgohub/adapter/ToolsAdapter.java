/*
 * Shows each tool name as one RecyclerView row inflated from activity_tools_item. The ViewHolder
 * gets its TextView through ButterKnife once per row view, and binding only sets the text at that
 * position.
 */
package dev.fenbebex.csgohub.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import dev.fenbebex.csgohub.R;

import java.util.ArrayList;

/**
 * RecyclerView adapter for the tool names, one row each, in list order.
 */
public class ToolsAdapter extends RecyclerView.Adapter<ToolsAdapter.ViewHolder> {
    ArrayList<String> data;

    public ToolsAdapter(ArrayList<String> data) {
        this.data = data;
    }

    @Override
    public ToolsAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.activity_tools_item, viewGroup, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ToolsAdapter.ViewHolder holder, int position) {
        // The position indexes data directly, so a change to the list needs the adapter's notify
        // calls to keep rows in step.
        holder.tvToolName.setText(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.tvToolName)
        public TextView tvToolName;

        public ViewHolder(View convertView) {
            super(convertView);
            // Fills tvToolName through ToolsAdapter$ViewHolder$$ViewInjector, so a holder is ready
            // to bind as soon as it is built.
            ButterKnife.inject(this, convertView);
        }
    }
}
