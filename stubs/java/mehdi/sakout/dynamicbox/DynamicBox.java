// Stand-in for mehdi.sakout.dynamicbox.DynamicBox: swaps a loading spinner in for the target view and back.
package mehdi.sakout.dynamicbox;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class DynamicBox {

    private final View mTargetView;
    private final ProgressBar mLoadingView;

    public DynamicBox(Context context, View targetView) {
        mTargetView = targetView;
        mLoadingView = new ProgressBar(context);
        mLoadingView.setVisibility(View.GONE);

        FrameLayout box = new FrameLayout(context);
        ViewGroup group = (ViewGroup) targetView.getParent();
        if (group != null) {
            int index = group.indexOfChild(targetView);
            ViewGroup.LayoutParams params = targetView.getLayoutParams();
            group.removeView(targetView);
            group.addView(box, index, params);
        }
        box.addView(targetView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        box.addView(mLoadingView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void showLoadingLayout() {
        mTargetView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    public void hideAll() {
        mLoadingView.setVisibility(View.GONE);
        mTargetView.setVisibility(View.VISIBLE);
    }
}
