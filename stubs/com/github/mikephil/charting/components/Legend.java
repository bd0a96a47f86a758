package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart (not on Maven Central): the chart's own legend, on or off. */
public class Legend {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public boolean isEnabled() { return enabled; }
}
