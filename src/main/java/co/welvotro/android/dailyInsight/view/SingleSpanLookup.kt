package co.welvotro.android.dailyInsight.view

import androidx.recyclerview.widget.GridLayoutManager

// A span lookup that always returns a span size of 1
class SingleSpanLookup(val adapter: DailyInsightArchivesAdapter) : GridLayoutManager.SpanSizeLookup() {
    /**
     * Every position fills one column, loading rows included.
     */
    override fun getSpanSize(position: Int) = 1
}
