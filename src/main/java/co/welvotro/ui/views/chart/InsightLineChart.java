package co.welvotro.ui.views.chart;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;

/**
 * Insight wrapper for LineChart that allows us to override settings or extend functionality
 * 
 */
public class InsightLineChart extends LineChart {

    public InsightLineChart(final Context context) {
        super(context);
    }

    /**
     * Insight LineChart constructor
     * 
     * @param context
     *            reference to context
     * @param attrs
     *            attributes from xml
     */
    public InsightLineChart(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Insight LineChart super(context, attrs, defStyleAttr)
     * 
     * @param context
     *            reference to context
     * @param attrs
     *            attributes from xml
     * @param defStyle
     *            extra attributes from xml
     */
    public InsightLineChart(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The library calls this from its constructors, before any subclass field is assigned.
     * Anything added here must not rely on instance fields.
     */
    @Override
    public void init() {
        super.init();
    }
}
