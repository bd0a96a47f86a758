// Stand-in for MPAndroidChart (not on Maven Central): the part of its API the stats charts call.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/** Stand-in for MPAndroidChart (not on Maven Central): draws each line, and the area under it when filled. */
public class LineChartRenderer extends DataRenderer {

    public LineChartRenderer(LineChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    @Override
    public void drawData(Canvas canvas) {
        for (Object o : chart.getData().getDataSets()) {
            LineDataSet set = (LineDataSet) o;
            List<Entry> entries = set.getEntries();
            if (entries.isEmpty()) continue;
            Path line = new Path();
            for (int i = 0; i < entries.size(); i++) {
                float x = pixelX(entries.get(i).getX());
                float y = pixelY(entries.get(i).getY());
                if (i == 0) line.moveTo(x, y); else line.lineTo(x, y);
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                fill.lineTo(pixelX(entries.get(entries.size() - 1).getX()), pixelY(0));
                fill.lineTo(pixelX(entries.get(0).getX()), pixelY(0));
                fill.close();
                mRenderPaint.setStyle(Paint.Style.FILL);
                mRenderPaint.setColor(set.getFillColor());
                mRenderPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, mRenderPaint);
            }
            // Here the width is used as raw pixels and a width of zero or less draws no line,
            // while MPAndroidChart's setLineWidth caps the width at 10 and converts it from dp.
            if (set.getLineWidth() > 0) {
                mRenderPaint.setStyle(Paint.Style.STROKE);
                mRenderPaint.setStrokeWidth(set.getLineWidth());
                mRenderPaint.setColor(set.getColor());
                canvas.drawPath(line, mRenderPaint);
            }
        }
    }
}
