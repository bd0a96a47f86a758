package co.welvotro.android.courses.viewmodel

import co.welvotro.android.comments.CommentEntry
import co.welvotro.android.courses.model.Course
import co.welvotro.android.courses.model.CourseReviewFromUser
import co.welvotro.android.courses.model.RatingFromUser
import co.welvotro.android.courses.model.ReviewPostingStatus
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import unnamed.CoursesRepository
import unnamed.Logger2
import unnamed.addTo

/**
 * The course review screen's model: the course, its review count and the user's own review, read
 * from the server; a rating the user gives is posted (or updates the user's review), and then the
 * add-review screen is asked for, to add words to it.
 */
class CourseReviewViewModel(val courseId: String, private val coursesRepository: CoursesRepository) {

    val disposables = CompositeDisposable()
    private var course: Course? = null
    private var userReview: CommentEntry? = null
    private var postingNew = false
    /** A review given while the user's first one is being posted: sent once that post answers. */
    private var pendingReview: Pair<CourseReviewFromUser, Boolean>? = null

    private val courseSubject = BehaviorSubject.create<Course>()
    private val reviewCountSubject = BehaviorSubject.create<Long>()
    private val userReviewSubject = BehaviorSubject.create<CommentEntry>()
    private val postingStatusSubject = PublishSubject.create<ReviewPostingStatus>()
    private val addReviewSubject = PublishSubject.create<RatingFromUser>()

    val courseStream: Observable<Course> = courseSubject.hide()
    val reviewCount: Observable<Long> = reviewCountSubject.hide()
    val userReviewStream: Observable<CommentEntry> = userReviewSubject.hide()
    val postingStatus: Observable<ReviewPostingStatus> = postingStatusSubject.hide()
    val showAddReviewScreen: Observable<RatingFromUser> = addReviewSubject.hide()

    init {
        load()
    }

    private fun load() {
        coursesRepository.getCourse(courseId)
                .flatMap { course ->
                    Single.zip(coursesRepository.getCourseReviews(course, 1, 1), coursesRepository.getUserCourseReviews(course),
                            io.reactivex.functions.BiFunction<CoursesRepository.CommentsPage, List<CommentEntry>, Triple<Course, Long, CommentEntry?>> { page, mine ->
                                Triple(course, page.total, mine.firstOrNull())
                            })
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ (course, total, mine) ->
                    this.course = course
                    courseSubject.onNext(course)
                    reviewCountSubject.onNext(total)
                    userReview = mine
                    mine?.let { userReviewSubject.onNext(it) }
                }, { Logger2.e("Try to load the course to review but failed: $it") })
                .addTo(disposables)
    }

    /**
     * The user's rating: posted, or the user's review updated with it, then the add-review screen is
     * asked for; the same rating again does nothing.
     */
    fun rate(rating: Float) {
        val present = userReview
        if (rating <= 0f || present?.rating?.toFloat() == rating) return
        send(CourseReviewFromUser(rating, present?.message ?: ""), true)
    }

    /** The rating and words the add-review screen handed back: the user's review updated with them, or posted. */
    fun review(review: CourseReviewFromUser) = send(review, false)

    private fun send(review: CourseReviewFromUser, askForWords: Boolean) {
        val course = course ?: return postingStatusSubject.onNext(ReviewPostingStatus.FAILED)
        val present = userReview
        if (present == null && postingNew) {
            pendingReview = review to askForWords
            return
        }
        if (present == null) postingNew = true
        val rating = review.userRating
        postingStatusSubject.onNext(ReviewPostingStatus.POSTING)
        val posted: Single<CommentEntry> = if (present == null) {
            coursesRepository.postCourseReview(course, review)
        } else {
            coursesRepository.updateCourseReview(present.id, review.userMessage, rating)
                    .toSingleDefault(present.copy(rating = rating.toDouble(), message = review.userMessage))
        }
        posted.observeOn(AndroidSchedulers.mainThread())
                .subscribe({ entry ->
                    userReview = entry
                    val next = if (present == null) takePending() else null
                    userReviewSubject.onNext(entry)
                    postingStatusSubject.onNext(if (present == null) ReviewPostingStatus.POSTED else ReviewPostingStatus.UPDATED)
                    if (present == null) reviewCountSubject.onNext((reviewCountSubject.value ?: 0L) + 1)
                    // A later rating updates the review now; the add-review screen is asked for with it.
                    if (askForWords && next == null) addReviewSubject.onNext(RatingFromUser(rating, entry))
                    next?.let { send(it.first, it.second) }
                }, {
                    Logger2.e("Try to post the course rating but failed: $it")
                    val next = if (present == null) takePending() else null
                    postingStatusSubject.onNext(ReviewPostingStatus.FAILED)
                    next?.let { send(it.first, it.second) }
                })
                .addTo(disposables)
    }

    private fun takePending(): Pair<CourseReviewFromUser, Boolean>? {
        postingNew = false
        return pendingReview.also { pendingReview = null }
    }
}
