/*
 * Shows a course poll screen: it reads a course id, a background image URL and a course day id
 * from the launching intent, builds a CoursePollViewModel, and wires that view model to the views.
 * User input flows in as click streams that call view-model methods: overflow, download, forward,
 * and option picks from the adapter. View-model streams flow back, mostly switched to the main
 * thread, to set texts, visibility, enabled state and the answer list, or to finish, go back or
 * open the share sheet. onCreate must inflate the layout and inject dependencies before initUi,
 * because initUi uses the injected repository and the layout's views. getIntent builds the launch
 * intent with the extras onCreate reads.
 */
package co.welvotro.android.courses.view.polls

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import co.welvotro.android.BaseUiApp
import co.welvotro.android.courses.model.CourseDayQuestionWithAnswer
import co.welvotro.android.share.ShareTarget
import co.welvotro.timer.ui.activity.BaseActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.target.Target

import io.reactivex.android.schedulers.AndroidSchedulers

import java.text.DecimalFormat

import javax.inject.Inject

import jp.wasabeef.glide.transformations.BlurTransformation

import kotlinx.android.synthetic.main.it_ui_activity_course_poll.*

import unnamed.ActivityManager
import unnamed.CourseLauncher
import unnamed.CoursePollAdapter
import unnamed.CoursePollViewModel
import unnamed.CoursesRepository
import unnamed.DeviceUtils
import unnamed.DialogFactory
import unnamed.Logger2
import unnamed.R
import unnamed.ShareBottomSheet
import unnamed.SpaceItemDecoration
import unnamed.applicationComponent
import unnamed.applyCloseTransition
import unnamed.bindTo
import unnamed.clicks
import unnamed.lightStatusBar
import unnamed.makeLinks
import unnamed.setPercentFromResource

class CoursePollActivity : BaseActivity() {

