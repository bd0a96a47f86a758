package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.AxisValueFormatter;

/** Stand-in for MPAndroidChart (not on Maven Central): an axis's range, labels and look. */
public class AxisBase {
    protected boolean drawAxisLine = true;
    protected boolean drawGridLines = true;
    protected boolean drawLabels = true;
    protected float granularity = 1f;
    protected int textColor = 0xFF000000;
    protected float textSize = 10f;
    protected Float axisMinimum;
    protected Float axisMaximum;
    protected int labelCount = 6;
    protected boolean forceLabels;
    protected float xOffset;
    protected AxisValueFormatter valueFormatter;

    public void setDrawAxisLine(boolean enabled) { drawAxisLine = enabled; }
    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }
    public void setDrawLabels(boolean enabled) { drawLabels = enabled; }
    public boolean isDrawLabelsEnabled() { return drawLabels; }
    public void setGranularity(float granularity) { this.granularity = granularity; }
    public void setTextColor(int color) { textColor = color; }
    public int getTextColor() { return textColor; }
    public void setTextSize(float size) { textSize = size; }
    public float getTextSize() { return textSize; }
    public void setAxisMinValue(float min) { axisMinimum = min; }
    public void setAxisMaxValue(float max) { axisMaximum = max; }
    /**
     * Unset bounds read as null here, where MPAndroidChart returns a float computed from the data.
     */
    public Float getAxisMinimum() { return axisMinimum; }
    public Float getAxisMaximum() { return axisMaximum; }
    public void setLabelCount(int count, boolean force) { labelCount = count; forceLabels = force; }
    public int getLabelCount() { return labelCount; }
    public void setXOffset(float offset) { xOffset = offset; }
    public void setValueFormatter(AxisValueFormatter formatter) { valueFormatter = formatter; }
    public AxisValueFormatter getValueFormatter() { return valueFormatter; }

    /** The text shown for a value: the formatter's, else the value rounded. */
    public String label(float value) {
        // With no formatter this rounds to a whole number, where MPAndroidChart's default
        // formatter keeps the decimals the axis needs.
        return valueFormatter != null ? valueFormatter.getFormattedValue(value, this) : String.valueOf(Math.round(value));
    }
}
