// Stand-in for com.balysv.materialmenu.extras.toolbar.MaterialMenuIconToolbar (material-menu-toolbar).
package com.balysv.materialmenu.extras.toolbar;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuDrawable.AnimationState;
import com.balysv.materialmenu.MaterialMenuDrawable.IconState;
import com.balysv.materialmenu.MaterialMenuDrawable.Stroke;

public abstract class MaterialMenuIconToolbar {

    private static final String STATE_KEY = "material_menu_icon_state";

    private final MaterialMenuDrawable drawable;
    private IconState currentState = IconState.BURGER;

    public MaterialMenuIconToolbar(Activity activity, int color, Stroke stroke) {
        drawable = new MaterialMenuDrawable(activity, color, stroke);
        Toolbar toolbar = activity.findViewById(getToolbarViewId());
        toolbar.setNavigationIcon(drawable);
    }

    public abstract int getToolbarViewId();

    // the stand-in drawable draws no touch feedback at all
    public void setNeverDrawTouch(boolean neverDrawTouch) {
    }

    public void setState(IconState state) {
        currentState = state;
        drawable.setIconState(state);
    }

    public IconState setTransformationOffset(AnimationState animationState, float value) {
        currentState = drawable.setTransformationOffset(animationState, value);
        return currentState;
    }

    public void syncState(Bundle savedState) {
        if (savedState != null) {
            String iconStateName = savedState.getString(STATE_KEY);
            if (iconStateName == null) {
                iconStateName = IconState.BURGER.name();
            }
            setState(IconState.valueOf(iconStateName));
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putString(STATE_KEY, currentState.name());
    }
}
