/*
 * Gives any Activity typed getters for three views of the archives screen. Each read runs
 * findViewById on the activity's current content again, with no caching. The !! throws
 * NullPointerException when no view has that id. The type argument works as a cast, so a view of
 * another class throws ClassCastException.
 */
package kotlinx.android.synthetic.main.daily_insight_archives_activity

import android.app.Activity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.welvotro.android.ui.module.view.InsightRecyclerView
import co.welvotro.android.ui.module.view.InsightToolbar
import unnamed.R

// The views of layout daily_insight_archives_activity, as the removed synthetic plugin gave them.
val Activity.dailyInsightArchivesToolbar: InsightToolbar get() = findViewById<InsightToolbar>(R.id.dailyInsightArchivesToolbar)!!
val Activity.dailyInsightArchivesSwipeRefreshLayout: SwipeRefreshLayout get() = findViewById<SwipeRefreshLayout>(R.id.dailyInsightArchivesSwipeRefreshLayout)!!
val Activity.dailyInsightArchivesRecyclerView: InsightRecyclerView get() = findViewById<InsightRecyclerView>(R.id.dailyInsightArchivesRecyclerView)!!
