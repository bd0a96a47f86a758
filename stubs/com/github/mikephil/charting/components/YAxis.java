package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart (not on Maven Central): a y axis. */
public class YAxis extends AxisBase {
    private boolean drawZeroLine;

    public void setDrawZeroLine(boolean enabled) { drawZeroLine = enabled; }
}
