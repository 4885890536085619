/*
 * Turns raw touch events on a RecyclerView into row taps. Every event goes through a
 * GestureDetector that reports only a finished single tap. The row under that event is resolved to
 * its adapter position before the listener is called.
 */
package dev.fenbebex.csgohub.classes;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports single taps on RecyclerView rows with the row view and its adapter position. It never
 * intercepts, so the list keeps scrolling; a scroll or fling is not a tap.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private OnItemClickListener mListener;
    private GestureDetector mGestureDetector;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true here makes the detector's onTouchEvent return true for the up
                // event of a tap, and that is the signal onInterceptTouchEvent tests.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        // The row is looked up from the current event, so it is the row under the finger when it
        // lifts, not where the press began.
        View childView = view.findChildViewUnder(e.getX(), e.getY());
        if (mGestureDetector.onTouchEvent(e) && childView != null && mListener != null) {
            int position = view.getChildAdapterPosition(childView);
            if (position != RecyclerView.NO_POSITION)
                mListener.onItemClick(childView, position);
        }
        // False never takes over the gesture, so the rows and the list's own scrolling still get
        // every event.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
    }

    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