    @Inject lateinit var coursesRepository: CoursesRepository
    @Inject lateinit var courseLauncher: CourseLauncher
    /**
     * Assigned only in initUi, so if onCreate returns early because the course id is missing, this
     * and coursePollAdapter stay uninitialized and any access would throw.
     */
    internal lateinit var coursePollViewModel: CoursePollViewModel
    internal lateinit var coursePollAdapter: CoursePollAdapter
    /**
     * Holds the confirm-remove dialog currently shown, so a new one can replace it and onDestroy
     * can dismiss it.
     */
    internal var alertDialog: AlertDialog? = null
    /**
     * Groups digits in threes for the response count, e.g. 1234567 becomes "1,234,567" with comma
     * grouping; the separator follows the default locale.
     */
    internal val decimalFormat = DecimalFormat("###,###,###")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.window?.let {
            lightStatusBar(it)
        }
        // Tablets may rotate freely; every other device is held in portrait.
        requestedOrientation =
            if (DeviceUtils.isTablet(this)) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.it_ui_activity_course_poll)
        // Runs after setContentView because updateLayout touches the guideline views in the
        // inflated layout.
        updateLayout(resources.configuration)
        (application as BaseUiApp).applicationComponent.inject(this)
        coursePollQuestionTextView.makeLinks()

        val courseId = intent.getStringExtra(BK_COURSE_ID)
        val backgroundImageUrl = intent.getStringExtra(BK_BACKGROUND_IMAGE_URL)
        val courseDayId = intent.getStringExtra(BK_COURSE_DAY_ID)
        // A null or empty course id ends the screen before initUi, so no view model or
        // subscriptions are created.
        if (courseId.isNullOrEmpty()) {
            Logger2.e("Try to get course details, but the course id was not valid")
            this.onBackPressed()
            return
        }
        // A missing image URL or day id is passed on as an empty string rather than null.
        initUi(courseId, backgroundImageUrl ?: "", courseDayId ?: "")
        mParticleLogger.logCourseId(courseId)
    }

    private fun initUi(courseId: String, backgroundImageUrl: String, courseDayId: String) {
        coursePollViewModel = CoursePollViewModel(
            courseId,
            courseDayId,
            coursesRepository,
            mParticleLogger,
            exits
        )
        // Low-end devices skip the blurred background entirely, so the image view keeps whatever
        // the layout gives it.
        if (!DeviceUtils.isLowEndDevice(this)) {
            // Loads at original size, blurs with radius 40, caches the transformed result on disk
            // and shows black while loading or on error.
            Glide.with(this)
                .load(backgroundImageUrl)
                .placeholder(R.color.it_ui_app_black)
                .error(R.color.it_ui_app_black)
                .transition(DrawableTransitionOptions.withCrossFade())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .priority(Priority.IMMEDIATE)
                .transform(BlurTransformation(40))
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .into(coursePollBackgroundImage)
        }

        courseToolbarOverflowIcon.clicks()
            .subscribe { showShareFragment(ShareTarget.OverFlowMenu) }
        courseToolbarDownloadButton.clicks()
            .subscribe { showConfirmRemoveDialog() }

        // Each option tapped in the list is forwarded to the view model as the selected option.
        coursePollAdapter = CoursePollAdapter(this).apply {
            optionClicks.subscribe { coursePollViewModel.selectQuestionOption(it) }
        }

        coursePollRecyclerView.run {
            adapter = coursePollAdapter
            // Nested scrolling is turned off so the list does not scroll on its own inside the
            // page.
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(this@CoursePollActivity)
            addItemDecoration(SpaceItemDecoration(
                this@CoursePollActivity.resources.getDimensionPixelSize(R.dimen.it_ui_dimen_course_poll_options_space)
            ))
        }

        coursePollForwardButton.clicks().subscribe {
            coursePollViewModel.forwardAction()
        }

        coursePollViewModel.questionText.observeOn(AndroidSchedulers.mainThread())
            .subscribe { coursePollQuestionTextView.text = it }
        coursePollViewModel.tipsText.observeOn(AndroidSchedulers.mainThread())
            .subscribe { coursePollTipsTextView.text = it }
        coursePollViewModel.questionsWithAnswers.observeOn(AndroidSchedulers.mainThread())
            .subscribe { updateAnswers(it) }
        // The response count is subscribed twice: this one writes the formatted number into the
        // text view.
        coursePollViewModel.responseCount.observeOn(AndroidSchedulers.mainThread())
            .subscribe { coursePollResponseCountTextView.text = decimalFormat.format(it) }
        // The second subscription hands the same counts to PollResponseCountObserver, which gets a
        // reference to this activity.
        coursePollViewModel.responseCount.observeOn(AndroidSchedulers.mainThread())
            .subscribe(PollResponseCountObserver(this))
        coursePollViewModel.answers.observeOn(AndroidSchedulers.mainThread())
            .subscribe(PollAnswersObserver(this))
        coursePollViewModel.forwardButtonEnabled.observeOn(AndroidSchedulers.mainThread())
            .subscribe { coursePollForwardButton.isEnabled = it }
        coursePollViewModel.closeButtonVisible.observeOn(AndroidSchedulers.mainThread())
            .subscribe { coursePollCloseButton.visibility = if (it) View.VISIBLE else View.GONE }
        coursePollViewModel.screenLocked.observeOn(AndroidSchedulers.mainThread())
            .subscribe { coursePollLockScreenFrameLayout.visibility = if (it) View.VISIBLE else View.GONE }
        // Unlike the streams above, this one has no observeOn, so values arrive on whatever thread
        // the view model emits them; its subscription is passed to bindTo with exits.
        coursePollViewModel.overflowIconVisible
            .subscribe { courseToolbarOverflowIcon.visibility = if (it) View.VISIBLE else View.GONE }
            .bindTo(exits)
        // Three view-model streams end the screen in different ways: finishEvents finishes with
        // the shared transition, backEvents goes through onBackPressed and its close transition,
        // and exitEvents calls plain finish.
        coursePollViewModel.finishEvents.subscribe { supportFinishAfterTransition() }
        coursePollViewModel.backEvents.subscribe { onBackPressed() }
        coursePollViewModel.shareTargets.observeOn(AndroidSchedulers.mainThread())
            .subscribe { showShareFragment(it) }
        coursePollViewModel.exitEvents.subscribe { finish() }
        coursePollViewModel.downloadButtonVisible
            .subscribe { courseToolbarDownloadButton.visibility = if (it) View.VISIBLE else View.GONE }
            .bindTo(exits)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Applies the close transition after the default back handling has started finishing the
        // activity.
        applyCloseTransition(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For request code 13 this screen always finishes; it forwards the returned data as its
        // own OK result only when the result is OK and data is non-null.
        if (resultCode == Activity.RESULT_OK &&
            requestCode == 13 && data != null) {
            setResult(Activity.RESULT_OK, data)
            supportFinishAfterTransition()
        } else {
            if (requestCode == 13) {
                supportFinishAfterTransition()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here keeps the dialog window from outliving the activity.
        alertDialog?.dismiss()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateLayout(newConfig)
    }

    /**
     * A null configuration does nothing, and on phones the guidelines keep their layout values; on
     * tablets all four guidelines are set from integer resources.
     */
    private fun updateLayout(configuration: Configuration?) {
        configuration?.let {
            if (DeviceUtils.isTablet(this)) {
                coursePollLeftGuideLine.setPercentFromResource(R.integer.course_poll_guideline_left)
                coursePollRightGuideLine.setPercentFromResource(R.integer.course_poll_guideline_right)
                coursePollTopGuideLine.setPercentFromResource(R.integer.course_poll_guideline_top)
                coursePollBottomGuideLine.setPercentFromResource(R.integer.course_poll_guideline_bottom)
            }
        }
    }

    companion object {
        private const val BK_COURSE_ID = "BK_COURSE_ID"
        private const val BK_BACKGROUND_IMAGE_URL = "BK_BACKGROUND_IMAGE_URL"
        private const val BK_COURSE_DAY_ID = "BK_COURSE_DAY_ID"

        /**
         * Builds the only intent shape onCreate understands; the three extras use the private keys
         * above.
         */
        fun getIntent(context: Context, courseId: String, backgroundImageUrl: String, currentDayId: String) =
            Intent(context, CoursePollActivity::class.java).apply {
                putExtra(BK_COURSE_ID, courseId)
                putExtra(BK_BACKGROUND_IMAGE_URL, backgroundImageUrl)
                putExtra(BK_COURSE_DAY_ID, currentDayId)
            }
    }

    /**
     * The adapter's setter refreshes the list, so assigning the list is enough.
     */
    private fun updateAnswers(courseDayQuestionsWithAnswers: List<CourseDayQuestionWithAnswer>) {
        // the adapter's setter refreshes the list
        coursePollAdapter.questionsWithAnswers = courseDayQuestionsWithAnswers
    }

    /**
     * The sheet is shown on whichever activity ActivityManager reports as foreground, which may
     * not be this one. If that activity is not an AppCompatActivity or is finishing, only an error
     * is logged.
     */
    private fun showShareFragment(shareTarget: ShareTarget) {
        // Confirm there is using AppCompatActivity
        val activity = ActivityManager.getInstance().foregroundActivity
        if (activity is AppCompatActivity && !activity.isFinishing) {
            val shareBottomSheet = ShareBottomSheet.newInstance(
                shareTarget,
                loggedInUserRepository.getLoggedInUser()?.isAnonymous ?: true
            )
            shareBottomSheet.show(activity.supportFragmentManager, shareBottomSheet.tag)
        } else {
            Logger2.e("try to popup share bottom sheet dialog but foreground activity is not AppCompatActivity")
        }
    }

    private fun showConfirmRemoveDialog() {
        // Dismisses any earlier dialog before making a new one, so repeated taps on the download
        // button leave at most one dialog open.
        alertDialog?.dismiss()
        // Confirming the dialog asks the view model to remove the download.
        alertDialog = DialogFactory.createConfirmRemoveDialog(this) {
            coursePollViewModel.removeDownload()
        }
        alertDialog?.show()
    }
}
