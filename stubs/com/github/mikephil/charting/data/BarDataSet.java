package com.github.mikephil.charting.data;

import java.util.List;

/** Stand-in for MPAndroidChart (not on Maven Central): a series of (stacked) bars. */
public class BarDataSet extends DataSet<BarEntry> {
    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }
}
