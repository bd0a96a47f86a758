/*
 * Drives the screen shown after a course day. onCreate checks the course and day ids from the
 * intent and builds the view model, and initUi connects each button and the classroom view to it
 * and each view model subject back to the views. Clicks go to small handler objects or view model
 * methods that emit on the view model's subjects; the activity reacts to those emissions by
 * updating views, showing a dialog or sheet, or opening another screen. Every subscription is
 * bound to exits, the first load comes from the refresh at the end of initUi, and each onResume is
 * forwarded through resumesSubject.
 */
package co.welvotro.android.courses.view.completion

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.welvotro.android.analytics.mparticle.MParticleLogger
import co.welvotro.android.courses.view.classroom.ClassroomEnterCommentActivity
import co.welvotro.android.courses.view.classroom.ClassroomView
import co.welvotro.android.courses.view.comments.CourseReviewsActivity
import co.welvotro.android.courses.view.days.CourseDaysActivity
import co.welvotro.android.courses.viewmodel.CourseCompletionViewModel
import co.welvotro.android.ui.module.view.InsightDownloadButton
import co.welvotro.timer.ui.activity.BaseActivity
import com.bumptech.glide.Glide
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import unnamed.CourseDownloadRepository
import unnamed.CourseLauncher
import unnamed.CourseProgressRepository
import unnamed.CoursesRepository
import unnamed.LoggedInUserRepository
import unnamed.Logger2
import unnamed.R
import unnamed.ShareBottomSheet
import unnamed.ShareOption
import unnamed.bindTo
import unnamed.clicks
import unnamed.makeSnackbar

/**
 * Shown when a course day is done: the course's days as they are now (more to come, or the course
 * finished, which asks for a review), its classroom, its download and share.
 */
class CourseCompletionActivity : BaseActivity() {

    @Inject lateinit var coursesRepository: CoursesRepository
    @Inject lateinit var courseProgressRepository: CourseProgressRepository
    @Inject lateinit var courseDownloadRepository: CourseDownloadRepository
    @Inject lateinit var courseLogger: MParticleLogger
    @Inject lateinit var userRepository: LoggedInUserRepository

