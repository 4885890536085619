/*
 * Binds a ToolsAdapter.ViewHolder's tvToolName to the view with that id in its row, and reset
 * clears it again. findRequiredView fails when the id is missing, naming the field in its message.
 */
package dev.fenbebex.csgohub.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import dev.fenbebex.csgohub.R;

public class ToolsAdapter$ViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final ToolsAdapter.ViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tvToolName, "field 'tvToolName'");
        target.tvToolName = (TextView) view;
    }

    public static void reset(ToolsAdapter.ViewHolder target) {
        target.tvToolName = null;
    }
}
