/*
 * Draws the image as ImageView does. Only while tagEnable is true, it then paints an orange box of
 * white bold text over the top left corner. init, called by every constructor, sizes the padding
 * and text in density-independent units, and setTagEnable triggers a redraw at once.
 */
package dev.fenbebex.csgohub.classes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that, while its tag is enabled, draws a small "StatTrak™" label in the top left
 * corner over the image.
 */
public class SimpleTagImageView extends ImageView {

    private static final String TAG_TEXT = "StatTrak\u2122";

    private boolean tagEnable = false;
    private Paint tagBackgroundPaint;
    private Paint tagTextPaint;
    private float tagPadding;

    public SimpleTagImageView(Context context) {
        super(context);
        init();
    }

    public SimpleTagImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SimpleTagImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        // 3 dp; at a density of 2 this is 6 px on each side of the text.
        tagPadding = 3 * density;

        tagBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tagBackgroundPaint.setColor(Color.parseColor("#CF6A32"));

        tagTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tagTextPaint.setColor(Color.WHITE);
        tagTextPaint.setTextSize(10 * density);
        tagTextPaint.setFakeBoldText(true);
    }

    public void setTagEnable(boolean tagEnable) {
        this.tagEnable = tagEnable;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first so the tag sits on top of it.
        super.onDraw(canvas);

        if (tagEnable) {
            Paint.FontMetrics fm = tagTextPaint.getFontMetrics();
            float textWidth = tagTextPaint.measureText(TAG_TEXT);
            // Box height is the text's line height plus padding above and below: a 20 px
            // ascent-to-descent span at density 2 gives 20 + 12 = 32 px.
            float tagHeight = fm.descent - fm.ascent + 2 * tagPadding;
            canvas.drawRect(0, 0, textWidth + 2 * tagPadding, tagHeight, tagBackgroundPaint);
            // ascent is negative, so tagPadding - ascent puts the baseline low enough for the text
            // top to sit tagPadding below the box edge.
            canvas.drawText(TAG_TEXT, tagPadding, tagPadding - fm.ascent, tagTextPaint);
        }
    }
}
