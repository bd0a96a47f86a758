/*
 * Loads a course's reviews page on the main thread. reload runs once at construction and again on
 * each POSTED or UPDATED posting status. It loads the header and starts paging from page 1.
 * loadHeader zips the thread's total count with the user's own review. loadMoreReviews appends one
 * page at a time to loadedReviews, guarded by loading and lastPageLoaded. All subscriptions go
 * into disposables, which the first exits event clears.
 */
package unnamed

import co.welvotro.android.comments.CommentEntry
import co.welvotro.android.courses.model.CourseReviewsPageHeader
import co.welvotro.android.courses.model.RatingFromUser
import co.welvotro.android.courses.model.ReviewPostingStatus
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.PublishSubject

/**
 * The reviews page of a course: the header (count and the user's own review) and the reviews,
 * loaded a page at a time. A review posted or updated reloads the page.
 */
class CourseReviewsViewModel(
        val courseId: String,
        val coursesRepository: CoursesRepository,
        val loggedInUserRepository: LoggedInUserRepository,
        exits: Observable<Unit>) {

    val disposables = CompositeDisposable()
    val profileLinkSource = "course_reviews"

    /**
     * Reset to false whenever a page arrives.
     */
    var isPullToRefresh = false
    /** The next page to load, from 1. */
    var currentPage = 1
    /**
     * Every review loaded since the last reload, in page order; each page emits a copy of it.
     */
    val loadedReviews = mutableListOf<CommentEntry>()
    /** The user's own review, once the header has loaded. */
    var userCommentEntry: CommentEntry? = null
    /**
     * True while a page request is in flight, so repeated calls don't request the same page twice.
     */
    private var loading = false
    private var lastPageLoaded = false
    /**
     * Only the latest page request, so reload can cancel it.
     */
    private var pageRequest: Disposable? = null

    val addReviewRequests: PublishSubject<RatingFromUser> = PublishSubject.create()
    val userProfileRequests: PublishSubject<String> = PublishSubject.create()
    val reviewPageSubject: PublishSubject<List<CommentEntry>> = PublishSubject.create()
    val postingStatusSubject: PublishSubject<ReviewPostingStatus> = PublishSubject.create()
    private val pageSubject = PublishSubject.create<CourseReviewsPageHeader>()
    private val refreshingSubject = PublishSubject.create<Boolean>()

    val pageStream: Observable<CourseReviewsPageHeader> = pageSubject.hide()
    /**
     * One subject split by value: true events reach the show stream, false ones the hide stream.
     */
    val showRefreshingIndicatorStream: Observable<Boolean> = refreshingSubject.filter { it }
    val hideRefreshingIndicatorStream: Observable<Boolean> = refreshingSubject.filter { !it }
    val reviewPageStream: Observable<List<CommentEntry>> = reviewPageSubject.hide()
    val showAddReviewScreen: Observable<RatingFromUser> = addReviewRequests.hide()
    val showSocialProfileStream: Observable<String> = userProfileRequests.hide()
    val postReviewStream: Observable<ReviewPostingStatus> = postingStatusSubject.hide()

    init {
        // clear, not dispose, so the composite still accepts later subscriptions, but every
        // current one, including this, ends.
        exits.subscribe { disposables.clear() }.addTo(disposables)
        // Other posting statuses are ignored; a posted or updated review reloads the header and
        // the reviews from page 1.
        postingStatusSubject
                .filter { it == ReviewPostingStatus.POSTED || it == ReviewPostingStatus.UPDATED }
                .subscribe { reload() }
                .addTo(disposables)
        reload()
    }

    /** Loads the header and the first page again. */
    private fun reload() {
        // A disposed request never runs its callback, so loading is reset by hand here; otherwise
        // the next loadMoreReviews would return at its guard forever.
        pageRequest?.dispose()
        loading = false
        currentPage = 1
        // Cleared before loading page 1, so the new first page doesn't append to the old reviews.
        loadedReviews.clear()
        lastPageLoaded = false
        loadHeader()
        loadMoreReviews()
    }

    private fun loadHeader() {
        // Asks for page 1 with size 1 only to read page.total; the user's review is the first of
        // their own comments, or null when they have none.
        coursesRepository.getCourse(courseId)
                .flatMap { course ->
                    Single.zip(coursesRepository.getCourseReviews(course, 1, 1), coursesRepository.getUserCourseReviews(course),
                            BiFunction<CoursesRepository.CommentsPage, List<CommentEntry>, CourseReviewsPageHeader> { page, mine ->
                                CourseReviewsPageHeader(page.total, mine.firstOrNull())
                            })
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Stored before emitting, so an observer of pageStream already sees it here.
                    userCommentEntry = it.userCommentEntry
                    pageSubject.onNext(it)
                }, { Logger2.e("Try to load the course reviews header but failed: $it") })
                .addTo(disposables)
    }

    /** Loads the next page, unless one is loading or the last was loaded. */
    fun loadMoreReviews() {
        // A fresh start at page 1 is never blocked by an earlier last page.
        if (currentPage == 1) lastPageLoaded = false
        if (loading || lastPageLoaded) return
        loading = true
        // Captured so the callback records the page it asked for.
        val page = currentPage
        coursesRepository.getCourse(courseId)
                .flatMap { coursesRepository.getCourseReviews(it, page, PagingSettings.PAGE_SIZE) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    loading = false
                    isPullToRefresh = false
                    loadedReviews.addAll(it.comments)
                    currentPage = page + 1
                    // A short page ends paging: if page 3 returns fewer than PAGE_SIZE comments,
                    // currentPage becomes 4 but later calls return at the guard.
                    lastPageLoaded = it.comments.size < PagingSettings.PAGE_SIZE
                    refreshingSubject.onNext(false)
                    reviewPageSubject.onNext(ArrayList(loadedReviews))
                }, {
                    // currentPage is left unchanged, so the next call retries the same page.
                    loading = false
                    refreshingSubject.onNext(false)
                    Logger2.e("Try to load course reviews but failed: $it")
                })
                .also { pageRequest = it }
                .addTo(disposables)
    }
}
