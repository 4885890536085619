/*
 * Fills and clears the two TextView fields of UserProfileInventoryHistoryAdapter.ViewHolder from a
 * history row. ButterKnife.inject in the holder's constructor reaches this class by its name.
 */
package dev.fenbebex.csgohub.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import dev.fenbebex.csgohub.R;

/**
 * ViewInjector for
 * dev.fenbebex.csgohub.adapter.UserProfileInventoryHistoryAdapter$ViewHolder
 * 
 * @see android.view.View
 */
public class UserProfileInventoryHistoryAdapter$ViewHolder$$ViewInjector {
	/**
	 * Both lookups are required, so a row layout missing either id fails here, with the field's
	 * name in the message.
	 */
	public static void inject(ButterKnife.Finder finder,
			final dev.fenbebex.csgohub.adapter.UserProfileInventoryHistoryAdapter.ViewHolder target,
			Object view) {
		View __view__;

		__view__ = finder.findRequiredView(view,
				R.id.tvInventoryHistoryOverview,
				"field 'tvInventoryHistoryOverview'");
		target.tvInventoryHistoryOverview = (TextView) __view__;

		__view__ = finder.findRequiredView(view, R.id.tvInventoryHistoryPrice,
				"field 'tvInventoryHistoryPrice'");
		target.tvInventoryHistoryPrice = (TextView) __view__;
	}

	/**
	 * Sets both fields back to null, releasing the holder's references to the row views.
	 */
	public static void reset(
			dev.fenbebex.csgohub.adapter.UserProfileInventoryHistoryAdapter.ViewHolder target) {
		target.tvInventoryHistoryOverview = null;
		target.tvInventoryHistoryPrice = null;
	}
}
