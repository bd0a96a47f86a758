/*
 * Renders aggregated session statistics as a non-interactive bar or line chart, with summary text
 * and a toggleable legend. Construction inflates one of two layouts, then setupChart finds the
 * child views and fixes the look of the chart and axes. setStats must come after that and fills
 * everything: it reads buckets from a SessionAggregator, totals each bucket per label, and leaves
 * out labels whose stored flag is off. It then builds stacked bars or cumulative stacked lines,
 * rounds the left-axis maximum, rebuilds the legend and writes the summary, average and difference
 * strings. Legend clicks go to the listener given to setStats.
 */
package co.welvotro.ui.views.chart;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.welvotro.android.InsightApplication;
import co.welvotro.timer2.stats.SessionAggregator;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.AxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.AppResources;
import unnamed.DayRecord;
import unnamed.DrawableTinting;
import android.util.Pair;
import unnamed.TimeBucket;

public class StatsChart extends FrameLayout {
    
    protected TextView summaryText;
    protected TextView differenceText;
    protected TextView averageText;
    protected TextView noDataText;
    
    /**
     * Aggregator, mode flags, chart type and listener are stored at the start of each setStats
     * call, even when there is no data.
     */
    protected SessionAggregator aggregator; 
    protected SessionAggregator.StatsType statsType; 
    /**
     * durationMode reads values in seconds through getDuration instead of counts through
     * getSessionCount; sessionMode uses the two session labels instead of the eight category
     * labels.
     */
    protected boolean durationMode;
    protected boolean sessionMode;
    protected ChartType chartType;
    protected StatsChartToggleView.OnToggleListener toggleListener;
    
    /**
     * These static strings are read through InsightApplication.m during class initialization, so
     * that instance must be set before StatsChart is first loaded.
     */
    public static final String labelOne = InsightApplication.m.getString(2131886944);
    public static final String labelTwo = InsightApplication.m.getString(2131887433);
    
    /**
     * labelPair and colorPair line up by index, as do categoryLabels and categoryColors; setStats
     * relies on this to give label j the colour j in stack segments, lines and legend items.
     */
    public static final String[] labelPair = new String[] {labelOne, labelTwo}; 
    
    public static final int[] colorPair = new int[] {
        Color.parseColor("#4673B1"), 
        Color.parseColor("#9EBDE6")
    };
    
    public static final String categoryLabel1 = InsightApplication.m.getString(2131887146);
    public static final String categoryLabel2 = InsightApplication.m.getString(2131887150);
    public static final String categoryLabel3 = InsightApplication.m.getString(2131887143);
    public static final String categoryLabel4 = InsightApplication.m.getString(2131887148);
    public static final String categoryLabel5 = InsightApplication.m.getString(2131887144);
    public static final String categoryLabel6 = InsightApplication.m.getString(2131887145);
    public static final String categoryLabel7 = InsightApplication.m.getString(2131887149);
    public static final String categoryLabel8 = InsightApplication.m.getString(2131887147);
    
    public static final String[] categoryLabels = new String[] {
        categoryLabel1, categoryLabel2, categoryLabel3, categoryLabel4,
        categoryLabel5, categoryLabel6, categoryLabel7, categoryLabel8
    };
    
    public static final int[] categoryColors = new int[] {
        Color.parseColor("#0A3E3A"), Color.parseColor("#2E8B84"), Color.parseColor("#93CB75"), Color.parseColor("#F9C300"),
        Color.parseColor("#D2281E"), Color.parseColor("#F77800"), Color.parseColor("#96795C"), Color.parseColor("#C5B3CB") };
    
    // components
    private BarLineChartBase chart;
    /**
     * Each direct LinearLayout child of the legend container is one column; addLegendItem fills
     * the columns in order, up to three items each.
     */
    private LinearLayout legendContainer;
    private List<LinearLayout> legendColumns = new ArrayList<LinearLayout>();

    /**
     * Every constructor ends in applyAttributes, so the chart and text views exist before setStats
     * is called.
     */
    public StatsChart(Context context) {
        super(context);
        applyAttributes(context, null);
    }
    
