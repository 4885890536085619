// Stand-in for com.balysv.materialmenu.MaterialMenuDrawable (material-menu): a burger/arrow icon.
package com.balysv.materialmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class MaterialMenuDrawable extends Drawable {

    /**
     * This stub has only the burger and arrow states, while the material-menu library also offers
     * X and check states.
     */
    public enum IconState {
        BURGER, ARROW
    }

    public enum AnimationState {
        BURGER_ARROW;

        public IconState getFirstState() {
            return IconState.BURGER;
        }

        public IconState getSecondState() {
            return IconState.ARROW;
        }
    }

    /**
     * Only THIN is offered here; material-menu also has REGULAR and EXTRA_THIN strokes.
     */
    public enum Stroke {
        THIN(2);

        private final int strokeWidth;

        Stroke(int strokeWidth) {
            this.strokeWidth = strokeWidth;
        }
    }

    private static final int SIZE_DP = 24;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dip;
    private final int size;
    private float transformation = 0;

    public MaterialMenuDrawable(Context context, int color, Stroke stroke) {
        dip = context.getResources().getDisplayMetrics().density;
        size = Math.round(SIZE_DP * dip);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStrokeWidth(stroke.strokeWidth * dip);
    }

    public void setIconState(IconState iconState) {
        transformation = iconState == IconState.ARROW ? 1 : 0;
        invalidateSelf();
    }

    // 0 is the burger, 1 the arrow, 2 the burger again after a full turn
    public IconState setTransformationOffset(AnimationState animationState, float value) {
        transformation = value;
        invalidateSelf();
        return value < 1 || value == 2 ? animationState.getFirstState() : animationState.getSecondState();
    }

    @Override
    public void draw(Canvas canvas) {
        float ratio = transformation <= 1 ? transformation : 2 - transformation;
        float cx = getBounds().exactCenterX();
        float cy = getBounds().exactCenterY();
        float d = dip;

        canvas.save();
        canvas.rotate(transformation * 180, cx, cy);
        // drawn pointing right, so the half turn leaves the arrow pointing left
        line(canvas, ratio, cx - 9 * d, cy - 6 * d, cx + 9 * d, cy - 6 * d, cx, cy - 8 * d, cx + 8 * d, cy);
        line(canvas, ratio, cx - 9 * d, cy, cx + 9 * d, cy, cx - 8 * d, cy, cx + 8 * d, cy);
        line(canvas, ratio, cx - 9 * d, cy + 6 * d, cx + 9 * d, cy + 6 * d, cx, cy + 8 * d, cx + 8 * d, cy);
        canvas.restore();
    }

    private void line(Canvas canvas, float r, float x1, float y1, float x2, float y2,
                      float ax1, float ay1, float ax2, float ay2) {
        canvas.drawLine(x1 + (ax1 - x1) * r, y1 + (ay1 - y1) * r, x2 + (ax2 - x2) * r, y2 + (ay2 - y2) * r, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }
}
