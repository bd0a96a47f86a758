package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import co.welvotro.insight_timer_prod_flutter.R;
import co.welvotro.timer2.stats.SessionAggregator;
import co.welvotro.ui.views.chart.ChartType;
import co.welvotro.ui.views.chart.StatsChart;
import co.welvotro.ui.views.chart.StatsChartToggleView;

/**
 * A page of the native stats for one period ("key_stats_type"): the sessions (timer and guided) and
 * their time as bars, and the activities as growing areas; a legend item's tap shows or hides its
 * series (kept per period, as StatsChart reads it).
 */
public class StatsFragment extends Fragment implements StatsChartToggleView.OnToggleListener {

    /** Shows or hides the page's refresh mark; posted to the main thread. */
    public static final class RefreshRunnable implements Runnable {
        private final StatsFragment fragment;
        private final boolean refreshing;

        public RefreshRunnable(StatsFragment fragment, boolean refreshing) {
            this.fragment = fragment;
            this.refreshing = refreshing;
        }

        @Override
        public void run() {
            View view = fragment.getView();
            if (view != null) view.findViewById(R.id.stats_refreshing).setVisibility(refreshing ? View.VISIBLE : View.GONE);
        }
    }

    private SessionAggregator aggregator;
    private StatsChart sessionsChart;
    private StatsChart timeChart;
    private StatsChart activitiesChart;

    private SessionAggregator.StatsType statsType() {
        return (SessionAggregator.StatsType) requireArguments().getSerializable("key_stats_type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stats_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sessionsChart = view.findViewById(R.id.stats_sessions_chart);
        timeChart = view.findViewById(R.id.stats_time_chart);
        activitiesChart = view.findViewById(R.id.stats_activities_chart);
        if (aggregator != null) show(false);
    }

    /** Shows the sessions of the aggregate; kept for when the view is made. */
    public void setData(SessionAggregator aggregator, boolean animate) {
        this.aggregator = aggregator;
        if (getView() != null) show(animate);
    }

    private void show(boolean animate) {
        SessionAggregator.StatsType type = statsType();
        sessionsChart.setStats(aggregator, type, ChartType.TIMER_SESSIONS, false, animate, true, this);
        timeChart.setStats(aggregator, type, ChartType.TIMER_TIME, true, animate, true, this);
        activitiesChart.setStats(aggregator, type, ChartType.ACT_GROWTH, true, animate, false, this);
    }

    @Override
    public void onToggle(ChartType chartType, StatsChartToggleView.LegendItem legendItem) {
        SharedPreferences sp = requireContext().getSharedPreferences("stats_chart", Context.MODE_PRIVATE);
        String key = statsType() + "-" + legendItem.label;
        sp.edit().putBoolean(key, !sp.getBoolean(key, true)).apply();
        if (aggregator != null) show(false);
    }
}
