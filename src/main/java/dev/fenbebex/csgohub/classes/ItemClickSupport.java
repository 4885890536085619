/*
 * Gives a RecyclerView item click and long-click callbacks through a single item touch listener.
 * addTo finds or creates the instance, and the constructor registers the TouchListener. The
 * setters can swap callbacks at any time because the TouchListener reads the fields only when a
 * gesture finishes. Each gesture is fed to a GestureDetector, and its row is resolved to an
 * adapter position before any callback runs.
 */
package dev.fenbebex.csgohub.classes;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import dev.fenbebex.csgohub.R;

/**
 * Item click and long-click listeners for a RecyclerView. One instance is kept per RecyclerView
 * (as a view tag), so calling addTo again hands back that instance and only its listeners change.
 */
public class ItemClickSupport {

    private final RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position, long id);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView parent, View view, int position, long id);
    }

    private ItemClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // Registration happens only here, and only addTo calls this constructor after finding no
        // tag, so repeated addTo calls add no second touch listener.
        mRecyclerView.addOnItemTouchListener(new TouchListener());
    }

    public static ItemClickSupport addTo(RecyclerView recyclerView) {
        ItemClickSupport itemClickSupport = (ItemClickSupport) recyclerView.getTag(R.id.item_click_support);
        if (itemClickSupport == null) {
            itemClickSupport = new ItemClickSupport(recyclerView);
            // The instance is stored under this key so that the next addTo on the same view finds
            // it.
            recyclerView.setTag(R.id.item_click_support, itemClickSupport);
        }
        return itemClickSupport;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    /**
     * The row is taken at ACTION_DOWN so a long press knows which row was pressed. After a long
     * press the detector reports no tap, so a long click is never also a click.
     */
    private class TouchListener extends GestureDetector.SimpleOnGestureListener implements RecyclerView.OnItemTouchListener {
        private final GestureDetector mGestureDetector;
        private View mTargetChild;

        TouchListener() {
            mGestureDetector = new GestureDetector(mRecyclerView.getContext(), this);
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
            // Only the down event picks the row, so later moves keep reporting the row first
            // touched even if the finger drifts onto another row.
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN)
                mTargetChild = recyclerView.findChildViewUnder(e.getX(), e.getY());
            // Every event goes to the detector, not just the down, so it can tell a tap from a
            // long press or a scroll.
            mGestureDetector.onTouchEvent(e);
            // Returning false leaves the gesture with the RecyclerView, so scrolling still works
            // and the empty onTouchEvent below is never needed.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        }

        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (mTargetChild != null && mOnItemClickListener != null) {
                int position = mRecyclerView.getChildAdapterPosition(mTargetChild);
                // getChildAdapterPosition returns NO_POSITION for a row that is no longer bound to
                // adapter data, for example one being removed; the callback is then skipped.
                if (position != RecyclerView.NO_POSITION)
                    mOnItemClickListener.onItemClick(mRecyclerView, mTargetChild, position, mRecyclerView.getChildItemId(mTargetChild));
            }
            // Cleared so the row view is not held after the tap; the next down event sets it
            // again.
            mTargetChild = null;
            // The true result only tells the detector the tap was handled; onInterceptTouchEvent
            // ignores it, so rows still receive the event.
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (mTargetChild != null && mOnItemLongClickListener != null) {
                int position = mRecyclerView.getChildAdapterPosition(mTargetChild);
                if (position != RecyclerView.NO_POSITION)
                    mOnItemLongClickListener.onItemLongClick(mRecyclerView, mTargetChild, position, mRecyclerView.getChildItemId(mTargetChild));
            }
            // Cleared here as well, so the up event that ends a long press finds no row.
            mTargetChild = null;
        }
    }
}
