package com.github.mikephil.charting.interfaces.datasets;

/** Stand-in for MPAndroidChart (not on Maven Central): a line series. */
public interface ILineDataSet {
}
