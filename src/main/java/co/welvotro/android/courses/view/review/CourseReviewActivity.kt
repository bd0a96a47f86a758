/*
 * Injects the repositories, reads the course id from the intent and builds the three view models.
 * initUi then wires each stream to a handler class that updates one part of the screen. A rating
 * from the bar goes to rate(). The add-review screen is opened from showAddReviewScreen, and its
 * result comes back through onActivityResult to review(). Almost all subscriptions go into
 * courseReviewViewModel's disposables; the follow status goes into publisherFollowViewModel's, and
 * both are cleared in onDestroy. The companion accessors let the handlers reach the private
 * formatter and the view models.
 */
package co.welvotro.android.courses.view.review

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import co.welvotro.android.BaseUiApp
import co.welvotro.android.analytics.InsightAnalyticsManager
import co.welvotro.android.analytics.mparticle.MParticleLogger
import co.welvotro.android.courses.model.CourseReviewFromUser
import co.welvotro.android.courses.viewmodel.CourseReviewViewModel
import co.welvotro.android.share.ShareTarget
import co.welvotro.android.ui.module.share.ShareHelper
import co.welvotro.android.ui.module.share.ShareRepository
import co.welvotro.android.ui.module.share.view.ShareView
import co.welvotro.android.ui.module.share.viewmodel.ShareViewModel
import co.welvotro.android.ui.module.view.RatingBarVectorFix
import co.welvotro.common.model.AppUriPath
import co.welvotro.common.model.comment.ShareItemType
import co.welvotro.timer.ui.activity.BaseActivity
import java.text.NumberFormat
import javax.inject.Inject
import unnamed.CoursesRepository
import unnamed.Logger2
import unnamed.NEXT_ACTIVITY_REQUEST_CODE
import unnamed.PublisherFollowViewModel
import unnamed.PublishersRepository
import unnamed.R
import unnamed.addTo
import unnamed.appComponent
import unnamed.clicks

/**
 * A course's review page: its review count, the user's rating (a rating given is posted, then the
 * add-review screen opens to add words, which update the review), the publisher's follow button and
 * the share card.
 * Each of its streams goes to the handler class of its job.
 */
class CourseReviewActivity : BaseActivity() {

    @Inject
    lateinit var coursesRepository: CoursesRepository
    @Inject
    lateinit var publishersRepository: PublishersRepository
    @Inject
    lateinit var shareRepository: ShareRepository
    @Inject
    lateinit var particleLogger: MParticleLogger
    @Inject
    lateinit var insightAnalyticsManager: InsightAnalyticsManager

