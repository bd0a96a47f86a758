// Stand-in for MPAndroidChart (not on Maven Central): the part of its API the stats charts call.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Stand-in for MPAndroidChart (not on Maven Central): draws each bar's stack, one colour a segment. */
public class BarChartRenderer extends DataRenderer {

    public BarChartRenderer(BarChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    @Override
    public void drawData(Canvas canvas) {
        BarData data = (BarData) chart.getData();
        float half = data.getBarWidth() / 2;
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry entry : set.getEntries()) {
                float bottom = 0;
                float[] stack = entry.getYVals();
                for (int i = 0; i < stack.length; i++) {
                    if (stack[i] <= 0) continue;
                    RectF bar = new RectF(pixelX(entry.getX() - half), pixelY(bottom + stack[i]),
                            pixelX(entry.getX() + half), pixelY(bottom));
                    mRenderPaint.setColor(set.getColor(i));
                    drawBar(canvas, bar, mRenderPaint);
                    bottom += stack[i];
                }
            }
        }
    }

    /** Draws one segment of a bar. */
    protected void drawBar(Canvas canvas, RectF bar, Paint paint) {
        canvas.drawRect(bar, paint);
    }
}
