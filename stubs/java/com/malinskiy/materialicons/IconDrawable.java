// Stand-in for com.malinskiy.materialicons.IconDrawable: draws one plain solid shape per icon, with a short word
// for the icon on it, instead of a glyph.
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
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.malinskiy.materialicons.Iconify.IconValue;

public class IconDrawable extends Drawable {

    private static final int ANDROID_ACTIONBAR_ICON_SIZE_DP = 24;

    private final Context context;
    private final IconValue icon;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int size = -1;

    public IconDrawable(Context context, IconValue icon) {
        this.context = context;
        this.icon = icon;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public IconDrawable actionBarSize() {
        return sizePx(Math.round(ANDROID_ACTIONBAR_ICON_SIZE_DP * context.getResources().getDisplayMetrics().density));
    }

    public IconDrawable sizeRes(int dimenRes) {
        return sizePx(context.getResources().getDimensionPixelSize(dimenRes));
    }

    /**
     * Private in this stub, while the library's IconDrawable offers sizePx publicly alongside
     * sizeDp.
     */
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

    /**
     * Any icon that word() does not name reads "Video" on a rounded square, so different icons can
     * look the same here; the library draws each icon's own glyph.
     */
    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float side = Math.min(b.width(), b.height());
        float fit = side * 0.85f;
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
                fit = side * 0.6f;
                break;
            default:
                canvas.drawRoundRect(new RectF(cx - r, cy - r, cx + r, cy + r), r / 4, r / 4, paint);
                break;
        }
        String word = word();
        int c = paint.getColor();
        boolean light = Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114 > 128000;
        textPaint.setColor(light ? Color.BLACK : Color.WHITE);
        textPaint.setAlpha(paint.getAlpha());
        textPaint.setTextSize(side * 0.4f);
        float width = textPaint.measureText(word);
        if (width > fit) {
            textPaint.setTextSize(side * 0.4f * fit / width);
        }
        Paint.FontMetrics m = textPaint.getFontMetrics();
        canvas.drawText(word, cx, cy - (m.ascent + m.descent) / 2, textPaint);
    }

    private String word() {
        switch (icon) {
            case md_add: return "Add";
            case md_clear: return "Clear";
            case md_clear_all: return "Clear all";
            case md_favorite:
            case md_favorite_outline: return "Fav";
            case md_lock: return "Lock";
            case md_open_in_browser: return "Web";
            case md_pause: return "Pause";
            case md_play_arrow: return "Play";
            case md_refresh: return "Refresh";
            case md_share: return "Share";
            case md_stop: return "Stop";
            default: return "Video";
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