    public StatsChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }
    
    public StatsChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }
    
    private void applyAttributes(Context context, AttributeSet attrs) {
        
        // Index 0 of the styleable is read as a compact flag defaulting to true; the array is
        // recycled in finally even if reading throws.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, AppResources.Styleable.StatsChart);
        boolean compact;
        try {
            compact = typedArray.getBoolean(0, true);
        }
        finally {
            typedArray.recycle();
        }
        
        // The compact flag picks between two layouts; both must contain every view setupChart
        // looks up, because the results are used without null checks.
        if(compact)
            inflate(context, 2131558911, this);
        else 
            inflate(context, 2131558912, this);
        
        setupChart();
    }
    
    private void setupChart() {

        // The chart is held as BarLineChartBase, so the layout may hold a bar chart or a line
        // chart; setStats branches on which one it is.
        chart = (BarLineChartBase)findViewById(2131361975);
        summaryText = (TextView)findViewById(2131364122);
        differenceText = (TextView)findViewById(2131364123);
        averageText = (TextView)findViewById(2131364125);
        noDataText = (TextView)findViewById(2131364124);
        legendContainer = (LinearLayout)findViewById(2131363306);
        
        // Only direct LinearLayout children become columns, and the list is built once at
        // construction.
        for(int i = 0; i < legendContainer.getChildCount(); i++) {
            View legendChild = legendContainer.getChildAt(i);
            if(legendChild instanceof LinearLayout)
                legendColumns.add((LinearLayout)legendChild);
        }
        
        int padLeft = getResources().getDimensionPixelSize(2131165950);
        int padTop = getResources().getDimensionPixelSize(2131165952);
        int padRight = getResources().getDimensionPixelSize(2131165951);
        int padBottom = getResources().getDimensionPixelSize(2131165949);
        
        // push chart around a bit
        chart.setViewPortOffsets(padLeft, padTop, padRight, padBottom);
        
        // disable interaction with chart
        chart.setTouchEnabled(false);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);
        chart.setDoubleTapToZoomEnabled(false);
        
        if(chart instanceof BarChart) {
            ((BarChart)chart).setFitBars(true);
        }
        
        // no descriptions for charts
        chart.setDescription("");
        
        // no auto-generated legends
        chart.getLegend().setEnabled(false);
        
        // no auto-generated no data text
        chart.setNoDataText("");

        // set up X-Axis
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(false);
        // Granularity 1 keeps x labels on whole bucket indices, which SessionLabelFormatter maps
        // to bucket names.
        xAxis.setGranularity(1.0f);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(getResources().getColor(2131100499));
        xAxis.setTextSize(11.0f);

        // set up Y-Axis
        chart.getAxisRight().setDrawAxisLine(false);
        chart.getAxisRight().setDrawGridLines(false);
        chart.getAxisRight().setDrawLabels(false);
        
        // Neither y axis draws lines or grid; only the left axis keeps labels, styled like the x
        // axis.
        chart.getAxisLeft().setDrawAxisLine(false);
        chart.getAxisLeft().setDrawGridLines(false);
        chart.getAxisLeft().setDrawZeroLine(false);
        chart.getAxisLeft().setXOffset(4.0f);
        chart.getAxisLeft().setLabelCount(2, true); // if we don't specify "true", the count isn't guaranteed
        chart.getAxisLeft().setGranularity(1.0f);
        // The left axis starts at zero and setStats sets its maximum on each call, so the two
        // forced labels are the bottom and the rounded maximum.
        chart.getAxisLeft().setAxisMinValue(0.0f);
        
        chart.getAxisLeft().setTextColor(getResources().getColor(2131100499));
        chart.getAxisLeft().setTextSize(11.0f);
    }
    
    /**
     * Fills the chart from the aggregator in this order: store the arguments, bail out with a
     * cleared chart when there is no data, label the x axis and load the enabled flags. It then
     * totals every bucket, builds the chart data, rounds the y maximum, attaches the data and
     * finally rebuilds the legend and texts.
     */
    public final void setStats(SessionAggregator aggregator, SessionAggregator.StatsType statsType, ChartType chartType, 
            boolean durationMode, boolean animate, boolean sessionMode, StatsChartToggleView.OnToggleListener toggleListener) {
        
        this.aggregator = aggregator;
        this.statsType = statsType;
        this.chartType = chartType;
        this.durationMode = durationMode;
        this.sessionMode = sessionMode;
        this.toggleListener = toggleListener;
        
        // if there's no data, clear the chart and set no-data text
        if(aggregator == null || aggregator.sessions == null || aggregator.sessions.size() <= 0) {
            // Clearing the legend here also removes items from an earlier call, so no stale
            // entries remain once the data is gone.
            chart.clear();
            noDataText.setVisibility(View.VISIBLE);
            this.summaryText.setText("");
            this.differenceText.setText("");
            this.averageText.setText("");
            clearLegend();
            return;
        }
        
        // Each pair holds a bucket's display info and its day records; the bucket's position in
        // the list becomes its x value in both chart kinds.
        ArrayList<Pair<TimeBucket, ArrayList<DayRecord>>> buckets = aggregator.getBuckets(statsType);
        noDataText.setVisibility(View.GONE);
        
        // set up X-Axis
        XAxis xAxis = chart.getXAxis();
        
        // set up labels
        String[] axisLabels = new String[buckets.size()];
        for(int i = 0; i < axisLabels.length; i++) {
            axisLabels[i] = buckets.get(i).first.display;
        }
        
        // Non-ALL views lower the x minimum to -0.2, leaving a margin left of the first entry;
        // SessionLabelFormatter adds the 0.2 back before indexing.
        if(this.statsType == SessionAggregator.StatsType.ALL)
            xAxis.setAxisMinValue(0.0f);
        else
            xAxis.setAxisMinValue(-0.2f);
        
        // The label count equals the bucket count but is not forced, so the library may show fewer
        // labels.
        xAxis.setLabelCount(axisLabels.length, false);
        xAxis.setValueFormatter(new SessionLabelFormatter(this.statsType, axisLabels));
        
        String[] currentLabels = sessionMode? labelPair: categoryLabels;
        int[] currentColors = sessionMode? colorPair: categoryColors;
        
        boolean[] enabledFlags = new boolean[currentLabels.length];
        // Keys join the stats type's string form, a hyphen and the label, so each stats type keeps
        // its own flags; a flag missing from preferences counts as enabled.
        SharedPreferences sp = getContext().getSharedPreferences("stats_chart", Context.MODE_PRIVATE);
        for(int i = 0; i < enabledFlags.length; i++) {
            String key = statsType + "-" + currentLabels[i];
            enabledFlags[i] = sp.getBoolean(key, true);
        }
        
        // maxValue sizes the y axis and lastTotal is the final bucket's enabled total. typesFound
        // counts buckets with a nonzero enabled total, grandTotal sums every value including
        // disabled ones, and labelTotals keeps each label's sum for the legend shares.
        int maxValue = 0;
        int lastTotal = 0;
        int typesFound = 0;
        int grandTotal = 0;
        int[] labelTotals = new int[currentLabels.length];
        
        BarLineScatterCandleBubbleData formattedData = null;
        Easing.EasingOption easingStyle = null;
        
        if(chart instanceof BarChart) {
            easingStyle = Easing.EasingOption.EaseOutBounce;
            
            // for bar chart
            List<BarEntry> entries = new ArrayList<BarEntry>(buckets.size());
            // Each bucket becomes one stacked BarEntry whose segments are the per-label totals; a
            // disabled label gives a zero segment but still counts toward bucketTotal, grandTotal
            // and labelTotals.
            for(int i = 0; i < buckets.size(); i++) {
                float[] typeTotals = new float[currentLabels.length];
                int sessionCount = 0;
                int bucketTotal = 0;
                
                for(DayRecord dr: buckets.get(i).second) {
                    for(int j = 0; j < currentLabels.length; j++) {
                        int localValue = 0;
                        
                        if(durationMode)
                            localValue = dr.getDuration(currentLabels[j]);
                        else
                            localValue = dr.getSessionCount(currentLabels[j]);
                        
                        if(enabledFlags[j]) {
                            typeTotals[j] += localValue;
                            sessionCount += localValue;
                        }
                        
                        bucketTotal += localValue;
                        grandTotal += localValue;
                        labelTotals[j] += localValue;
                    }
                }
                
                entries.add(new BarEntry(i, typeTotals));
                
                // The bar maximum follows the tallest bucket including disabled values; for
                // example, buckets totalling 4 and 9 give 9 before rounding.
                maxValue = Math.max(maxValue, bucketTotal);
                if(i == buckets.size() - 1)
                    lastTotal = sessionCount;
                if(sessionCount > 0)
                    typesFound += 1;
            }
            
            // Colours are indexed like the stack segments, so segment j is drawn in the colour of
            // label j.
            BarDataSet dataSet = new BarDataSet(entries, "");
            dataSet.setColors(sessionMode? StatsChart.colorPair: categoryColors);
            dataSet.setDrawValues(false);
            
            BarData barData = new BarData(dataSet);
            formattedData = barData;
            
            // increase spacing in bars - calculated as fraction of range vs. dataset
            barData.setBarWidth(0.4f);
        }
        else {
            easingStyle = Easing.EasingOption.EaseOutQuad;
            
            // typeTotals carries over from bucket to bucket, making each line cumulative over
            // time, while localTotals is reset for every bucket.
            float[] typeTotals = new float[currentLabels.length];
            LineDataSet[] lineDataSets = new LineDataSet[currentLabels.length];
            
            for(int i = 0; i < buckets.size(); i++) {
                float[] localTotals = new float[currentLabels.length];
                int sessionCount = 0;
                int bucketTotal = 0;
                
                for(DayRecord dr: buckets.get(i).second) {
                    for(int j = 0; j < currentLabels.length; j++) {
                        
                        int localValue = 0;
                        
                        if(durationMode)
                            localValue = dr.getDuration(currentLabels[j]);
                        else
                            localValue = dr.getSessionCount(currentLabels[j]);
                        
                        if(enabledFlags[j]) {
                            localTotals[j] += localValue;
                            sessionCount += localValue;
                        }
                        
                        bucketTotal += + localValue;
                        grandTotal += localValue;
                        labelTotals[j] += localValue;
                    }
                }
                
                for(int j = 0; j < localTotals.length; j++)
                    typeTotals[j] += localTotals[j];
                
                // The sets are stacked: set j's point at bucket i is the sum of the cumulative
                // totals of labels 0 to j. Example with two labels: bucket 0 values 2 and 1 give
                // points 2 and 3; bucket 1 values 1 and 0 raise the totals to 3 and 1, giving
                // points 3 and 4.
                int runningRollupTotal = 0;
                for(int j = 0; j < typeTotals.length; j++) {
                    runningRollupTotal += typeTotals[j];
                    if(lineDataSets[j] == null) {
                        lineDataSets[j] = new LineDataSet(null, "");
                    }
                    lineDataSets[j].addEntry(new Entry(i, (float)runningRollupTotal));
                }
                
                // The line maximum sums every bucket total, matching the top cumulative line when
                // all labels are enabled; in the example above it is 3 + 1 = 4.
                maxValue += bucketTotal;
                if(i == buckets.size() - 1)
                    lastTotal = sessionCount;
                if(sessionCount > 0)
                    typesFound += 1;
            }
            
            List<ILineDataSet> sets = new ArrayList<ILineDataSet>();
            // Sets are added from the last label down, so the highest stacked area is drawn first
            // and each lower filled area is painted over it and stays visible.
            for(int i = lineDataSets.length - 1; i >= 0; i--) {
                lineDataSets[i].setColor(currentColors[i]);
                lineDataSets[i].setDrawValues(false);
                lineDataSets[i].setLineWidth(0.0f);
                lineDataSets[i].setDrawCircles(false);
                lineDataSets[i].setDrawCircles(false);
                lineDataSets[i].setDrawFilled(true);
                lineDataSets[i].setFillAlpha(255);
                lineDataSets[i].setFillColor(currentColors[i]);
                sets.add(lineDataSets[i]);
            }
            
            formattedData = new LineData(sets);
            
        }
        
        // Durations are in seconds. Each dated type has a floor and a step: a maximum at or below
        // the floor becomes the floor, otherwise it rises to the next multiple of the step. For
        // BY_DAYS, 1500 becomes 1800 and 2500 becomes ceil(2500 / 600) * 600 = 3000.
        if(durationMode) {
            int minimum = 0;
            int increment = 0;
            
            // ALL has no case here, so its minimum and increment stay zero; the ALL check below
            // keeps that zero increment out of the division.
            switch (statsType) {
                case BY_DAYS:
                    minimum = 1800;
                    increment = 600;
                    break;
                case BY_WEEKS:
                    minimum = 7200;
                    increment = 3600;
                    break;
                case BY_MONTHS:
                    minimum = 21600;
                    increment = 7200;
            }
            
            // the overall chart keeps its raw maximum
            if(statsType != SessionAggregator.StatsType.ALL) {
                if(maxValue <= minimum)
                    maxValue = minimum;
                else
                    maxValue = (int) (Math.ceil(maxValue / (double) increment) * increment);
            }
            
            chart.getAxisLeft().setAxisMaxValue((float)maxValue);
            // The formatter gets the same stats type, so axis labels use the unit that matches the
            // bucket size.
            chart.getAxisLeft().setValueFormatter(new DurationFormatter(this.statsType));
        }
        else {
            // Counts use the same floor-and-step rounding with smaller numbers; for BY_WEEKS, 7
            // becomes 10 and 13 becomes ceil(13 / 2) * 2 = 14.
            int minimum = 0;
            int increment = 0;
            
            switch (statsType) {
                case BY_DAYS:
                    minimum = 3;
                    increment = 1;
                    break;
                case BY_WEEKS:
                    minimum = 10;
                    increment = 2;
                    break;
                case BY_MONTHS:
                    minimum = 30;
                    increment = 5;
            }
            
            // the overall chart keeps its raw maximum
            if(statsType != SessionAggregator.StatsType.ALL) {
                if(maxValue <= minimum)
                    maxValue = minimum;
                else
                    maxValue = (int) (Math.ceil(maxValue / (double) increment) * increment);
            }
            
            chart.getAxisLeft().setAxisMaxValue((float)maxValue);
            chart.getAxisLeft().setValueFormatter(new RoundedValueFormatter());
        }
        
        // With animation, the y values grow over 500 ms using the easing chosen for the chart
        // kind; without it, invalidate requests a single redraw with the new data.
        chart.setData(formattedData);
        
        // do animation if desired
        if(animate)
            chart.animateY(500, easingStyle);
        else
            chart.invalidate();
        
        // set up legend for chart based on used items
        clearLegend();
        
        // enabledCount goes up for each shown legend item whose flag is off, and activeCount for
        // each shown item with a nonzero total; both feed the summary and difference text.
        int enabledCount = 0;
        int activeCount = 0;
        
        // don't show legend for tags we don't need
        ArrayList<String> tagList = aggregator.getMeditationTypes();
        for(int i = 0; i < currentLabels.length; i++) {
            if(sessionMode || tagList.contains(currentLabels[i].toUpperCase())) {
                // The share is the label's total over grandTotal, which becomes 0/0, a NaN, when
                // every value is zero.
                addLegendItem(chartType, new StatsChartToggleView.LegendItem(currentColors[i], currentLabels[i], (float)labelTotals[i] / (float)grandTotal, enabledFlags[i]));
                if(labelTotals[i] > 0)
                    activeCount += 1;
                if(!enabledFlags[i])
                    enabledCount += 1;
            }
        }
        
        // write text strings for chart
        if(!sessionMode)
            summaryText.setText(getContext().getString(2131887009, activeCount));
        else {
            
            String localDuration = null;
            // For session counts the summary shows the final bucket's enabled count (ALL: the
            // grand total, below). For durations, each case below formats its own total.
            if(!durationMode) {
                localDuration = String.valueOf(lastTotal);
            }
            String sessionString = null;
            
            // ALL reports the grand total, disabled labels included; the dated types report
            // lastTotal, the final bucket's enabled total, each with its own string.
            switch (statsType) {
                case ALL:
                    if(durationMode)
                        localDuration = formatDuration(grandTotal, statsType);
                    else
                        localDuration = String.valueOf(grandTotal);
                    sessionString = getContext().getString(2131887005, localDuration);
                    break;
                case BY_DAYS:
                    if(durationMode)
                        localDuration = formatDuration(lastTotal, statsType);
                    sessionString = getContext().getString(2131887006, localDuration);
                    break;
                case BY_MONTHS:
                    if(durationMode)
                        localDuration = formatDuration(lastTotal, statsType);
                    sessionString = getContext().getString(2131887007, localDuration);
                    break;
                case BY_WEEKS:
                    if(durationMode)
                        localDuration = formatDuration(lastTotal, statsType);
                    sessionString = getContext().getString(2131887008, localDuration);
                    break;
            }
            
            summaryText.setText(sessionString);
        }
        
        // The average appears only for non-ALL stats in session mode; otherwise the view is made
        // INVISIBLE, which keeps its space in the layout.
        if(this.statsType != SessionAggregator.StatsType.ALL) {
            this.averageText.setVisibility(View.VISIBLE);
            if(sessionMode) {
                this.averageText.setVisibility(View.VISIBLE);
                // typesFound counts buckets with an enabled value, so the average is grandTotal
                // over those buckets, and zero such buckets selects a fixed string instead of
                // dividing by zero. Example: 9 sessions over 4 buckets prints 2.25; in duration
                // mode, integer division drops the remainder before formatting.
                if(typesFound <= 0) {
                    this.averageText.setText(2131887437);
                }
                else if(durationMode) {
                    this.averageText.setText(
                            getContext().getString(
                                2131887439, 
                                formatDuration(grandTotal / typesFound, this.statsType)
                            )
                    );
                }
                else {
                    float result = (float) grandTotal / (float) typesFound;
                    this.averageText.setText(
                            getContext().getString(
                                2131887439, 
                                String.format(Locale.getDefault(), "%.2f", result)
                            )
                    );
                }
            }
            else {
                this.averageText.setVisibility(View.INVISIBLE);
            }
        }
        else {
            this.averageText.setVisibility(View.INVISIBLE);
        }
        
        
        // The difference line appears only in category mode when at least one shown label is
        // disabled, and shows activeCount minus enabledCount.
        if(!sessionMode && enabledCount > 0) {
            this.differenceText.setVisibility(View.VISIBLE);
            this.differenceText.setText(getContext().getString(2131887010, (activeCount - enabledCount)));
        }
        else {
            this.differenceText.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * Takes seconds; leftover seconds below a full minute are dropped. For ALL, 5400 gives 1 hour
     * and 30 minutes through the two-value string, 7200 gives 2 through the hours-only string, and
     * 1500 gives 25 minutes. For BY_DAYS the whole duration is given in minutes, so 5400 gives 90.
     * Other types return one fixed string that ignores the duration.
     */
    private String formatDuration(int duration, SessionAggregator.StatsType statsType) {
        
        // if there's no time, return that
        if(duration == 0) 
            return "0";
        
        int hours = duration / (3600); 
        int remainder = duration % (3600);
        int minutes = remainder / 60;
        
        switch (statsType) {
            case ALL:
                if(hours > 0) {
                    if(minutes > 0)
                        return InsightApplication.m.getString(2131887435, hours, minutes);
                    else
                        return InsightApplication.m.getString(2131887434, hours);
                }
                else {
                    return InsightApplication.m.getString(2131887436, minutes);
                }
            case BY_DAYS:
                return InsightApplication.m.getString(2131887436, duration / (60));
            default: 
                return getContext().getString(2131887438);
        }
    }
    
    /**
     * Empties every legend column but keeps the columns, so addLegendItem can fill them again.
     */
    private void clearLegend() {
        for(LinearLayout legendColumn: legendColumns) {
            legendColumn.removeAllViews();
        }
    }
    
    /**
     * Builds one legend toggle, colours it by state and forwards its clicks to the listener. It
     * goes into the first column holding fewer than three items; once every column holds three,
     * the item is not added.
     */
    private void addLegendItem(ChartType type, StatsChartToggleView.LegendItem legendInfo) {
        
        final StatsChartToggleView toggle = new StatsChartToggleView(getContext());
        StatsChartToggleView.OnToggleListener listener = this.toggleListener;
        toggle.chartType = type;
        toggle.legendInfo = legendInfo;
        
        // label with the item's share of the total
        StatsChartToggleView.LegendItem item = toggle.legendInfo;
        // A share above zero but below one percent shows as <1%, and other shares are rounded, so
        // 0.256 gives 26%. A NaN share from a zero grand total fails both comparisons and reaches
        // the last branch.
        float percent = item.fraction * 100.0f;
        if(percent < 1.0f && percent > 0.0f)
            toggle.labelView.setText(item.label + " <1%");
        else if(percent >= 1.0f || percent <= 0.0f)
            toggle.labelView.setText(item.label + " " + String.format(Locale.ENGLISH, "%d%%", Math.round(percent)));
        else
            // no total to compare against
            toggle.labelView.setText(item.label + " 0%");
        
        // Only an enabled item with a value gets the tinted icon and coloured label; any other
        // item uses the inactive colour and a fixed icon.
        if(toggle.legendInfo.enabled && toggle.legendInfo.hasValue()) {
            Drawable drawable = DrawableTinting.wrap(toggle.getResources().getDrawable(2131231193));
            DrawableTinting.setTint(drawable, toggle.legendInfo.color);
            toggle.labelView.setTextColor(toggle.legendInfo.color);
            toggle.iconView.setImageDrawable(drawable);
        }
        else {
            toggle.labelView.setTextColor(StatsChartToggleView.inactiveColor);
            toggle.iconView.setImageResource(2131231194);
        }
        
        // The listener is the one stored by the setStats call that built this item; a null
        // listener makes clicks do nothing.
        toggle.listener = listener;
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                if(toggle.listener != null)
                    toggle.listener.onToggle(toggle.chartType, toggle.legendInfo);
            }
        });
        
        for(int i = 0; i < legendColumns.size(); i++) {
            LinearLayout localColumn = legendColumns.get(i);
            if(localColumn.getChildCount() < 3) {
                localColumn.addView(toggle);
                return;
            }
        }    
    }
    
    /**
     * Maps an x axis value to the bucket label at that index; a null or empty label array, or a
     * value at or past the label count, yields an empty string and an error log.
     */
    final class SessionLabelFormatter implements AxisValueFormatter {

        private String[] labels;
        private SessionAggregator.StatsType statsType;

        SessionLabelFormatter(SessionAggregator.StatsType statsType, String[] labels) {
            this.statsType = statsType;
            this.labels = labels;
        }
        
        @Override
        public final String getFormattedValue(float value, AxisBase axis) {
            if (labels == null || labels.length <= 0 || value >= labels.length) {
                Log.e("StatsChart", "dirty formatter");
                return "";
            }
            
            // ALL charts start at 0, so truncation gives the index directly. Other charts start at
            // -0.2, and adding 0.2 first maps -0.2 to index 0 and 2.0 to index 2.
            if(this.statsType == SessionAggregator.StatsType.ALL) {
                return labels[(int)value];
            }
            
            return labels[(int) (value + 0.2f)];
        }

        @Override
        public final int getDecimalDigits() {
            return 0;
        }
    }
    
    public static final class RoundedValueFormatter implements AxisValueFormatter {

        @Override
        public final String getFormattedValue(float value, AxisBase axis) {
            // produces rounded value, and excludes zeros from the axis
            if(value <= 0)
                return "";
            // Math.round on a float returns an int, so 2.6 prints as 3.
            return String.valueOf(Math.round(value));
        }

        @Override
        public final int getDecimalDigits() {
            return 0;
        }
    }
    
    /**
     * Formats axis values given in seconds; with ALL a zero value still prints 0, while other
     * types leave it blank.
     */
    public static final class DurationFormatter implements AxisValueFormatter {
        
        private SessionAggregator.StatsType statsType;
        
        DurationFormatter(SessionAggregator.StatsType statsType) {
            this.statsType = statsType;
        }

        @Override
        public final String getFormattedValue(float value, AxisBase axis) {
            
            if(value <= 0) {
                if(statsType == SessionAggregator.StatsType.ALL)
                    return "0";
                else
                    return "";
            }
            
            // ALL picks the unit by size: below one hour, whole minutes (1500 gives 25); from one
            // hour up to 72000 seconds, hours plus minutes (5400 gives 1 and 30); from 72000 on,
            // whole hours. BY_DAYS rounds to minutes, and BY_WEEKS and BY_MONTHS round to hours,
            // so 7200 gives 2.
            switch (statsType) {
                case ALL:
                    if (value < 3600) {
                        return InsightApplication.m.getString(2131887436, ((int)value / 60));
                    } else if (value >= 3600 && value < 72000) {
                        int valueInt = (int)value;
                        return InsightApplication.m.getString(2131887435, (valueInt / 3600), (valueInt % 3600)/60);
                    } else {
                        return InsightApplication.m.getString(2131887434, ((int) value / (3600)));
                    }
                case BY_DAYS:
                    return InsightApplication.m.getString(2131887436, Math.round(value / 60));
                case BY_WEEKS:
                case BY_MONTHS:
                    return InsightApplication.m.getString(2131887434, Math.round(value / 3600));
                default:
                    return "";
            }
        }

        @Override
        public final int getDecimalDigits() {
            return 0;
        }
    }
}
