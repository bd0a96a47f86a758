/*
 * Holds the state of the day-completion screen as PublishSubjects. The view pushes refresh, resume
 * and download requests into the input subjects, and results go out on the others. Every
 * subscription is tied to exits with bindTo. load() reads the course, lets CompletionPipelineStep
 * produce its days, then publishes the course and requests its classroom preview. downloadState
 * follows every status on downloadStatusSubject, and onDownloadAction uses it to choose between a
 * removal prompt and removing and downloading again.
 */
package co.welvotro.android.courses.viewmodel

import co.welvotro.android.analytics.mparticle.MParticleLogger
import co.welvotro.android.courses.model.Classroom
import co.welvotro.android.courses.model.Course
import co.welvotro.android.courses.model.CourseDayData
import co.welvotro.android.downloads.DownloadState
import co.welvotro.android.downloads.DownloadStatus
import co.welvotro.android.share.ShareTarget
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import unnamed.CourseDownloadRepository
import unnamed.CourseProgressRepository
import unnamed.CoursesRepository
import unnamed.bindTo

/**
 * The state of the screen shown when a course day is done: the course with its days as the
 * user's progress leaves them, its classroom, its download; the screen's requests as streams.
 */
class CourseCompletionViewModel(
        val courseId: String,
        val dayId: String,
        val coursesRepository: CoursesRepository,
        val progressRepository: CourseProgressRepository,
        val courseRemover: CourseDownloadRepository,
        val logger: MParticleLogger,
        val exits: Observable<Unit>) {

    /** A course and whether some of its days are still locked. */
    data class CourseWithMoreDaysLeftInfo(val course: Course, val hasMoreDaysLeft: Boolean)

    /**
     * Not assigned in this class; load() and saveComment() read it, so it must be set before those
     * reads or they throw UninitializedPropertyAccessException.
     */
    lateinit var course: Course
    lateinit var classroom: Classroom
    /** The course's days, once loaded. */
    var courseDays: List<CourseDayData>? = null
    /**
     * Gives an empty list while the days are still null.
     */
    val courseDayList: List<CourseDayData> get() = courseDays ?: emptyList()
    /**
     * Starts as Unknown until the first status arrives.
     */
    private var downloadState = DownloadState.Unknown

    val refreshSubject = PublishSubject.create<Unit>()
    val resumeSubject = PublishSubject.create<Unit>()
    val downloadRequests = PublishSubject.create<String>()
    val courseLoadedSubject = PublishSubject.create<Course>()
    val courseDaysSubject = PublishSubject.create<List<CourseDayData>>()
    val courseWithMoreDaysLeftSubject = PublishSubject.create<CourseWithMoreDaysLeftInfo>()
    val publisherImageSubject = PublishSubject.create<String>()
    val classroomSubject = PublishSubject.create<Classroom>()
    val completionSubject = PublishSubject.create<Boolean>()
    val downloadStatusSubject = PublishSubject.create<DownloadStatus>()
    val shareTargetSubject = PublishSubject.create<ShareTarget>()
    val confirmRemoveSubject = PublishSubject.create<Unit>()

    /**
     * The input subjects are wired at construction, so pushes into them work as soon as the object
     * exists.
     */
    init {
        refreshSubject.subscribe { load() }.bindTo(exits)
        resumeSubject.subscribe { checkDownload() }.bindTo(exits)
        downloadRequests.subscribe { startDownload() }.bindTo(exits)
        // Any status emitted on this subject updates downloadState, so onDownloadAction always
        // sees the latest one.
        downloadStatusSubject.subscribe { downloadState = it.state }.bindTo(exits)
        // Observes this course's download status on the main thread for as long as exits allows.
        courseRemover.observeStatus(courseId).observeOn(AndroidSchedulers.mainThread())
                .subscribe(DownloadStatusForwarder(this), DownloadStatusObserveErrorHandler(this)).bindTo(exits)
    }

    /** Reads the course, its days by the user's progress, then its classroom. */
    fun load() {
        // The first observeOn makes the pipeline step start on the main thread; the second brings
        // its results back there after any thread switch inside it.
        coursesRepository.getCourse(courseId)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(CompletionPipelineStep(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ days ->
                    courseDays = days
                    // course is read only after the pipeline step, so it has to be set by then.
                    courseLoadedSubject.onNext(course)
                    // The classroom preview is requested only after the days load; the nested
                    // subscription is also tied to exits.
                    coursesRepository.getClassroomPreview(course.courseMeta)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(ClassroomPreviewConsumer(this), CourseClassroomErrorHandler)
                            .bindTo(exits)
                }, CoursesFetchErrorHandler)
                .bindTo(exits)
    }

    private fun checkDownload() {
        // Three callbacks: statuses are forwarded, errors go to DownloadCheckErrorHandler, and
        // completion runs ResetDownloadStateTask.
        courseRemover.checkStatus(courseId).observeOn(AndroidSchedulers.mainThread())
                .subscribe(DownloadStatusForwarder(this), DownloadCheckErrorHandler, ResetDownloadStateTask(this))
                .bindTo(exits)
    }

    /** A completed download: ask to remove it; a failed one: remove it and download again. */
    fun onDownloadAction() {
        // Only Failed takes the remove-then-download path; Unknown and every other state ask for
        // removal confirmation instead.
        if (downloadState == DownloadState.Failed) {
            // StartDownloadTask runs once the removal completes.
            courseRemover.remove(courseId).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(StartDownloadTask(this), DeletePlayableErrorHandler).bindTo(exits)
        } else {
            confirmRemoveSubject.onNext(Unit)
        }
    }

    fun startDownload() {
        // Completion does nothing here; only failures are handled, by DownloadFailureHandler.
        courseRemover.download(courseId).observeOn(AndroidSchedulers.mainThread())
                .subscribe(NoOpRunnable, DownloadFailureHandler(this)).bindTo(exits)
    }

    fun share() {
        coursesRepository.getShareTarget(courseId).observeOn(AndroidSchedulers.mainThread())
                .subscribe(ShareTargetForwarder(this), ShareTargetErrorHandler).bindTo(exits)
    }

    /** Posts the user's comment to the course's classroom. */
    fun saveComment(message: String) {
        // Reads course, so a comment can only be saved after a load has set it.
        coursesRepository.postClassroomComment(course.courseMeta, message)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CompletionFlagSetter(this), CommentSaveErrorHandler(this))
                .bindTo(exits)
    }
}
