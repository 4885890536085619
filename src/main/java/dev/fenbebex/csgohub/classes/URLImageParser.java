package dev.fenbebex.csgohub.classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Supplies the drawables for img tags in Html.fromHtml. Each one starts empty and is filled when
 * Picasso has loaded the picture, after which the TextView is laid out again.
 */
public class URLImageParser implements Html.ImageGetter {

    private Context context;
    private TextView container;

    public URLImageParser(TextView container, Context context) {
        this.container = container;
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        final URLDrawable urlDrawable = new URLDrawable();

        // Picasso keeps only a weak reference to a Target; the drawable, held by the text's
        // span, keeps it alive until the load ends.
        urlDrawable.target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                float density = context.getResources().getDisplayMetrics().density;
                Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                drawable.setBounds(0, 0, (int) (bitmap.getWidth() * density), (int) (bitmap.getHeight() * density));

                urlDrawable.drawable = drawable;
                urlDrawable.setBounds(drawable.getBounds());
                urlDrawable.target = null;

                container.setText(container.getText());
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                urlDrawable.target = null;
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };

        if (source != null && source.length() > 0)
            Picasso.with(context).load(source).into(urlDrawable.target);

        return urlDrawable;
    }

    private static class URLDrawable extends BitmapDrawable {
        Drawable drawable;
        Target target;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null)
                drawable.draw(canvas);
        }
    }
}
