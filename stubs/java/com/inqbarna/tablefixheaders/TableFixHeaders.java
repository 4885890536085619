// Stand-in for com.inqbarna.tablefixheaders.TableFixHeaders: lays the adapter's cells out as plain rows, header row and column first.
package com.inqbarna.tablefixheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

public class TableFixHeaders extends LinearLayout {

    private BaseTableAdapter adapter;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public TableFixHeaders(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(BaseTableAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fill();
    }

    /**
     * Builds every cell at once, passes null as convertView every time and cannot scroll, unlike
     * the library, which reuses views and keeps the header row and column fixed while the rest
     * scrolls.
     */
    private void fill() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int row = -1; row < adapter.getRowCount(); row++) {
            LinearLayout rowLayout = new LinearLayout(getContext());
            rowLayout.setOrientation(HORIZONTAL);
            for (int column = -1; column < adapter.getColumnCount(); column++) {
                View cell = adapter.getView(row, column, null, rowLayout);
                rowLayout.addView(cell, new LayoutParams(adapter.getWidth(column), adapter.getHeight(row)));
            }
            addView(rowLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
