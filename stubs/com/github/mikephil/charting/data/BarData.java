package com.github.mikephil.charting.data;

import java.util.Arrays;

/** Stand-in for MPAndroidChart (not on Maven Central): bar series and the bars' width (in x units). */
public class BarData extends BarLineScatterCandleBubbleData<BarDataSet> {
    private float barWidth = 0.85f;

    public BarData(BarDataSet... dataSets) {
        super(new java.util.ArrayList<>(Arrays.asList(dataSets)));
    }

    public void setBarWidth(float width) { barWidth = width; }
    public float getBarWidth() { return barWidth; }
}
