package co.welvotro.ui.views.chart;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A legend item of a stats chart: its colour mark and label; a tap toggles its series. */
public class StatsChartToggleView extends LinearLayout {

    /** The label colour of a series that is off or has no value. */
    public static final int inactiveColor = Color.parseColor("#9E9E9E");

    /** A series of a chart: its colour, label, share of the total and whether it is shown. */
    public static final class LegendItem {
        public final int color;
        public final String label;
        public final float fraction;
        public final boolean enabled;

        public LegendItem(int color, String label, float fraction, boolean enabled) {
            this.color = color;
            this.label = label;
            this.fraction = fraction;
            this.enabled = enabled;
        }

        public boolean hasValue() {
            return fraction > 0;
        }
    }

    public interface OnToggleListener {
        void onToggle(ChartType chartType, LegendItem legendItem);
    }

    public ChartType chartType;
    public LegendItem legendInfo;
    public OnToggleListener listener;
    public final TextView labelView;
    public final ImageView iconView;

    public StatsChartToggleView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        iconView = new ImageView(context);
        labelView = new TextView(context);
        addView(iconView);
        addView(labelView);
    }
}
