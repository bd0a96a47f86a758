/*
 * Holds the filter picker's state for one screen. The chosen options live in a mutable list, and
 * each change republishes the full option list with check marks. getTotalResults asks the
 * repository how many items match the concrete choices and publishes a loading flag and the count.
 * Only the newest count request is kept, and the first exit event disposes the held subscriptions.
 */
package unnamed

import co.welvotro.android.courses.LanguageRepository
import co.welvotro.android.meditation.MeditationContentScreen
import co.welvotro.android.meditation.filter.FilterOption
import co.welvotro.android.meditation.filter.FilterOptionWithCheckedInfo
import co.welvotro.android.meditation.sort.SortOption
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.SerialDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

/**
 * The filter picker: the screen's filters with the chosen ones checked, and how many items the
 * choice matches on the server. The "all" option of a kind stands for no filter of that kind.
 */
class FilterViewModel(
    private val meditationContentScreen: MeditationContentScreen,
    private val runtimeSortOption: SortOption,
    private val topicIdentifier: String?,
    private val meditationRepository: MeditationRepository,
    val loggedInUserRepository: LoggedInUserRepository,
    val languageRepository: LanguageRepository,
    lastSelectedFilterOptions: List<FilterOption>,
    val mParticleLogger: ParticleLogger,
    exits: Observable<Unit>
) {
    /**
     * Holds the count request, which is cleared on the first exit.
     */
    val compositeDisposable = CompositeDisposable()
    /** The count asked last; a newer choice drops the answer to an older one. */
    private val totalResultsRequest = SerialDisposable().also { compositeDisposable.add(it) }
    /**
     * Built for this screen, so the advanced topic option matches the screen's content type.
     */
    val filterOptionProvider = FilterOptionProvider(meditationContentScreen)
    /**
     * These getters hand back the provider's own "all" instances, which init and getTotalResults
     * match by identifier.
     */
    val allLanguagesFilterOption get() = filterOptionProvider.allLanguagesFilterOption
    val allTypesFilterOption get() = filterOptionProvider.allTypesFilterOption
    val allGenresFilterOption get() = filterOptionProvider.allGenresFilterOption

    /** The chosen filters, the caller's last choice or else "all" of each kind. */
    val selectedFilterOptions: MutableList<FilterOption> = lastSelectedFilterOptions.toMutableList()
    var pendingAdvancedFilterOption: FilterOption? = null

    /**
     * Recomputed on each read, in the provider's order. A chosen option with the same identifier
     * replaces the provider's instance, so its own data is shown and it is marked checked. Every
     * other option is shown unchecked.
     */
    val filterOptionsWithCheckedInfoList: List<FilterOptionWithCheckedInfo>
        get() = filterOptionProvider.filterOptions.map { option ->
            val chosen = selectedFilterOptions.firstOrNull { it.identifier == option.identifier }
            FilterOptionWithCheckedInfo(chosen ?: option, chosen != null)
        }

    /**
     * Replays the latest list to any later subscriber.
     */
    val filterOptionsWithCheckedInfoSubject: BehaviorSubject<List<FilterOptionWithCheckedInfo>> = BehaviorSubject.create()
    val filterOptionsWithCheckedInfo: Observable<List<FilterOptionWithCheckedInfo>> = filterOptionsWithCheckedInfoSubject.hide()
    private val showsLoadingSubject = BehaviorSubject.create<Boolean>()
    val showsLoading: Observable<Boolean> = showsLoadingSubject.hide()
    private val totalResultsSubject = BehaviorSubject.create<Int>()
    val totalResults: Observable<Int> = totalResultsSubject.hide()
    val showAdvancedFilterSubject: PublishSubject<FilterOption> = PublishSubject.create()
    val showAdvancedFilter: Observable<FilterOption> = showAdvancedFilterSubject.hide()
    val submitSubject: PublishSubject<List<FilterOption>> = PublishSubject.create()
    val finishedSubmitting: Observable<List<FilterOption>> = submitSubject.hide()

    /**
     * Adds a kind's "all" option only when no option of that kind is chosen. For example, a last
     * choice of [en] gains all_types and all_genres but not all_languages. Audio and advanced
     * options have no "all" option.
     */
    init {
        for (all in listOf(allLanguagesFilterOption, allTypesFilterOption, allGenresFilterOption)) {
            if (selectedFilterOptions.none { it.filterType == all.filterType }) selectedFilterOptions.add(all)
        }
        // Publishes the first list before anyone subscribes, so the picker opens with the right
        // check marks.
        filterOptionsWithCheckedInfoSubject.onNext(filterOptionsWithCheckedInfoList)
        // Only the first exit counts. clear disposes the held count request, and the
        // SerialDisposable goes with it, so a request set after exit is disposed at once.
        exits.take(1).subscribe { compositeDisposable.clear() }
        getTotalResults()
    }

    /** Chooses the filter, or drops it when chosen. */
    fun toggleFilterOption(filterOption: FilterOption) {
        // removeAll reports whether the identifier was chosen: if so, every copy is dropped,
        // otherwise the option is added. The kind's "all" option is left alone, and the count is
        // not asked again here.
        if (!selectedFilterOptions.removeAll { it.identifier == filterOption.identifier }) selectedFilterOptions.add(filterOption)
        filterOptionsWithCheckedInfoSubject.onNext(filterOptionsWithCheckedInfoList)
    }

    /** Asks the server how many items the chosen filters match; loading shows meanwhile. */
    fun getTotalResults() {
        // Loading is set before the request and stays on until the newest request answers or
        // fails.
        showsLoadingSubject.onNext(true)
        // The "all" options mean "no filter", so they are stripped before the query. For example,
        // [all_languages, en, sleep] sends [en, sleep].
        val alls = setOf(allLanguagesFilterOption.identifier, allTypesFilterOption.identifier, allGenresFilterOption.identifier)
        // Setting a new request disposes the previous one, so an older answer never overwrites a
        // newer count.
        totalResultsRequest.set(meditationRepository.getTotalResults(meditationContentScreen, runtimeSortOption, topicIdentifier,
            selectedFilterOptions.filter { it.identifier !in alls })
            .subscribe({ total ->
                showsLoadingSubject.onNext(false)
                // Loading is turned off before the count is published.
                totalResultsSubject.onNext(total)
            }, {
                // On failure the previous count stays published and only loading is turned off.
                Logger2.error(it, "could not count the filtered items")
                showsLoadingSubject.onNext(false)
            }))
    }
}
