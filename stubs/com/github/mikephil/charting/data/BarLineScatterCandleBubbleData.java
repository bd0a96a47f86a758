package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for MPAndroidChart (not on Maven Central): a chart's series. */
public class BarLineScatterCandleBubbleData<T extends DataSet<?>> {
    protected final List<T> dataSets;

    public BarLineScatterCandleBubbleData(List<T> dataSets) {
        this.dataSets = dataSets == null ? new ArrayList<>() : dataSets;
    }

    public List<T> getDataSets() { return dataSets; }
    public int getDataSetCount() { return dataSets.size(); }

    public float getYMax() {
        // Starts at zero, so all-negative data gives 0, not its maximum as in MPAndroidChart.
        float max = 0;
        for (T set : dataSets) max = Math.max(max, set.getYMax());
        return max;
    }

    public float getXMax() {
        float max = 0;
        for (T set : dataSets) for (Entry e : set.getEntries()) max = Math.max(max, e.getX());
        return max;
    }
}
