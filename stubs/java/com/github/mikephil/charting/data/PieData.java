/*
 * Stand-in for MPAndroidChart's PieData (com.github.mikephil.charting), a chart renderer no registry serves here.
 * Not the real library: written from the app's calls. A pie has one data set; the value labels' text size
 * (in sp; 0 draws no labels) and colour.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

public class PieData {
    private PieDataSet dataSet;
    private float valueTextSize = 13f;
    private int valueTextColor = Color.BLACK;

    /**
     * Replaces any earlier set; MPAndroidChart's addDataSet appends to the data's list instead.
     */
    public void addDataSet(PieDataSet set) {
        dataSet = set;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    public void setValueTextSize(float sp) {
        valueTextSize = sp;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }
}
