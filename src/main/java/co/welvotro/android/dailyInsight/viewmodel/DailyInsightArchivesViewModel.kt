/*
 * Pages the daily insight archive. loadArchives asks for PAGE_SIZE items at an offset: the first
 * page replaces archiveItems, and later pages are appended. Each success emits a copy of the whole
 * list. inFlight and reachedEnd allow one request at a time and stop paging after a short page.
 * The first page is requested during construction. loadDetails opens the selected summary only
 * when the details that arrive match it.
 */
package co.welvotro.android.dailyInsight.viewmodel

import co.welvotro.android.dailyInsight.DailyInsightRepository
import co.welvotro.android.dailyInsight.model.DailyInsightDetails
import co.welvotro.android.dailyInsight.model.DailyInsightSummary
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import unnamed.Logger2
import unnamed.ParticleLogger
import unnamed.disposeWith

/**
 * The daily insight archive: loads its pages from the repository into [archiveItems] (the first
 * at once), and opens an item once its details have been read.
 */
class DailyInsightArchivesViewModel(
    private val dailyInsightRepository: DailyInsightRepository,
    val mParticleLogger: ParticleLogger,
    exits: Observable<Unit>
) {
    val disposables = CompositeDisposable()

    /** Set by the screen on a pull to refresh: the next first page shows the pull spinner. */
    var reloadRequested = false
    /**
     * Changed in place. Updates emit copies, so later pages never change a list the screen already
     * holds.
     */
    val archiveItems = mutableListOf<DailyInsightSummary>()

    private var inFlight = false
    private var reachedEnd = false

    private val loadingSubject = PublishSubject.create<Unit>()
    val loading: Observable<Unit> = loadingSubject.hide()
    private val archiveItemsUpdatesSubject = PublishSubject.create<List<DailyInsightSummary>>()
    val archiveItemsUpdates: Observable<List<DailyInsightSummary>> = archiveItemsUpdatesSubject.hide()
    /**
     * A BehaviorSubject because init emits true before the screen can subscribe. A late subscriber
     * still gets that value.
     */
    private val isRefreshingSubject = BehaviorSubject.create<Boolean>()
    val isRefreshing: Observable<Boolean> = isRefreshingSubject.hide()
    private val isLoadingMoreSubject = PublishSubject.create<Boolean>()
    val isLoadingMore: Observable<Boolean> = isLoadingMoreSubject.hide()
    private val openSummarySubject = PublishSubject.create<DailyInsightSummary>()
    val openSummary: Observable<DailyInsightSummary> = openSummarySubject.hide()

    /** The item whose details are being read. */
    val selectedSummary: BehaviorSubject<DailyInsightSummary> = BehaviorSubject.create()
    /**
     * Example: with summary "a" selected, details for "b" open nothing, so an earlier, slower
     * answer is ignored.
     */
    val loadDetails = Consumer<DailyInsightDetails> { details ->
        selectedSummary.value?.takeIf { it.id == details.id }?.let { openSummarySubject.onNext(it) }
    }
    val loadDetailsError = Consumer<Throwable> { Logger2.error(it, "could not read the daily insight") }

    init {
        // Only the first exit clears the subscriptions.
        exits.take(1).subscribe { disposables.clear() }
        loadArchives(0)
    }

    /** Loads the page that starts at [offset]; one load at a time, none past the last page. */
    fun loadArchives(offset: Int) {
        // Example: offset 20 after a short page is refused, but offset 0 always passes, so a
        // refresh works even at the end.
        if (inFlight || (offset > 0 && reachedEnd)) return
        inFlight = true
        val first = offset == 0
        when {
            // A requested reload reports through loading instead of isRefreshing.
            first && reloadRequested -> loadingSubject.onNext(Unit)
            first -> isRefreshingSubject.onNext(true)
            else -> isLoadingMoreSubject.onNext(true)
        }
        // doFinally clears inFlight after both success and failure, so a failed page can be asked
        // for again.
        dailyInsightRepository.getDailyInsightArchives(offset, PAGE_SIZE)
            .doFinally { inFlight = false }
            .subscribe({ page ->
                if (first) archiveItems.clear()
                // On a first page, the clear above drops the old list.
                archiveItems.addAll(page)
                // Example: 20 items keep paging open, and 7 items end it. After a full last page,
                // the next request returns 0 items and ends it.
                reachedEnd = page.size < PAGE_SIZE
                reloadRequested = false
                if (first) isRefreshingSubject.onNext(false) else isLoadingMoreSubject.onNext(false)
                archiveItemsUpdatesSubject.onNext(archiveItems.toList())
            }, {
                Logger2.error(it, "could not read the daily insight archive")
                // Cleared on failure too, so the next first page shows the normal refresh again.
                reloadRequested = false
                if (first) isRefreshingSubject.onNext(false) else isLoadingMoreSubject.onNext(false)
            })
            .disposeWith(disposables)
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
