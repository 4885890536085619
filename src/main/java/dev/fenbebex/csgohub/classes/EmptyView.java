/*
 * Builds a vertical loading placeholder in code: a centred spinner with the loading text below it.
 * All three constructors run the same setup, so inflated and hand-made instances look alike.
 */
package dev.fenbebex.csgohub.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import dev.fenbebex.csgohub.R;

/**
 * The "loading" placeholder shown in place of a player until it is ready: a spinner above a
 * loading text.
 */
public class EmptyView extends LinearLayout {

    public EmptyView(Context context) {
        super(context);
        init();
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Children are added in order, so the ProgressBar sits above the text in this vertical layout.
     */
    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        addView(new ProgressBar(getContext()));

        TextView tvLoading = new TextView(getContext());
        tvLoading.setText(R.string.loading);
        tvLoading.setGravity(Gravity.CENTER);
        addView(tvLoading);
    }
}
