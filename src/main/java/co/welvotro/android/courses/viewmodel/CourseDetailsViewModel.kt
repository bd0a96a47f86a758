/*
 * Backs the course details screen. Construction calls loadCourseDetails, which reads the course
 * and sends its header, the course, its brand color, the logged-in user, whether it may be taken
 * and, for the current course, the current day to their subjects. Only after that does it read the
 * first reviews. Every subject is shown to callers through a hide() view. Answers are observed on
 * the main thread, and a failure of either read is sent to loadError. The audio fields and
 * updateMediaSourceUrl keep the player's state for the screen.
 */
package co.welvotro.android.courses.viewmodel

import co.welvotro.android.analytics.mparticle.MParticleLogger
import co.welvotro.android.comments.CommentEntry
import co.welvotro.android.courses.model.Course
import co.welvotro.android.courses.model.CourseMeta
import co.welvotro.android.courses.model.CoursePurchaseTier
import co.welvotro.android.share.ShareTarget
import co.welvotro.android.users.User
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import unnamed.AudioReplyPlayer
import unnamed.CoursesRepository
import unnamed.LoggedInUserRepository
import unnamed.MelchiorPurchaseRepository
import unnamed.bindTo

/**
 * The course details screen's state: the course and its first reviews from the courses API, whether
 * the user may take it (free, or premium), and the screen's requests as streams.
 */
