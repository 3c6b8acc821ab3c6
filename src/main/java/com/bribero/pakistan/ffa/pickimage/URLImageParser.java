/*
 * Supplies images while HTML text for one TextView is parsed. getDrawable returns a UrlDrawable at
 * once, and a background thread downloads and decodes the image. The main thread then sizes the
 * image, puts it inside that UrlDrawable and sets the TextView's text again so the new size is
 * laid out. The UrlDrawable is the only object passed between the two threads.
 */
package com.bribero.pakistan.ffa.pickimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

/**
 * Html.ImageGetter for &lt;img&gt; tags: hands back a placeholder at once, fetches the image in the
 * background and then swaps it in and lays the TextView out again.
 */
public class URLImageParser implements Html.ImageGetter {
    private final TextView container;
    private final Context context;

    public URLImageParser(TextView container, Context context) {
        this.container = container;
        this.context = context;
    }

    @Override
    public Drawable getDrawable(final String source) {
        // The same UrlDrawable is returned now and filled in later, so the span already placed in
        // the text shows the image without being replaced.
        final UrlDrawable urlDrawable = new UrlDrawable();
        final Handler main = new Handler(Looper.getMainLooper());
        // Starts one new thread per image tag, with no limit on how many run at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    InputStream in = new URL(source).openStream();
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If the download fails or the image cannot be decoded, the grey placeholder
                // stays.
                if (bitmap == null)
                    return;
                final Bitmap loaded = bitmap;
                // Views may only be touched on the main thread, so the sizing and the swap are
                // posted there.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        int w = loaded.getWidth(), h = loaded.getHeight();
                        // This is the width available for content. Wider images are scaled down
                        // keeping their ratio: 1200×800 into 600 gives h = 800 * 600 / 1200 = 400
                        // and w = 600.
                        int max = container.getWidth() - container.getPaddingLeft() - container.getPaddingRight();
                        // If the view has not been laid out yet, max is 0 or less and the image
                        // keeps its own size.
                        if (max > 0 && w > max) {
                            h = h * max / w;
                            w = max;
                        }
                        Drawable d = new BitmapDrawable(context.getResources(), loaded);
                        d.setBounds(0, 0, w, h);
                        urlDrawable.drawable = d;
                        // The wrapper's bounds set the space the text leaves for the image, and
                        // the inner drawable's bounds set where it paints. Both get the same size
                        // so the picture fills exactly the reserved space.
                        urlDrawable.setBounds(0, 0, w, h);
                        // Setting the same text again makes the TextView measure its spans anew
                        // and pick up the new bounds.
                        container.setText(container.getText());
                    }
                });
            }
        }).start();
        return urlDrawable;
    }

    /**
     * Shows a small grey box until the fetched image replaces it.
     */
    static class UrlDrawable extends Drawable {
        /**
         * Replaced on the main thread once the image arrives, and read by draw, which also runs on
         * the main thread.
         */
        Drawable drawable = new ColorDrawable(Color.LTGRAY);

        UrlDrawable() {
            // A 48×48 box until the real size is known.
            drawable.setBounds(0, 0, 48, 48);
            setBounds(0, 0, 48, 48);
        }

        @Override
        public void draw(Canvas canvas) {
            drawable.draw(canvas);
        }

        @Override
        public void setAlpha(int alpha) {
            drawable.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            drawable.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Always reports translucent, whatever drawable is wrapped.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
