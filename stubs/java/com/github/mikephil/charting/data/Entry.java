/*
 * Stand-in for MPAndroidChart's Entry (com.github.mikephil.charting), a chart renderer no registry serves here.
 * Not the real library: written from the app's calls. One value and its index in the data set.
 */
package com.github.mikephil.charting.data;

public class Entry {
    private final float val;
    /**
     * Has no getter here, unlike MPAndroidChart's getXIndex.
     */
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }
}
