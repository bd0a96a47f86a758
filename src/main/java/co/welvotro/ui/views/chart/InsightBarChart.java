package co.welvotro.ui.views.chart;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.BarChart;

import unnamed.InsightBarChartRenderer;

/**
 * Insight wrapper for BarChart that allows us to override settings or extend functionality
 *
 */
public class InsightBarChart extends BarChart {

    public InsightBarChart(final Context context) {
        super(context);
    }

    /**
     * Insight BarChart constructor
     *
     * @param context
     *            reference to context
     * @param attrs
     *            attributes from xml
     */
    public InsightBarChart(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Insight BarChart super(context, attrs, defStyleAttr)
     *
     * @param context
     *            reference to context
     * @param attrs
     *            attributes from xml
     * @param defStyle
     *            extra attributes from xml
     */
    public InsightBarChart(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The library calls init from its constructors, so this runs before any subclass field is
     * assigned. The custom renderer must be set after super.init, which installs the default one.
     */
    @Override
    public void init() {
        super.init();
        // Corner radius in pixels, read from a dimension resource.
        float radius = getResources().getDimensionPixelSize(2131166027);
        mRenderer = new InsightBarChartRenderer(this, mAnimator, mViewPortHandler, radius);

    }
}
