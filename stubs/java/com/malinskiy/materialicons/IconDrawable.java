// Stand-in for com.malinskiy.materialicons.IconDrawable: draws one plain solid shape per icon instead of a glyph.
package com.malinskiy.materialicons;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.malinskiy.materialicons.Iconify.IconValue;

public class IconDrawable extends Drawable {

    private static final int ANDROID_ACTIONBAR_ICON_SIZE_DP = 24;

    private final Context context;
    private final IconValue icon;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int size = -1;

    public IconDrawable(Context context, IconValue icon) {
        this.context = context;
        this.icon = icon;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
    }

    public IconDrawable actionBarSize() {
        return sizePx(Math.round(ANDROID_ACTIONBAR_ICON_SIZE_DP * context.getResources().getDisplayMetrics().density));
    }

    public IconDrawable sizeRes(int dimenRes) {
        return sizePx(context.getResources().getDimensionPixelSize(dimenRes));
    }

    private IconDrawable sizePx(int size) {
        this.size = size;
        setBounds(0, 0, size, size);
        invalidateSelf();
        return this;
    }

    public IconDrawable colorRes(int colorRes) {
        paint.setColor(context.getResources().getColor(colorRes));
        invalidateSelf();
        return this;
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float side = Math.min(b.width(), b.height()) * 0.75f;
        float cx = b.exactCenterX();
        float cy = b.exactCenterY();
        float r = side / 2;
        switch (icon) {
            case md_add:
            case md_favorite:
            case md_play_arrow:
            case md_refresh:
                canvas.drawCircle(cx, cy, r, paint);
                break;
            case md_favorite_outline:
            case md_pause:
            case md_share:
                Path diamond = new Path();
                diamond.moveTo(cx, cy - r);
                diamond.lineTo(cx + r, cy);
                diamond.lineTo(cx, cy + r);
                diamond.lineTo(cx - r, cy);
                diamond.close();
                canvas.drawPath(diamond, paint);
                break;
            default:
                canvas.drawRoundRect(new RectF(cx - r, cy - r, cx + r, cy + r), r / 4, r / 4, paint);
                break;
        }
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
}
