/*
 * Stand-in for MPAndroidChart's PieChart (com.github.mikephil.charting), a chart renderer no registry serves here.
 * Not the real library: written from the app's calls. A plain view that draws the slices of its data as
 * coloured arcs, clockwise from the top, with the value on each slice when the text size is above 0, an
 * optional hole and the description at the bottom right. It handles no touches (no highlighting or rotating
 * by hand); the touch and rotation switches are only kept.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.text.DecimalFormat;
import java.util.List;

public class PieChart extends View {
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private PieData data;
    private Entry highlighted;
    private String description = "";
    private boolean drawHole = true;
    private boolean rotationEnabled = true;
    private boolean touchEnabled = true;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    /**
     * The legend is handed out for settings only, and onDraw never draws it, unlike
     * MPAndroidChart, which draws its legend with the chart.
     */
    public Legend getLegend() {
        return legend;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
        invalidate();
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    /** Moves the given entry's slice out by the data set's selection shift; null highlights none. */
    public void highlightValue(Entry entry) {
        highlighted = entry;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().scaledDensity;
        if (description != null && description.length() > 0) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(12 * density);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - getPaddingRight(), getHeight() - getPaddingBottom() - paint.descent(), paint);
        }
        PieDataSet set = data == null ? null : data.getDataSet();
        if (set == null) {
            return;
        }
        List<Entry> entries = set.getEntries();
        float total = 0;
        for (Entry e : entries) {
            total += Math.abs(e.getVal());
        }
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        float shift = set.getSelectionShift();
        float r = Math.min(w, h) / 2f - shift;
        if (total <= 0 || r <= 0) {
            return;
        }
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        float gap = (float) Math.toDegrees(set.getSliceSpace() / r);
        float textSize = data.getValueTextSize() * density;
        DecimalFormat format = new DecimalFormat("#.#");
        float angle = 270;
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            float sweep = 360f * Math.abs(e.getVal()) / total;
            double mid = Math.toRadians(angle + sweep / 2);
            float dx = e == highlighted ? (float) Math.cos(mid) * shift : 0;
            float dy = e == highlighted ? (float) Math.sin(mid) * shift : 0;
            if (sweep > gap) {
                paint.setColor(set.getColor(i));
                oval.set(cx - r + dx, cy - r + dy, cx + r + dx, cy + r + dy);
                canvas.drawArc(oval, angle + gap / 2, sweep - gap, true, paint);
                if (textSize > 0) {
                    paint.setColor(data.getValueTextColor());
                    paint.setTextSize(textSize);
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(format.format(e.getVal()), cx + dx + (float) Math.cos(mid) * r * 0.7f,
                            cy + dy + (float) Math.sin(mid) * r * 0.7f - (paint.ascent() + paint.descent()) / 2, paint);
                }
            }
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, r / 2, paint);
        }
    }
}
