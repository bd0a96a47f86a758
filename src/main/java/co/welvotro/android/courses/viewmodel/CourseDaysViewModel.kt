/*
 * Holds the course days screen's state and turns its actions into events on public subjects that
 * the screen subscribes to. Construction only subscribes to reloads, download status and saved
 * comments, so nothing loads until reloadSubject emits or load is called. Each load reads the
 * course and the download status. onCourse then sets course and subscribed, reads progress once
 * and shares it between the auto-play consumer, the poll check and the day-list builder, and reads
 * the classroom preview. The click, play and comment methods read the fields these loads set, and
 * they return early until a course has arrived.
 */
package co.welvotro.android.courses.viewmodel

import co.welvotro.android.analytics.mparticle.MParticleLogger
import co.welvotro.android.courses.model.Classroom
import co.welvotro.android.courses.model.ClassroomWithCommentEntryId
import co.welvotro.android.courses.model.Course
import co.welvotro.android.courses.model.CourseAndSelectedCourseDayId
import co.welvotro.android.courses.model.CourseDayAccess
import co.welvotro.android.courses.model.CourseDayData
import co.welvotro.android.courses.model.CourseMeta
import co.welvotro.android.courses.model.CoursePurchaseTier
import co.welvotro.android.courses.model.CourseProgress
import co.welvotro.android.downloads.DownloadState
import co.welvotro.android.downloads.DownloadStatus
import co.welvotro.android.share.ShareTarget
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import unnamed.AutoPlaySettings
import unnamed.ClassroomPreferences
import unnamed.CourseDayDataLoader
import unnamed.CourseDownloadRepository
import unnamed.CourseProgressRepository
import unnamed.CoursesRepository
import unnamed.MelchiorPurchaseRepository
import unnamed.ShareOption
import unnamed.bindTo

/**
 * The days screen's state: a course, its days open or locked by the user's progress and purchase,
 * its classroom, its download; the screen's requests as streams. Loads again at each reload.
 */
