/*
 * Typing and submitting both push a trimmed term with a submit flag into terms. The pipeline built
 * in init delays or passes each term, replaces any search still running with the new one, and
 * posts each section it emits to the LiveData that searchSection hands out. Click handlers log
 * analytics and push events into subjects that are exposed only through hidden observables; user
 * and uri clicks go straight to UriClickConsumer.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import co.welvotro.android.analytics.mparticle.MParticleLogger
import co.welvotro.android.common.model.MediaMapper
import co.welvotro.android.donations.view.UriClickConsumer
import co.welvotro.android.libraryItem.LibraryItemMapper
import co.welvotro.android.search.SearchLaunchedFrom
import co.welvotro.android.ui.module.search.model.LibrarySearchSection
import co.welvotro.android.ui.module.search.view.SearchResultTappedType
import co.welvotro.android.users.UserMapper
import co.welvotro.common.model.AppUriPath
import co.welvotro.common.model.library.LibraryItemSummary
import co.welvotro.common.model.user.User
import co.welvotro.timer.data.InsightService
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

/**
 * The search screen's (FragmentSearch) state: a typed term is searched on the server
 * once typing pauses, a submitted one at once; each search shows loading, then its results (the
 * page's elements) or its error. Clicked results come out as a library item to open (its id), a
 * course to launch and a tapped result to log; a clicked user or uri opens its page.
 */
class SearchScreenViewModel(
    private val insightService: InsightService,
    private val libraryItemMapper: LibraryItemMapper,
    private val mediaMapper: MediaMapper,
    private val userMapper: UserMapper,
    private val mParticleLogger: MParticleLogger,
    private val launchedFrom: SearchLaunchedFrom
) : BaseViewModel() {

    /**
     * Set with postValue because sections arrive off the main thread, from the io or delay
     * scheduler.
     */
    private val section = MutableLiveData<LibrarySearchSection>()
    /**
     * The Boolean is true for a submitted term, which skips the delay.
     */
    private val terms = PublishSubject.create<Pair<String, Boolean>>()
    /**
     * Starts empty, so a refresh before any typing posts an empty section with no server call.
     */
    private var lastTerm = ""

    private val libraryItemOpensSubject = PublishSubject.create<String>()
    /**
     * hide() keeps observers from casting back to the subject and emitting into it.
     */
    val libraryItemOpens: Observable<String> = libraryItemOpensSubject.hide()
    private val courseLaunchesSubject = PublishSubject.create<Any>()
    val courseLaunches: Observable<Any> = courseLaunchesSubject.hide()
    private val searchResultTapsSubject = PublishSubject.create<SearchResultTapped>()
    val searchResultTaps: Observable<SearchResultTapped> = searchResultTapsSubject.hide()

    init {
        // A typed term waits for typing to pause; a submitted one goes at once. A newer term drops
        // the search of the one before.
        autoDispose(terms
            .switchMap { (term, now) -> if (now) Observable.just(term) else Observable.just(term).delay(DEBOUNCE_MS, TimeUnit.MILLISECONDS) }
            .switchMap { term -> search(term) }
            .subscribe { section.postValue(it) })
    }

    fun searchSection(): LiveData<LibrarySearchSection> = section

    fun onSearchTextChanged(term: String) {
        lastTerm = term.trim()
        terms.onNext(lastTerm to false)
    }

    fun submitSearch(term: String) {
        lastTerm = term.trim()
        terms.onNext(lastTerm to true)
    }

    fun onHistoryTermTapped(term: String) = submitSearch(term)

    /**
     * Searches the last term again at once, with no delay.
     */
    fun onRefresh() = submitSearch(lastTerm)

    fun onScrollStarted(term: String) {
        Logger2.log("search results scrolled for \"$term\" from $launchedFrom")
    }

    private fun search(term: String): Observable<LibrarySearchSection> {
        if (term.isEmpty()) return Observable.just(LibrarySearchSection())
        // Emitted first by startWith, so the screen shows loading until the reply's section
        // replaces it.
        val loading = LibrarySearchSection().apply { setLoading(true) }
        return insightService.searchLibrary(term)
            .subscribeOn(Schedulers.io())
            .map { result ->
                val response = result.response()
                when {
                    // An error result becomes a section carrying the error instead of a failed
                    // stream.
                    result.isError -> LibrarySearchSection().apply { error = RuntimeException(result.error()) }
                    // A reply without a successful status carries its code in the message, or null
                    // when there is no response.
                    response == null || !response.isSuccessful -> LibrarySearchSection().apply { error = RuntimeException("search failed: ${response?.code()}") }
                    else -> LibrarySearchSection(response.body()?.elements ?: ArrayList())
                }
            }
            .onErrorReturn { LibrarySearchSection().apply { error = RuntimeException(it) } }
            .startWith(loading)
    }

    fun onClickLibraryItem(item: LibraryItemSummary) {
        // A null mapping stops here, so nothing is logged, tapped or opened.
        val event = LibraryItemMapper.map(item, mediaMapper, userMapper) ?: return
        mParticleLogger.logLibraryItemClicked(event)
        // The tap is emitted before the open, so subscribers see it first.
        searchResultTapsSubject.onNext(SearchResultTapped(SearchResultTappedType.LibraryItem, event.id, event.title))
        libraryItemOpensSubject.onNext(event.id)
    }

    fun onClickUser(user: User) {
        searchResultTapsSubject.onNext(SearchResultTapped(SearchResultTappedType.Publisher, user.id, user.name))
        // The teacher page's uri is its path with the user id appended.
        UriClickConsumer.accept(AppUriPath.TEACHER_PAGE.value + user.id)
    }

    fun onClickUri(uri: String) = UriClickConsumer.accept(uri)

    fun onClickCourse(item: CourseSummaryItem) = courseLaunchesSubject.onNext(item)

    companion object {
        // With 300 ms, typing "med" at 0 ms and "medi" at 200 ms drops the first delay, so only
        // "medi" is searched, at 500 ms.
        const val DEBOUNCE_MS = 300L
    }
}
