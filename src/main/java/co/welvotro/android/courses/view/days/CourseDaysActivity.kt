/*
 * Runs the course days screen. onCreate validates the course id and builds CourseDaysViewModel,
 * and initUi wires the buttons, the day list and the classroom view into it and subscribes a
 * handler object or view update to each of its streams, all bound to exits. A day tap is passed to
 * the view model's onDayClicked, and the screen opens the player, a locked-day prompt, the paywall
 * or a poll when the view model's streams call for it. Opening a poll or the paywall can be put
 * off with the setPending methods and is then done at the next onResume, before the resume event
 * is sent. One dialog field is shared by the three dialogs, each dismissing the one before.
 */
package co.welvotro.android.courses.view.days

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.welvotro.android.analytics.mparticle.MParticleLogger
import co.welvotro.android.courses.model.ClassroomWithCommentEntryId
import co.welvotro.android.courses.model.Course
import co.welvotro.android.courses.model.CourseDayAccess
import co.welvotro.android.courses.model.CourseDayData
import co.welvotro.android.courses.model.CourseMeta
import co.welvotro.android.courses.view.classroom.ClassroomEnterCommentActivity
import co.welvotro.android.courses.view.classroom.ClassroomView
import co.welvotro.android.courses.view.polls.CoursePollActivity
import co.welvotro.android.courses.viewmodel.CourseDaysViewModel
import co.welvotro.android.premium.model.PremiumPlanPage
import co.welvotro.android.premium.view.PremiumPlanActivity
import co.welvotro.android.ui.module.view.InsightDownloadButton
import co.welvotro.timer.ui.activity.BaseActivity
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import unnamed.AutoPlaySettings
import unnamed.ClassroomPreferences
import unnamed.CourseDownloadRepository
import unnamed.CourseLauncher
import unnamed.CourseProgressRepository
import unnamed.CoursesRepository
import unnamed.DialogFactory
import unnamed.LoggedInUserRepository
import unnamed.Logger2
import unnamed.MelchiorPurchaseRepository
import unnamed.R
import unnamed.ShareBottomSheet
import unnamed.bindTo
import unnamed.clicks

/**
 * A course's days: each open day plays, a locked one says so or, for a course the user may not
 * take, opens the paywall; the course's classroom, its download and share; a day's poll once the
 * day after it became current.
 */
class CourseDaysActivity : BaseActivity() {

    @Inject lateinit var coursesRepository: CoursesRepository
    @Inject lateinit var courseProgressRepository: CourseProgressRepository
    @Inject lateinit var courseDownloadRepository: CourseDownloadRepository
    @Inject lateinit var melchiorPurchaseRepository: MelchiorPurchaseRepository
    @Inject lateinit var autoPlaySettings: AutoPlaySettings
    @Inject lateinit var classroomPreferences: ClassroomPreferences
    @Inject lateinit var courseTracker: MParticleLogger
    @Inject lateinit var userRepository: LoggedInUserRepository

