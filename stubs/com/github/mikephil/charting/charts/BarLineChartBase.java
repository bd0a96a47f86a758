// Stand-in for MPAndroidChart (not on Maven Central): the part of its API the stats charts call.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Stand-in for MPAndroidChart's bar and line chart base (not on Maven Central): holds the data and
 * axes it is given and draws the data (its renderer) and the x axis' labels; no touch handling.
 */
public abstract class BarLineChartBase<T extends BarLineScatterCandleBubbleData<?>> extends View {
    protected DataRenderer mRenderer;
    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private T data;
    private String description = "";
    private String noDataText = "No chart data available.";
    private boolean touchEnabled = true;

    public BarLineChartBase(Context context) {
        super(context);
        init();
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /** Makes the animator and view port; a chart kind sets its renderer after this. */
    protected void init() {
        mAnimator = new ChartAnimator(this);
        mViewPortHandler = new ViewPortHandler();
    }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mViewPortHandler.setOffsets(left, top, right, bottom);
    }

    /**
     * Nothing reads the touch flag and these gesture setters are empty, so the chart never pans,
     * zooms or highlights, unlike MPAndroidChart.
     */
    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }
    public void setDragEnabled(boolean enabled) { }
    public void setScaleEnabled(boolean enabled) { }
    public void setPinchZoom(boolean enabled) { }
    public void setDoubleTapToZoomEnabled(boolean enabled) { }
    /**
     * The description, legend and both y axes are kept but never drawn, unlike MPAndroidChart,
     * which draws them on the chart.
     */
    public void setDescription(String description) { this.description = description; }
    public void setNoDataText(String text) { noDataText = text; }
    public Legend getLegend() { return legend; }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() { return data; }

    public void clear() {
        data = null;
        invalidate();
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        mAnimator.animateY(durationMillis, easing);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewPortHandler.setChartDimens(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSetCount() == 0) {
            if (!noDataText.isEmpty()) canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, labelPaint);
            return;
        }
        mViewPortHandler.setChartDimens(getWidth(), getHeight());
        mRenderer.drawData(canvas);
        // Labels are drawn under the content area at every whole x, whatever the axis position
        // (TOP by default), granularity or label count.
        if (xAxis.isDrawLabelsEnabled()) {
            labelPaint.setColor(xAxis.getTextColor());
            labelPaint.setTextSize(xAxis.getTextSize() * getResources().getDisplayMetrics().scaledDensity);
            float y = mViewPortHandler.getContentRect().bottom + labelPaint.getTextSize();
            for (int x = 0; x <= (int) data.getXMax(); x++) {
                canvas.drawText(xAxis.label(x), mViewPortHandler.getContentRect().left
                        + (x + 0.5f) / (data.getXMax() + 1) * mViewPortHandler.getContentRect().width(), y, labelPaint);
            }
        }
    }
}
