/*
 * Changes only how each bar rectangle is painted; where the bars go is left to BarChartRenderer.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws the stats' bars with rounded corners of the given radius. */
public class InsightBarChartRenderer extends BarChartRenderer {
    private final float radius;

    public InsightBarChartRenderer(BarChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler, float radius) {
        super(chart, animator, viewPortHandler);
        this.radius = radius;
    }

    @Override
    protected void drawBar(Canvas canvas, RectF bar, Paint paint) {
        // The same radius on both axes gives circular corners on all four corners of the bar, and
        // a radius of 0 draws a plain rectangle.
        canvas.drawRoundRect(bar, radius, radius, paint);
    }
}