    /**
     * Set only when both ids are present; the handlers read it, so none may run before onCreate
     * builds it.
     */
    lateinit var viewModel: CourseCompletionViewModel
    lateinit var courseToolbarDownloadButton: InsightDownloadButton
    /**
     * Holds the remove confirmation so that a new one, or onDestroy, can dismiss it.
     */
    var dialog: Dialog? = null
    private val resumesSubject = PublishSubject.create<Unit>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.it_ui_activity_course_completion)
        val courseId = intent.getStringExtra(BK_COURSE_ID)
        val dayId = intent.getStringExtra(BK_COURSE_DAY_ID)
        // On a missing or empty id the screen closes before the view model exists and initUi never
        // runs, so no subscriptions are made.
        if (courseId.isNullOrEmpty() || dayId.isNullOrEmpty()) {
            Logger2.e("Try to open course completion, but the course or day id was not valid")
            onBackPressed()
            return
        }
        viewModel = CourseCompletionViewModel(courseId, dayId, coursesRepository, courseProgressRepository,
                courseDownloadRepository, courseLogger, exits)
        initUi()
    }

    private fun initUi() {
        courseToolbarDownloadButton = findViewById<InsightDownloadButton>(R.id.courseToolbarDownloadButton)!!
        val refreshLayout = findViewById<SwipeRefreshLayout>(R.id.courseCompletionRefreshLayout)!!
        val classroomView = findViewById<ClassroomView>(R.id.courseCompletionClassroomView)!!
        // Stays null when no user is signed in.
        classroomView.userId = userRepository.getLoggedInUser()?.user?.id
        val shareClickLogger = ShareClickLogger(this)
        val daysClickHandler = DaysClickHandler(this)
        val downloadButtonHandler = DownloadButtonHandler(this)
        val continueClickHandler = ContinueClickHandler(this)
        val resumeHandler = ResumeHandler(this)
        // share() lets the logger and the share request below use one click stream instead of each
        // subscribing to it separately.
        val shareClicks = findViewById<View>(R.id.courseCompletionShareButton)!!.clicks().share()

        shareClicks.map { ShareOption.COURSE.ordinal }.subscribe { shareClickLogger(it) }.bindTo(exits)
        shareClicks.subscribe { viewModel.share() }.bindTo(exits)
        findViewById<View>(R.id.courseCompletionDaysButton)!!.clicks().map { Unit }
                .subscribe { daysClickHandler(it) }.bindTo(exits)
        courseToolbarDownloadButton.clicks().map { Unit }.subscribe { downloadButtonHandler(it) }.bindTo(exits)
        findViewById<View>(R.id.courseCompletionContinueButton)!!.clicks().map { Unit }
                .subscribe { continueClickHandler(it) }.bindTo(exits)
        val refresh = RefreshHandler(this)
        refreshLayout.setOnRefreshListener { refresh(Unit) }
        resumesSubject.subscribe { resumeHandler(it) }.bindTo(exits)
        classroomView.commentClicks.subscribe {
            // parseColor throws IllegalArgumentException on a color string it cannot parse; the
            // entered comment comes back through onActivityResult under
            // ENTER_COMMENT_REQUEST_CODE.
            startActivityForResult(ClassroomEnterCommentActivity.newIntent(this, android.graphics.Color.parseColor(viewModel.course.courseMeta.brandHexColor)), ENTER_COMMENT_REQUEST_CODE)
        }.bindTo(exits)

        viewModel.courseLoadedSubject.subscribe { course ->
            refreshLayout.isRefreshing = false
            // first throws NoSuchElementException if the loaded course has no day with this
            // screen's day id.
            val day = course.courseDays.first { it.id == viewModel.dayId }
            findViewById<TextView>(R.id.courseCompletionTitleTextView)!!.text =
                    getString(R.string.course_completion_title, day.index, course.courseMeta.title)
        }.bindTo(exits)
        viewModel.publisherImageSubject.subscribe {
            Glide.with(this).load(it).into(findViewById<ImageView>(R.id.courseCompletionPublisherImageView)!!)
        }.bindTo(exits)
        viewModel.classroomSubject.subscribe { classroomView.bind(it) }.bindTo(exits)
        viewModel.downloadStatusSubject.subscribe { courseToolbarDownloadButton.updateStatus(it) }.bindTo(exits)
        viewModel.shareTargetSubject.subscribe { ShareBottomSheet.newInstance(it, false).show(supportFragmentManager, "share") }.bindTo(exits)
        viewModel.confirmRemoveSubject.subscribe { showConfirmRemoveDialog() }.bindTo(exits)
        viewModel.completionSubject.subscribe {
            // true shows the saved-comment message, false the failure message.
            makeSnackbar(this, refreshLayout, getString(if (it) R.string.course_comment_success else R.string.course_comment_failed)).show()
        }.bindTo(exits)
        viewModel.courseDaysSubject.subscribe {
            startActivity(Intent(this, CourseDaysActivity::class.java).putExtra(CourseLauncher.EXTRA_COURSE_ID, viewModel.courseId))
        }.bindTo(exits)
        viewModel.courseWithMoreDaysLeftSubject.subscribe {
            // While days remain locked the screen just finishes; otherwise the course is done and
            // the reviews screen opens for its id.
            if (it.hasMoreDaysLeft) {
                finish()
            } else {
                startActivity(Intent(this, CourseReviewsActivity::class.java).putExtra(BK_COURSE_ID, it.course.courseMeta.id))
            }
        }.bindTo(exits)

        // Called last, so every subscription above already exists when the view model starts
        // loading.
        refresh(Unit)
    }

    override fun onResume() {
        super.onResume()
        // Before initUi has run, resumesSubject has no subscribers and the event is dropped.
        resumesSubject.onNext(Unit)
    }

    override fun onDestroy() {
        // Dismissing before destruction keeps the dialog from outliving the activity's window.
        dialog?.dismiss()
        dialog = null
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val comment = data?.getStringExtra(ClassroomEnterCommentActivity.EXTRA_COMMENT)
        // All three must hold; a cancelled result or one without a comment saves nothing.
        if (requestCode == ENTER_COMMENT_REQUEST_CODE && resultCode == Activity.RESULT_OK && comment != null) {
            viewModel.saveComment(comment)
        }
    }

    private fun showConfirmRemoveDialog() {
        // Only one confirmation is kept; a second request replaces the first.
        dialog?.dismiss()
        val onConfirm = RemoveConfirmedHandler(this)
        dialog = AlertDialog.Builder(this)
                .setTitle(R.string.course_remove_title)
                .setMessage(R.string.course_remove_message)
                .setPositiveButton(R.string.course_remove) { d, which -> onConfirm(d, which) }
                .setNegativeButton(R.string.course_add_review_cancel, null)
                .show()
    }

    companion object {
        private const val BK_COURSE_ID = "BK_COURSE_ID"
        private const val BK_COURSE_DAY_ID = "BK_COURSE_DAY_ID"
        /**
         * Same value as CourseDaysActivity's code; each screen only receives results of activities
         * it started itself.
         */
        private const val ENTER_COMMENT_REQUEST_CODE = 14
    }
}
