/*
 * Shows one picture through an image matrix that is rebuilt to fit the view whenever the bitmap or
 * the view size changes, and that touch then changes in place. Every touch event goes to a pinch
 * detector and to a gesture detector. The pinch detector post-scales the matrix about the fingers'
 * focus. The gesture detector pans the matrix by the scroll distance, or refits it on a double
 * tap. The shared zoom field counts zoom relative to the fitted scale: fit resets it to 1, pinches
 * multiply it within 1 to MAX_ZOOM, and panning works only while it is above 1.
 */
package com.bribero.pakistan.ffa.supports;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its picture to the view, zooms it by pinching (up to 5x), pans it by
 * dragging and fits it again on a double tap.
 */
public class ScaleImageView extends ImageView {
    /**
     * Ceiling for zoom, measured against the fitted scale rather than the bitmap's own pixel size.
     */
    private static final float MAX_ZOOM = 5f;
    /**
     * The one matrix owned by the view: fit replaces its contents and the gestures add to them, so
     * each pinch or drag builds on the one before.
     */
    private final Matrix matrix = new Matrix();
    private float zoom = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ScaleImageView(Context context) {
        this(context, null);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX makes the view draw with the matrix passed to setImageMatrix instead of its own
        // scaling.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps each step so the total stays in range: at zoom 4 a pinch of 1.5 is cut to
                // 5/4 = 1.25, ending at 5, and at zoom 1 a pinch of 0.8 is raised to 1, so the
                // picture never shrinks below its fit.
                float factor = Math.max(1f / zoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / zoom));
                zoom *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (zoom > 1f) {
                    // The detector reports the distance scrolled since the last event, positive
                    // when the finger moves left or up, so the values are negated to move the
                    // picture with the finger.
                    matrix.postTranslate(-dx, -dy);
                    setImageMatrix(matrix);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                fit();
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Fits at once; if the view has no size yet, fit returns early and onSizeChanged fits once
        // the size is known.
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, so a pinch and a drag can happen in the same gesture;
        // returning true keeps the rest of the gesture coming to this view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Scales the picture to fit inside the view, centred.
     */
    private void fit() {
        Drawable d = getDrawable();
        int w = getWidth(), h = getHeight();
        // There is nothing to fit before layout or without a picture, and a drawable with no
        // intrinsic size would give a division by zero or a negative scale.
        if (d == null || w == 0 || h == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0)
            return;
        // Takes the smaller ratio so the whole picture fits: a 400x400 picture in a 1000x500 view
        // gets min(2.5, 1.25) = 1.25, is drawn 500x500 and is shifted (1000 - 500) / 2 = 250
        // across and 0 down.
        float s = Math.min((float) w / d.getIntrinsicWidth(), (float) h / d.getIntrinsicHeight());
        matrix.setScale(s, s);
        matrix.postTranslate((w - d.getIntrinsicWidth() * s) / 2f, (h - d.getIntrinsicHeight() * s) / 2f);
        zoom = 1f;
        setImageMatrix(matrix);
    }
}