    lateinit var courseDaysViewModel: CourseDaysViewModel
    /**
     * Created with the activity and set on the list in initUi; its days setter redraws all rows.
     */
    private val adapter = DaysAdapter()
    /**
     * A poll waiting for the next onResume; like pendingPurchase, only the latest one set is kept.
     */
    private var pendingStartPoll: CourseDaysViewModel.CourseWithProgressAndPreviousDayId? = null
    private var pendingPurchase: CourseMeta? = null
    private var dialog: AlertDialog? = null
    private val resumesSubject = PublishSubject.create<Unit>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.it_ui_activity_course_days)
        val courseId = intent.getStringExtra(CourseLauncher.EXTRA_COURSE_ID)
        if (courseId.isNullOrEmpty()) {
            Logger2.e("Try to open course days, but the course id was not valid")
            onBackPressed()
            return
        }
        courseDaysViewModel = CourseDaysViewModel(courseId, coursesRepository, courseProgressRepository, courseDownloadRepository,
                melchiorPurchaseRepository, autoPlaySettings, classroomPreferences, courseTracker, exits)
        initUi()
    }

    private fun initUi() {
        val viewModel = courseDaysViewModel
        val list = findViewById<RecyclerView>(R.id.courseDaysRecyclerView)!!
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        val classroomView = findViewById<ClassroomView>(R.id.courseDaysClassroomView)!!
        // With no signed-in user the id stays null, which the classroom's MINE sort compares
        // comment owners against.
        classroomView.userId = userRepository.getLoggedInUser()?.user?.id
        val downloadButton = findViewById<InsightDownloadButton>(R.id.courseDaysDownloadButton)!!

        findViewById<View>(R.id.courseDaysBackButton)!!.clicks().map { Unit }.subscribe(BackPressHandler(this)).bindTo(exits)
        findViewById<View>(R.id.courseDaysPlayButton)!!.clicks().subscribe { viewModel.playCurrentDay() }.bindTo(exits)
        findViewById<View>(R.id.courseDaysShareButton)!!.clicks().subscribe { viewModel.share() }.bindTo(exits)
        downloadButton.clicks().subscribe { viewModel.onDownloadAction() }.bindTo(exits)

        viewModel.courseLoaded.subscribe { findViewById<TextView>(R.id.courseDaysTitleTextView)!!.text = it.courseMeta.title }.bindTo(exits)
        viewModel.courseDays.subscribe { adapter.days = it }.bindTo(exits)
        viewModel.downloadStatus.subscribe { downloadButton.updateStatus(it) }.bindTo(exits)
        // Unlike the completion screen, the sheet gets the view model's subscribed flag.
        viewModel.shareTargets.subscribe { ShareBottomSheet.newInstance(it, viewModel.subscribed).show(supportFragmentManager, "share") }.bindTo(exits)
        viewModel.classroomUpdates.subscribe { classroomView.bind(it) }.bindTo(exits)
        viewModel.showClassroomBar.subscribe(ShowClassroomSheetAfterDelay(this)).bindTo(exits)
        viewModel.showClassroomProgress.subscribe(ShowClassroomProgressHandler(this)).bindTo(exits)
        viewModel.commentSaved.subscribe(CommentResultHandler(this)).bindTo(exits)
        viewModel.brandColorSubject.subscribe(CommentEntryHandler(this)).bindTo(exits)
        viewModel.commentEntrySubject.subscribe(ClassroomRepliesHandler(this)).bindTo(exits)
        // Two subscriptions react to each selected day; the second receives it mapped to Unit.
        viewModel.courseDaySelected.subscribe(PlayerStartHandler(this)).bindTo(exits)
        viewModel.courseDaySelected.map { Unit }.subscribe(CollapseClassroomHandler(this)).bindTo(exits)
        viewModel.pollStarts.subscribe(PollStartHandler(this)).bindTo(exits)
        viewModel.purchaseRequests.subscribe(PurchaseHandler(this)).bindTo(exits)
        viewModel.lockedDayPrompt.subscribe(LockedDayPromptHandler(this)).bindTo(exits)
        viewModel.confirmRemove.subscribe(ConfirmRemoveHandler(this)).bindTo(exits)
        classroomView.commentClicks.subscribe(BrandColorHandler(this)).bindTo(exits)
        classroomView.commentEntryIdClicks.subscribe(CommentEntryIdHandler(this)).bindTo(exits)
        resumesSubject.subscribe(ReloadHandler(this)).bindTo(exits)
    }

    override fun onResume() {
        super.onResume()
        // onCreate may have returned early without a view model; then nothing pending is started
        // and no resume is sent.
        if (!::courseDaysViewModel.isInitialized) return
        // Cleared before acting, so the poll starts once even if starting it leads straight to
        // another onResume.
        pendingStartPoll?.let { pendingStartPoll = null; startPollFor(it) }
        pendingPurchase?.let { pendingPurchase = null; showPurchaseSubscriptionFor(it) }
        // Reaches ReloadHandler through the subscription made in initUi.
        resumesSubject.onNext(Unit)
    }

    override fun onDestroy() {
        // Dismissed before destruction so the shared dialog does not outlive the window.
        dialog?.dismiss()
        dialog = null
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val comment = data?.getStringExtra(ClassroomEnterCommentActivity.EXTRA_COMMENT)
        // Only a successful result carrying a comment is saved; a cancel or a missing extra is
        // ignored.
        if (requestCode == ENTER_COMMENT_REQUEST_CODE && resultCode == Activity.RESULT_OK && comment != null) {
            courseDaysViewModel.saveComment(comment)
        }
    }

    /** Whether the screen is in front, so that it may open another now. */
    fun isActiveOf(): Boolean = lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)

    fun startPollFor(it: CourseDaysViewModel.CourseWithProgressAndPreviousDayId) {
        // Opens the poll for the course with its image url and previousDayId.
        startActivity(CoursePollActivity.getIntent(this, it.course.courseMeta.id, it.course.courseMeta.imageUrl, it.previousDayId))
    }

    fun setPendingStartPoll(it: CourseDaysViewModel.CourseWithProgressAndPreviousDayId) {
        // Overwrites any earlier pending poll; onResume starts it and then clears it.
        pendingStartPoll = it
    }

    fun showPurchaseSubscriptionFor(it: CourseMeta) {
        // Opens the all-courses plan page, passing the course id, title, day count and publisher
        // id and name.
        startActivity(PremiumPlanActivity.getIntent(context = this, premiumPlanPage = PremiumPlanPage.AccessToAllCoursesPage,
                courseId = it.id, courseTitle = it.title, courseDays = it.dayCount,
                coursePublisherId = it.publisher.id, coursePublisherName = it.publisher.name))
    }

    fun setPendingStartPurchaseBalanceDialog(it: CourseMeta) {
        // Stores the course meta that the next onResume hands to showPurchaseSubscriptionFor,
        // replacing any earlier one.
        pendingPurchase = it
    }

    /** The old player plays a course day (opened by name). */
    fun startPlayer(course: Course, courseDayId: String) {
        // Targets the player by a class name string, so a missing player class fails only at
        // launch with ActivityNotFoundException; the course day id is the playable and the course
        // is its parent.
        startActivity(Intent().setClassName(this, PLAYER_SCREEN)
                .putExtra("EXTRA_PLAYABLE_ID", courseDayId)
                .putExtra("EXTRA_PLAYABLE_TYPE", "CourseDay")
                .putExtra("EXTRA_PLAYABLE_PARENT_ID", course.courseMeta.id)
                .putExtra("EXTRA_PLAYABLE_PARENT_TITLE", course.courseMeta.title)
                .putExtra("EXTRA_MEDIA_IMAGE", course.courseMeta.imageUrl))
    }

    /** Shows the comment opened from the classroom, with its writer. */
    fun addClassroomRepliesFragment(it: ClassroomWithCommentEntryId) {
        // An id no longer among the preview comments returns without touching the current dialog.
        val comment = it.classroom.preview.comments.firstOrNull { c -> c.id == it.commentEntryId } ?: return
        // Dismissed first because all three dialogs share this field.
        dialog?.dismiss()
        dialog = AlertDialog.Builder(this).setTitle(comment.owner.name).setMessage(comment.message)
                .setPositiveButton(android.R.string.ok, null).show()
    }

    fun showConfirmRemoveDialog() {
        dialog?.dismiss()
        // Confirming calls removeDownload; apply shows the dialog and still returns it to be
        // stored.
        dialog = DialogFactory.createConfirmRemoveDialog(this) { courseDaysViewModel.removeDownload() }.apply { show() }
    }

    fun showLockedDayPromptDialog() {
        dialog?.dismiss()
        // Carries no action; OK only closes it.
        dialog = AlertDialog.Builder(this).setTitle(R.string.course_day_locked_title).setMessage(R.string.course_day_locked_message)
                .setPositiveButton(android.R.string.ok, null).show()
    }

    private inner class DaysAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Every new list redraws all rows, with no per-row diff.
         */
        var days: List<CourseDayData> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val day = days[position]
            (holder.itemView as TextView).text = getString(
                    if (day.courseDayAccess == CourseDayAccess.LOCKED) R.string.course_day_locked else R.string.course_day,
                    day.courseDay.index, day.courseDay.title)
            // A tap on any day, locked or not, is passed to onDayClicked with that day's data.
            holder.itemView.setOnClickListener { courseDaysViewModel.onDayClicked(day) }
        }

        override fun getItemCount() = days.size
    }

    companion object {
        /** The request code under which the enter-comment screen hands back its comment. */
        const val ENTER_COMMENT_REQUEST_CODE = 14
        private const val PLAYER_SCREEN = "co.welvotro.android.player.PlayerActivity"
    }
}
