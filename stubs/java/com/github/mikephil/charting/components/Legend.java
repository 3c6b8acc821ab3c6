/*
 * Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting), a chart renderer no registry serves here.
 * Not the real library: written from the app's calls. It only keeps the settings; the stand-in PieChart draws
 * no legend (the app turns it off).
 */
package com.github.mikephil.charting.components;

public class Legend {
    /**
     * Only one position exists here; MPAndroidChart's enum has more, such as BELOW_CHART_LEFT.
     */
    public enum LegendPosition { RIGHT_OF_CHART }

    private boolean enabled = true;
    private LegendPosition position = LegendPosition.RIGHT_OF_CHART;
    private float xEntrySpace;
    private float yEntrySpace;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public void setXEntrySpace(float space) {
        xEntrySpace = space;
    }

    public void setYEntrySpace(float space) {
        yEntrySpace = space;
    }
}
