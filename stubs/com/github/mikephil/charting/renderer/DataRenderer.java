package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Stand-in for MPAndroidChart (not on Maven Central): draws a chart's data into its content area. */
public abstract class DataRenderer {
    protected final BarLineChartBase<?> chart;
    protected final ChartAnimator mAnimator;
    protected final ViewPortHandler mViewPortHandler;
    protected final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected DataRenderer(BarLineChartBase<?> chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        this.chart = chart;
        this.mAnimator = animator;
        this.mViewPortHandler = viewPortHandler;
    }

    public abstract void drawData(Canvas canvas);

    /** The content area's x of a value, between the x axis' minimum and the data's last x (plus one step). */
    protected float pixelX(float x) {
        RectF content = mViewPortHandler.getContentRect();
        float min = chart.getXAxis().getAxisMinimum() == null ? 0 : chart.getXAxis().getAxisMinimum();
        float max = chart.getData().getXMax() + 1;
        return content.left + (x - min) / (max - min) * content.width();
    }

    /** The content area's y of a value, between zero and the left axis' maximum (or the data's). */
    protected float pixelY(float y) {
        RectF content = mViewPortHandler.getContentRect();
        Float axisMax = chart.getAxisLeft().getAxisMaximum();
        float max = axisMax != null && axisMax > 0 ? axisMax : Math.max(chart.getData().getYMax(), 1);
        return content.bottom - y * mAnimator.getPhaseY() / max * content.height();
    }
}