class CourseDetailsViewModel(
        val courseId: String,
        val coursesRepository: CoursesRepository,
        val audioReplyPlayer: AudioReplyPlayer,
        val loggedInUserRepository: LoggedInUserRepository,
        val pauses: Observable<Unit>,
        val mParticleLogger: MParticleLogger,
        val melchiorPurchaseRepository: MelchiorPurchaseRepository,
        val exits: Observable<Unit>) {

    /**
     * UNSET is the starting value of audioPlayingSection.
     */
    enum class AudioPlayingSection { UNSET, HEADER, REPLIES }

    /** A course's first reviews and their average rating. */
    class CourseReviews(val entries: List<CommentEntry>, private val averageRatings: Double) {
        fun getAverageRatings(): Double = averageRatings
    }

    /** The progress the replies row shows for the reply playing. */
    class ReplyPlayerState {
        var progress = 0F
        var timeRemaining = ""
        fun setPlayerProgress(progress: Float) { this.progress = progress }
        fun setPlayerTimeRemaining(timeRemaining: String) { this.timeRemaining = timeRemaining }
    }

    val profileLinkSource = "course_details"
    /**
     * The last course read. It is null until the first read succeeds.
     */
    var courseFromRepo: Course? = null
    var audioPlayingSection = AudioPlayingSection.UNSET
    var headerAudioUrl: String = ""
    val replyPlayerState = ReplyPlayerState()
    /**
     * The URL last accepted by updateMediaSourceUrl. It starts as null, so the first call always
     * returns true.
     */
    private var mediaSourceUrl: String? = null

    /** Whether the user's current course (the last begun) is this one. */
    val isCurrentCourse: Boolean get() = coursesRepository.currentCourseId == courseId

    val onCloseIconClicksSubject = PublishSubject.create<Unit>()
    val showLoginSubject = PublishSubject.create<Unit>()
    val showPremiumSubject = PublishSubject.create<CourseMeta>()
    val showBeginConfirmSubject = PublishSubject.create<Unit>()
    val beginCourseSubject = PublishSubject.create<CourseMeta>()
    val openUrlSubject = PublishSubject.create<String>()
    val shareTargetsSubject = PublishSubject.create<ShareTarget>()
    val openAllReviewsSubject = PublishSubject.create<Course>()
    val purchaseSucceededSubject = PublishSubject.create<Unit>()
    val purchaseFailedSubject = PublishSubject.create<Unit>()
    private val showRefreshingSubject = PublishSubject.create<Unit>()
    private val headerLoadedSubject = PublishSubject.create<CourseMeta>()
    private val courseLoadedSubject = PublishSubject.create<Course>()
    private val courseSubscribedSubject = PublishSubject.create<Boolean>()
    private val reviewsLoadedSubject = PublishSubject.create<CourseReviews>()
    private val commentersLoadedSubject = PublishSubject.create<List<User>>()
    private val usersLoadedSubject = PublishSubject.create<User>()
    private val currentDaySubject = PublishSubject.create<Int>()
    private val primaryHexColorSubject = PublishSubject.create<String>()
    private val loadErrorSubject = PublishSubject.create<Throwable>()

    /**
     * hide() keeps subscribers from casting these back to subjects and emitting into them.
     */
    val onCloseIconClicks: Observable<Unit> = onCloseIconClicksSubject.hide()
    val showLogin: Observable<Unit> = showLoginSubject.hide()
    val showPremium: Observable<CourseMeta> = showPremiumSubject.hide()
    val showBeginConfirm: Observable<Unit> = showBeginConfirmSubject.hide()
    val beginCourse: Observable<CourseMeta> = beginCourseSubject.hide()
    val openUrl: Observable<String> = openUrlSubject.hide()
    val shareTargets: Observable<ShareTarget> = shareTargetsSubject.hide()
    val openAllReviews: Observable<Course> = openAllReviewsSubject.hide()
    val purchaseSucceeded: Observable<Unit> = purchaseSucceededSubject.hide()
    val purchaseFailed: Observable<Unit> = purchaseFailedSubject.hide()
    val showRefreshing: Observable<Unit> = showRefreshingSubject.hide()
    val headerLoaded: Observable<CourseMeta> = headerLoadedSubject.hide()
    val courseLoaded: Observable<Course> = courseLoadedSubject.hide()
    val courseSubscribed: Observable<Boolean> = courseSubscribedSubject.hide()
    val reviewsLoaded: Observable<CourseReviews> = reviewsLoadedSubject.hide()
    val commentersLoaded: Observable<List<User>> = commentersLoadedSubject.hide()
    val usersLoaded: Observable<User> = usersLoadedSubject.hide()
    val currentDay: Observable<Int> = currentDaySubject.hide()
    val primaryHexColor: Observable<String> = primaryHexColorSubject.hide()
    val loadError: Observable<Throwable> = loadErrorSubject.hide()

    /**
     * True when [url] is not the source prepared last (it becomes the one), so the caller prepares
     * the player again.
     */
    fun updateMediaSourceUrl(url: String): Boolean {
        // Example: "a" returns true, a second "a" returns false, and "b" then returns true.
        if (url == mediaSourceUrl) return false
        mediaSourceUrl = url
        return true
    }

    // The answers come on the main thread after the screen has subscribed to the streams.
    init {
        // This must stay below the subject fields. Initializers and init blocks run in declaration
        // order, so moving it up would use subjects that are still null.
        loadCourseDetails()
    }

    /** Loads the course, then its first reviews. */
    fun loadCourseDetails() {
        // A PublishSubject keeps nothing. Posting to the main thread delays the refresh event past
        // construction instead of emitting it before anyone listens.
        AndroidSchedulers.mainThread().scheduleDirect { showRefreshingSubject.onNext(Unit) }
        coursesRepository.getCourse(courseId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ course ->
                    courseFromRepo = course
                    headerLoadedSubject.onNext(course.courseMeta)
                    courseLoadedSubject.onNext(course)
                    primaryHexColorSubject.onNext(course.courseMeta.brandHexColor)
                    // With no logged-in user, no user event is sent.
                    val user = loggedInUserRepository.getLoggedInUser()
                    user?.user?.let { usersLoadedSubject.onNext(it) }
                    // The same rule the days screen uses: a free-tier course, or a premium user.
                    courseSubscribedSubject.onNext(course.courseMeta.purchaseTier == CoursePurchaseTier.INSIGHT_FREE_COURSE
                            || melchiorPurchaseRepository.isPremium())
                    // The day is sent only when this course is the current one and the repository
                    // has a day.
                    if (isCurrentCourse) coursesRepository.currentDay?.let { currentDaySubject.onNext(it) }
                    // Reviews are read only after the course arrives, because the request takes
                    // the Course.
                    loadReviews(course)
                }, { loadErrorSubject.onNext(it) })
                .bindTo(exits)
    }

    private fun loadReviews(course: Course) {
        // Page 1 with REVIEWS_SHOWN, which is 3 entries.
        coursesRepository.getCourseReviews(course, 1, REVIEWS_SHOWN)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ page ->
                    val ratings = page.comments.mapNotNull { it.rating }
                    // Unrated entries are skipped. Ratings 4, none and 5 average to 4.5. With no
                    // ratings it gives 0.0 rather than NaN, which is what average returns for an
                    // empty list.
                    reviewsLoadedSubject.onNext(CourseReviews(page.comments, if (ratings.isEmpty()) 0.0 else ratings.average()))
                    // Commenters come in the same order as the comments, one for each entry.
                    commentersLoadedSubject.onNext(page.comments.map { it.owner })
                }, { loadErrorSubject.onNext(it) })
                .bindTo(exits)
    }

    companion object {
        const val REVIEWS_SHOWN = 3
    }
}
