package com.github.mikephil.charting.data;

/** Stand-in for MPAndroidChart (not on Maven Central): a stacked bar at x, its y the sum of the stack. */
public class BarEntry extends Entry {
    private final float[] yVals;

    public BarEntry(float x, float[] yVals) {
        super(x, 0);
        this.yVals = yVals;
        float sum = 0;
        for (float v : yVals) sum += v;
        setY(sum);
    }

    public float[] getYVals() { return yVals; }
}