    /**
     * Assigned only once a non-empty course id is found; onDestroy checks this property before
     * touching any view model.
     */
    lateinit var courseReviewViewModel: CourseReviewViewModel
    lateinit var publisherFollowViewModel: PublisherFollowViewModel
    lateinit var shareViewModel: ShareViewModel
    /**
     * Integer formatter for the default locale, read by ReviewCountHandler through the companion
     * accessor.
     */
    private val numberFormatter: NumberFormat = NumberFormat.getIntegerInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.it_ui_course_review_activity)
        (application as BaseUiApp).appComponent.inject(this)

        val courseId = intent.getStringExtra(BK_COURSE_ID)
        // With no usable id the screen closes before any view model exists, and the return skips
        // initUi, so nothing is subscribed.
        if (courseId.isNullOrEmpty()) {
            Logger2.e("Try to open the course review, but the course id was null or empty")
            onBackPressed()
            return
        }
        // publisherFollowViewModel and shareViewModel are set right after this one, so if this is
        // initialized all three are.
        courseReviewViewModel = CourseReviewViewModel(courseId, coursesRepository)
        publisherFollowViewModel = PublisherFollowViewModel(publishersRepository)
        shareViewModel = ShareViewModel(particleLogger, insightAnalyticsManager, shareRepository, ShareHelper(this))
        initUi()
    }

    private fun initUi() {
        val shareCard = findViewById<ShareView>(R.id.shareCard)!!
        // Each course emission rebinds the share card to that course and reloads the follow state
        // of the course's publisher.
        courseReviewViewModel.courseStream.subscribe { course ->
            val meta = course.courseMeta
            shareCard.bind(ShareTarget(ShareItemType.COURSE_ITEM, meta.id, meta.title,
                    AppUriPath.getCompleteAppUriPath(AppUriPath.COURSE_PAGE, meta.id, meta.title)))
            publisherFollowViewModel.load(meta.publisher)
        }.addTo(courseReviewViewModel.disposables)
        courseReviewViewModel.reviewCount.subscribe(ReviewCountHandler(this)).addTo(courseReviewViewModel.disposables)
        courseReviewViewModel.userReviewStream.subscribe(UserReviewHandler(this)).addTo(courseReviewViewModel.disposables)
        courseReviewViewModel.postingStatus.subscribe(PostingStatusHandler(this)).addTo(courseReviewViewModel.disposables)
        // This subscription goes into publisherFollowViewModel's own disposables, unlike the rest.
        publisherFollowViewModel.publisherFollowStatusSubject.subscribe(PublisherFollowStatusHandler(this))
                .addTo(publisherFollowViewModel.disposables)
        courseReviewViewModel.showAddReviewScreen.subscribe(AddReviewScreenHandler(this)).addTo(courseReviewViewModel.disposables)
        // Clicks are mapped to Unit to fit CloseClickHandler, which is a (Unit) -> Unit.
        findViewById<View>(R.id.courseReviewCloseButton)!!.clicks().map { Unit }
                .subscribe(CloseClickHandler(this)).addTo(courseReviewViewModel.disposables)
        // Each change of the bar is passed to the view model as a float.
        findViewById<RatingBarVectorFix>(R.id.courseReviewRatingBar)!!.setOnRatingBarChangeListener { _, rating, _ ->
            courseReviewViewModel.rate(rating)
        }

        // Each share channel and the more-options click has its own handler, all bound to the
        // course view model's disposables.
        shareCard.shareWithFacebook.subscribe(CourseReviewActivityShareWithFacebook(this)).addTo(courseReviewViewModel.disposables)
        shareCard.shareWithMessenger.subscribe(CourseReviewActivityShareWithMessenger(this)).addTo(courseReviewViewModel.disposables)
        shareCard.shareWithEmail.subscribe(CourseReviewActivityShareWithEmail(this)).addTo(courseReviewViewModel.disposables)
        shareCard.shareWithWhatsApp.subscribe(CourseReviewActivityShareWithWhatsApp(this)).addTo(courseReviewViewModel.disposables)
        shareCard.showMoreShareOptions.subscribe(ShowMoreShareOptionsHandler(this)).addTo(courseReviewViewModel.disposables)
    }

    /** What the add-review screen hands back (ActivityNavigator.start opened it for it) updates the user's review. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The as? cast gives null when the extra is missing or of another type.
        val review = data?.getSerializableExtra(CourseAddReviewActivity.BK_COURSE_USER_REVIEW) as? CourseReviewFromUser
        // Only a result for NEXT_ACTIVITY_REQUEST_CODE with RESULT_OK and a review present updates
        // the user's review.
        if (requestCode == NEXT_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK && review != null) courseReviewViewModel.review(review)
    }

    override fun onDestroy() {
        // After an early return from onCreate the lateinit view models were never set, and reading
        // them would throw UninitializedPropertyAccessException.
        if (::courseReviewViewModel.isInitialized) {
            courseReviewViewModel.disposables.clear()
            publisherFollowViewModel.disposables.clear()
        }
        super.onDestroy()
    }

    companion object {
        /**
         * Intent extra key for the course id read in onCreate.
         */
        const val BK_COURSE_ID = "BK_COURSE_ID"

        /**
         * Accessors for the handler classes, which cannot read the activity's private formatter.
         */
        @JvmStatic
        fun numberFormatter(activity: CourseReviewActivity): NumberFormat = activity.numberFormatter

        @JvmStatic
        fun publisherFollowViewModel(activity: CourseReviewActivity): PublisherFollowViewModel = activity.publisherFollowViewModel

        @JvmStatic
        fun shareViewModel(activity: CourseReviewActivity): ShareViewModel = activity.shareViewModel
    }
}
