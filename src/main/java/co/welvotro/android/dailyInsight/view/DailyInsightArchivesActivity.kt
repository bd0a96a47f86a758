/*
 * Shows a two-column grid of daily insight archive entries and connects its view events to a view
 * model. onCreate injects the repository and builds the view model from it. It then sends toolbar
 * back clicks, item clicks, pull-to-refresh and near-bottom scrolling into view model calls. The
 * view model's streams flow back the other way: they toggle the refresh spinner, pass items and
 * loading flags to the adapter, and open the details screen for a chosen summary. Paging passes
 * the current archive item count to loadArchives.
 */
package co.welvotro.android.dailyInsight.view

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.welvotro.android.InsightApplication
import co.welvotro.android.dailyInsight.DailyInsightRepository
import co.welvotro.android.dailyInsight.viewmodel.DailyInsightArchivesViewModel
import co.welvotro.android.ui.module.view.InsightToolbar
import co.welvotro.timer.ui.activity.BaseActivity
import kotlinx.android.synthetic.main.daily_insight_archives_activity.*
import unnamed.ActivityNavigator
import unnamed.DeviceUtils
import unnamed.Logger2
import unnamed.R
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import com.jakewharton.rxbinding3.appcompat.navigationClicks
import unnamed.VoidToUnit
import unnamed.disposeWith
import unnamed.observe

class DailyInsightArchivesActivity : BaseActivity() {

    lateinit var dailyInsightRepository: DailyInsightRepository
    private lateinit var dailyInsightArchivesViewModel: DailyInsightArchivesViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.daily_insight_archives_activity)
        // Tablets may rotate freely, while phones are locked to portrait.
        requestedOrientation =
            if (DeviceUtils.isTablet(this)) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Injection must come before the view model is built below. Reading the lateinit
        // repository before it is set throws UninitializedPropertyAccessException.
        InsightApplication.graph.inject(this)

        dailyInsightArchivesViewModel = DailyInsightArchivesViewModel(dailyInsightRepository, mParticleLogger, exits)

        dailyInsightArchivesToolbar.navigationClicks().map(VoidToUnit).subscribe { onBackPressed() }

        dailyInsightArchivesToolbar.setCustomTitle(getString(R.string.daily_insight_archives))
        dailyInsightArchivesToolbar.setTitleStyle(InsightToolbar.TitleStyle.Large)
        dailyInsightArchivesToolbar.setTitleAlpha(1f)

        val adapter = DailyInsightArchivesAdapter(this)
        // A tapped archive is pushed to selectedSummary, then its details are fetched by id.
        // Results and errors go to the view model's handlers, and the subscription is tied to the
        // view model's disposables.
        adapter.dailyInsightArchiveClicks.subscribe { summary ->
            with (dailyInsightArchivesViewModel) {
                selectedSummary.onNext(summary)
                dailyInsightRepository.getDailyInsightDetails(summary.id)
                    .subscribe(loadDetails, loadDetailsError)
                    .disposeWith(disposables)
            }
        }
        dailyInsightArchivesRecyclerView.adapter = adapter

        // Two columns are used, and the span lookup below gives every position a span of 1, so
        // each item fills one column.
        val layoutManager = GridLayoutManager(this, 2, RecyclerView.VERTICAL, false)
        dailyInsightArchivesRecyclerView.layoutManager = layoutManager
        layoutManager.spanSizeLookup = SingleSpanLookup(adapter)

        // A refresh sets reloadRequested and empties the list first, so loadArchives receives 0
        // and starts over.
        dailyInsightArchivesSwipeRefreshLayout.refreshes().map(VoidToUnit).subscribe {
            with(dailyInsightArchivesViewModel) {
                reloadRequested = true
                archiveItems.clear()
                loadArchives(archiveItems.size)
            }
        }

        dailyInsightArchivesRecyclerView.verticallyScrolls.observe {
            ActivityNavigator.updateToolbarElevation(this, dailyInsightArchivesToolbar, it > 0)
            // More archives load near the end of the list, and only when the emitted scroll value
            // is positive. For example, with 20 items and position 16 last visible, 20 <= 16 + 4
            // triggers a load, while position 15 does not.
            if (layoutManager.itemCount <= layoutManager.findLastVisibleItemPosition() + 4 && it > 0) {
                Logger2.log("reach bottom and try to load more")
                with(dailyInsightArchivesViewModel) {
                    loadArchives(archiveItems.size)
                }
            }
        }

        // Only this stream turns the spinner on; the item, refreshing and loading-more streams
        // below turn it off.
        dailyInsightArchivesViewModel.loading.observe {
            dailyInsightArchivesSwipeRefreshLayout.isRefreshing = true
        }
        dailyInsightArchivesViewModel.archiveItemsUpdates.observe {
            dailyInsightArchivesSwipeRefreshLayout.isRefreshing = false
            adapter.dailyInsightArchiveItems = it
            adapter.updateAdapterItems()
        }
        dailyInsightArchivesViewModel.openSummary.observe { summary ->
            ActivityNavigator.startActivity(this, DailyInsightDetailsActivity.getIntent(this, summary.id, true))
        }
        dailyInsightArchivesViewModel.isRefreshing.observe {
            dailyInsightArchivesSwipeRefreshLayout.isRefreshing = false
            // The flag is stored on the adapter, then updateAdapterItems is called so the list
            // reflects it; the loading-more stream below does the same.
            adapter.loadingInitialResults = it
            adapter.updateAdapterItems()
        }
        dailyInsightArchivesViewModel.isLoadingMore.observe {
            dailyInsightArchivesSwipeRefreshLayout.isRefreshing = false
            adapter.loadingMoreResults = it
            adapter.updateAdapterItems()
        }
    }

    companion object {
        /**
         * Get the intent to use this activity
         * @param context - The context to launch this activity from
         * @return the intent that is needed to launch this activity
         */
        fun getIntent(context: Context) =
            Intent(context, DailyInsightArchivesActivity::class.java)
    }
}
