/*
 * Stand-in for MPAndroidChart's PieDataSet (com.github.mikephil.charting), a chart renderer no registry serves
 * here. Not the real library: written from the app's calls. The slices' values, colours (used in turn),
 * the gap between slices and how far a highlighted slice moves out, both in pixels.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
    private final List<Entry> entries;
    private final String label;
    private List<Integer> colors = new ArrayList<Integer>();
    private float sliceSpace;
    private float selectionShift;

    public PieDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    /** The colour of the slice at index i; colours repeat when there are fewer colours than slices. */
    public int getColor(int i) {
        return colors.isEmpty() ? Color.GRAY : colors.get(i % colors.size());
    }

    /**
     * Kept as given; MPAndroidChart clamps this to 0-20 dp and converts it to pixels.
     */
    public void setSliceSpace(float px) {
        sliceSpace = px;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    /**
     * MPAndroidChart also converts this from dp to pixels.
     */
    public void setSelectionShift(float px) {
        selectionShift = px;
    }

    public float getSelectionShift() {
        return selectionShift;
    }
}
