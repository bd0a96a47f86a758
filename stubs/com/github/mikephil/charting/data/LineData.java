package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for MPAndroidChart (not on Maven Central): line series, drawn in the order given. */
public class LineData extends BarLineScatterCandleBubbleData<LineDataSet> {
    public LineData(List<ILineDataSet> dataSets) {
        super(new ArrayList<>());
        for (ILineDataSet set : dataSets) this.dataSets.add((LineDataSet) set);
    }
}