class CourseDaysViewModel(
        val courseId: String,
        val coursesRepository: CoursesRepository,
        val progressRepository: CourseProgressRepository,
        val downloads: CourseDownloadRepository,
        val melchiorPurchaseRepository: MelchiorPurchaseRepository,
        val autoPlaySettings: AutoPlaySettings,
        val classroomPreferences: ClassroomPreferences,
        val courseTracker: MParticleLogger,
        val exits: Observable<Unit>) {

    /** A course, the progress read now, and the current day before it, which has a poll. */
    class CourseWithProgressAndPreviousDayId(val course: Course, val progress: CourseProgress, val previousDayId: String)

    /**
     * Replaced on every load by onCourse. While it is null, onDayClicked, playCurrentDay,
     * saveComment and the commentSaved handler do nothing.
     */
    var course: Course? = null
    var classroom: Classroom? = null
    var classroomBarShown = false
    /** Whether the user may take the course (free, or premium). */
    var subscribed = false
    /**
     * The current day from the previous progress read. It is null before the first read, so the
     * first load never starts a poll.
     */
    private var currentDayId: String? = null
    /**
     * The last state pushed through downloadStatus. It starts as Unknown, so a press on the
     * download button before any status arrives starts a download.
     */
    private var downloadState = DownloadState.Unknown

    /**
     * Each emission runs a full load, including a new classroom read and a new download check.
     */
    val reloadSubject = PublishSubject.create<Unit>()
    val brandColorSubject = PublishSubject.create<String>()
    val commentEntrySubject = PublishSubject.create<ClassroomWithCommentEntryId>()
    val firstDayReached = PublishSubject.create<CourseMeta>()
    val classroomUpdates = PublishSubject.create<Classroom>()
    val showClassroomBar = PublishSubject.create<Unit>()
    val showClassroomProgress = PublishSubject.create<Unit>()
    val commentSaved = PublishSubject.create<Boolean>()
    val downloadStatus = PublishSubject.create<DownloadStatus>()
    val courseDaySelected = PublishSubject.create<CourseAndSelectedCourseDayId>()
    val shareTargets = PublishSubject.create<ShareTarget>()
    val courseLoaded = PublishSubject.create<Course>()
    val courseDays = PublishSubject.create<List<CourseDayData>>()
    val lockedDayPrompt = PublishSubject.create<Unit>()
    val purchaseRequests = PublishSubject.create<CourseMeta>()
    val pollStarts = PublishSubject.create<CourseWithProgressAndPreviousDayId>()
    val confirmRemove = PublishSubject.create<Unit>()

    init {
        reloadSubject.subscribe { load() }.bindTo(exits)
        downloadStatus.subscribe { downloadState = it.state }.bindTo(exits)
        // Only a true value rereads the classroom, and only once a course has loaded. A false
        // value (presumably a failed save) changes nothing here.
        commentSaved.filter { it }.subscribe { course?.let { loadClassroom(it.courseMeta) } }.bindTo(exits)
        // The ongoing status stream for this course is moved to the main thread before it reaches
        // the consumer built with this view model.
        downloads.observeStatus(courseId).observeOn(AndroidSchedulers.mainThread())
                .subscribe(DownloadStatusConsumer(this), DownloadStatusErrorLogger(this)).bindTo(exits)
    }

    /**
     * Reads by courseId, not by the given course. A failed read does not end the chain:
     * onErrorReturn swaps the error for the value CourseDaysProgressMapper builds from the course.
     */
    private fun progress(course: Course): Single<CourseProgress> =
            progressRepository.getCourseProgress(courseId).toSingle().onErrorReturn(CourseDaysProgressMapper(course))

    /** Reads the course, the user's progress and purchase, its classroom and its download. */
    fun load() {
        coursesRepository.getCourse(courseId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onCourse(it) }, CourseDaysFetchErrorLogger)
                .bindTo(exits)
        downloads.checkStatus(courseId).observeOn(AndroidSchedulers.mainThread())
                .subscribe(DownloadStatusConsumer(this), DownloadCheckErrorHandler, DownloadUnknownStateRunnable(this))
                .bindTo(exits)
    }

    private fun onCourse(course: Course) {
        this.course = course
        // Single.fromCallable has no scheduler here, so it runs at once on the calling thread.
        // subscribed is therefore set before the progress answer below reads !subscribed.
        Single.fromCallable { course.courseMeta.purchaseTier == CoursePurchaseTier.INSIGHT_FREE_COURSE || melchiorPurchaseRepository.isPremium() }
                .subscribe({ subscribed = it }, PurchaseInfoErrorLogger)
        courseLoaded.onNext(course)
        // cache lets the three subscribers below share one progress request. Without it, each
        // subscribe would call the repository again.
        val progress = progress(course).cache()
        progress.subscribe(AutoPlayFirstDayConsumer(this, course)).bindTo(exits)
        progress.subscribe({ onProgress(course, it) }, CourseRestartErrorLogger).bindTo(exits)
        progress.flatMap { CourseDayDataLoader.loadCourseDayData(course, it, !subscribed) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ courseDays.onNext(it) }, CourseDaysBuildErrorLogger)
                .bindTo(exits)
        loadClassroom(course.courseMeta)
    }

    /** The current day moved on since the last load: the poll of the day before, if it has one. */
    private fun onProgress(course: Course, progress: CourseProgress) {
        // Example: the previous load saw day d3 and this progress says d4. If d3 has a question,
        // pollStarts emits with d3. The same day again, or a first load, emits nothing.
        val previous = currentDayId
        currentDayId = progress.currentDayId
        if (previous != null && previous != progress.currentDayId && course.courseDays.first { it.id == previous }.question != null) {
            pollStarts.onNext(CourseWithProgressAndPreviousDayId(course, progress, previous))
        }
    }

    private fun loadClassroom(meta: CourseMeta) {
        coursesRepository.getClassroomPreview(meta)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CourseDaysClassroomPreviewConsumer(this, meta), ClassroomBuildErrorLogger)
                .bindTo(exits)
    }

    /** An open day plays; a locked one asks for the purchase, or says it is not open yet. */
    fun onDayClicked(day: CourseDayData) {
        val course = course ?: return
        when {
            // The order matters. A locked day asks for the purchase when the course may not be
            // taken. Only when it may be taken does a locked day show the not-open prompt instead.
            day.courseDayAccess == CourseDayAccess.LOCKED && !subscribed -> purchaseRequests.onNext(course.courseMeta)
            day.courseDayAccess == CourseDayAccess.LOCKED -> lockedDayPrompt.onNext(Unit)
            else -> courseDaySelected.onNext(CourseAndSelectedCourseDayId(course, day.courseDay.id))
        }
    }

    /** Plays the user's current day, once the course may be taken. */
    fun playCurrentDay() {
        val course = course ?: return
        // Without the right to take the course, it asks for the purchase instead of reading
        // progress.
        if (!subscribed) {
            purchaseRequests.onNext(course.courseMeta)
            return
        }
        // Reads progress afresh on each press rather than reusing the copy cached at load.
        progress(course).subscribe(NextCourseDayPublisher(course, this)).bindTo(exits)
    }

    /** Posts the user's comment to the classroom, for the current day. */
    fun saveComment(message: String) {
        val course = course ?: return
        // The progress indicator is shown before the post is sent.
        showClassroomProgress.onNext(Unit)
        // The day given with the comment is the one from the last progress read, or the course's
        // first day if no progress has been read yet.
        coursesRepository.postClassroomComment(course.courseMeta, message)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CourseSelectionRunnable(this, course, currentDayId ?: course.courseDays.first().id), CourseDaysCommentSaveErrorHandler(this))
                .bindTo(exits)
    }

    /** The download button: download, ask to remove a download, or download again after a failure. */
    fun onDownloadAction() {
        // Downloading is ignored, so repeated presses while a download runs send nothing.
        when (downloadState) {
            DownloadState.Unknown, DownloadState.NotDownloaded -> startDownload()
            DownloadState.Completed, DownloadState.Downloaded -> confirmRemove.onNext(Unit)
            // A failed download is removed first. StartDownloadRunnable runs only when the removal
            // completes.
            DownloadState.Failed -> downloads.remove(courseId).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(StartDownloadRunnable(this), DeletePlayableErrorHandler).bindTo(exits)
            DownloadState.Downloading -> Unit
        }
    }

    fun startDownload() {
        downloads.download(courseId).observeOn(AndroidSchedulers.mainThread())
                .subscribe(NoOpRunnable, DownloadFailedConsumer(this)).bindTo(exits)
    }

    /**
     * A completed removal goes to DownloadUnknownStateRunnable, the same handler that load passes
     * for the end of checkStatus.
     */
    fun removeDownload() {
        downloads.remove(courseId).observeOn(AndroidSchedulers.mainThread())
                .subscribe(DownloadUnknownStateRunnable(this), DeletePlayableErrorHandler).bindTo(exits)
    }

    fun share() {
        coursesRepository.getShareTarget(courseId).observeOn(AndroidSchedulers.mainThread())
                .subscribe(ShareTargetConsumer(this, ShareOption.COURSE), ShareTargetErrorHandler).bindTo(exits)
    }
}
