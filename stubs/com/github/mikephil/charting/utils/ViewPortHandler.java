package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** Stand-in for MPAndroidChart (not on Maven Central): the chart's content area inside its offsets. */
public class ViewPortHandler {
    private final RectF content = new RectF();
    private float left, top, right, bottom;

    public void setOffsets(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public void setChartDimens(float width, float height) {
        content.set(left, top, width - right, height - bottom);
    }

    public RectF getContentRect() {
        return content;
    }
}
