/*
 * Shows a course's reviews in a paged list and lets the user add or edit their own review.
 * onCreate reads the course id from the intent, builds CourseReviewsViewModel and feeds the
 * adapter's click streams into the view model's request subjects. The view model's output streams
 * then drive the list, the refresh indicator, navigation and snackbars. Scrolling near the end or
 * pulling to refresh asks the view model for more pages. The add-review screen's result comes back
 * through onActivityResult, which updates or posts the review and reports progress on
 * postingStatusSubject.
 */
package co.welvotro.android.courses.view.comments

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import co.welvotro.android.BaseUiApp
import co.welvotro.android.auth.ui.AuthenticationActivity
import co.welvotro.android.courses.model.CourseReviewFromUser
import co.welvotro.android.courses.model.RatingFromUser
import co.welvotro.android.courses.model.ReviewPostingStatus
import co.welvotro.android.courses.view.review.CourseAddReviewActivity
import co.welvotro.timer.ui.activity.BaseActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import kotlinx.android.synthetic.main.it_ui_activity_course_reviews.*
import unnamed.ActivityManager
import unnamed.CourseReviewsViewModel
import unnamed.CoursesRepository
import unnamed.Logger2
import unnamed.NEXT_ACTIVITY_REQUEST_CODE
import unnamed.PagingSettings
import unnamed.R
import unnamed.NavigationListener
import unnamed.UserProfileLinks
import unnamed.addTo
import unnamed.appComponent
import unnamed.clicks
import unnamed.navigateToNextActivityForResult
import unnamed.showSnackbar

class CourseReviewsActivity : BaseActivity() {

    @Inject
    lateinit var coursesRepository: CoursesRepository
    private lateinit var courseReviewsViewModel: CourseReviewsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.it_ui_activity_course_reviews)
        (application as BaseUiApp).appComponent.inject(this)

        val courseId = intent.getStringExtra(BK_COURSE_ID)
        // Without a course id nothing can be loaded, so the screen closes at once. The return also
        // keeps the rest of onCreate from running, which leaves courseReviewsViewModel
        // uninitialised.
        if (courseId.isNullOrEmpty()) {
            Logger2.e("Try to open course comments, but the course id was null or empty")
            onBackPressed()
            return
        }

        courseReviewsViewModel = CourseReviewsViewModel(courseId, coursesRepository, loggedInUserRepository, exits)
        val courseReviewsAdapter = CourseReviewsAdapter(this)
        // A click on a comment entry asks to open the review editor for it. A missing rating
        // becomes 0f, so an unrated entry starts the editor at zero.
        courseReviewsAdapter.userCommentClicks.subscribe { commentEntry ->
            courseReviewsViewModel.addReviewRequests.onNext(RatingFromUser(commentEntry.rating?.toFloat()
                    ?: 0f, commentEntry))
        }
        courseReviewsAdapter.userIconClicks.subscribe { user ->
            // Clicking on the logged-in user's own avatar does not open a profile
            if (user.prefId == courseReviewsViewModel.loggedInUserRepository.loggedInUser()?.user?.prefId) {
                Logger2.i("No need to handle the click on own profile click")
                return@subscribe
            }
            courseReviewsViewModel.userProfileRequests.onNext(
                    UserProfileLinks.create(user, courseReviewsViewModel.profileLinkSource))
        }

        val linearLayoutManager = LinearLayoutManager(this)
        courseReviewsRecyclerView.layoutManager = linearLayoutManager
        courseReviewsRecyclerView.adapter = courseReviewsAdapter
        courseReviewsRecyclerView.verticallyScrolls.subscribe() {
            val totalItemCount = linearLayoutManager.itemCount
            val lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition()
            // More reviews are requested once the last visible position is within the paging
            // setting of the end. For example, with 20 items and last visible position 15, loading
            // starts when the setting is 5 or more, because 20 <= 15 + 5.
            if (totalItemCount <= lastVisibleItemPosition + PagingSettings.NUMBER_OF_ITEMS_TO_SHOW) {
                Logger2.i("reach bottom and try to load more")
                courseReviewsViewModel.loadMoreReviews()
            }
        }

        courseReviewsCloseDownArrow.clicks().subscribe { onBackPressed() }
        courseReviewsSwiprRefreshLayout.setOnRefreshListener {
            // Start over from the first page
            courseReviewsViewModel.isPullToRefresh = true
            courseReviewsViewModel.currentPage = 1
            courseReviewsViewModel.loadedReviews.clear()
            courseReviewsViewModel.reviewPageSubject.onNext(courseReviewsViewModel.loadedReviews)
            courseReviewsViewModel.loadMoreReviews()
        }

        courseReviewsViewModel.pageStream
                .subscribe(CourseReviewsPageHeaderConsumer(courseReviewsAdapter))
        // The two indicator streams only switch the swipe indicator on or off. Each new page of
        // reviews also turns it off.
        courseReviewsViewModel.showRefreshingIndicatorStream.subscribe { courseReviewsSwiprRefreshLayout.isRefreshing = true }
        courseReviewsViewModel.hideRefreshingIndicatorStream.subscribe { courseReviewsSwiprRefreshLayout.isRefreshing = false }
        courseReviewsViewModel.reviewPageStream.subscribe { reviews ->
            courseReviewsSwiprRefreshLayout.isRefreshing = false
            // The adapter receives the whole accumulated list and rebuilds all of its items, not
            // just the new page.
            courseReviewsAdapter.listOfReviews = reviews
            courseReviewsAdapter.buildAdapterItems()
        }
        courseReviewsViewModel.showAddReviewScreen.subscribe {
            // The editor is opened for a result, and its outcome arrives in onActivityResult.
            navigateToNextActivityForResult(
                    CourseAddReviewActivity.createIntent(this, it))
        }
        courseReviewsViewModel.showSocialProfileStream.subscribe { profileUrl ->
            val activity = ActivityManager.getInstance().currentActivity()
            if (!loggedInUserRepository.isLoggedIn()) {
                AuthenticationActivity.start(activity)
                return@subscribe
            }
            if (activity is NavigationListener) {
                activity.onUriClick(Uri.parse(profileUrl))
            }
        }

        courseReviewsViewModel.postReviewStream.subscribe { status ->
            courseReviewsProgressBar.visibility = View.GONE

            when (status) {
                ReviewPostingStatus.POSTING -> {
                    courseReviewsProgressBar.visibility = View.VISIBLE
                }
                ReviewPostingStatus.POSTED -> showSnackbar(courseReviewsRootView, getString(R.string.course_review_posted)).show()
                ReviewPostingStatus.UPDATED -> showSnackbar(courseReviewsRootView, getString(R.string.course_review_updated)).show()
                ReviewPostingStatus.FAILED -> showSnackbar(courseReviewsRootView, getString(R.string.course_review_posting_failed)).show()
                else -> showSnackbar(courseReviewsRootView, getString(R.string.course_review_posting_failed)).show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or otherwise non-OK results are ignored, so no posting status is emitted.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        when (requestCode) {
            NEXT_ACTIVITY_REQUEST_CODE -> {
                // The result must carry a CourseReviewFromUser under "BK_COURSE_USER_REVIEW".
                // Otherwise it is dropped silently.
                if (data == null || !data.hasExtra("BK_COURSE_USER_REVIEW") ||
                        data.getSerializableExtra("BK_COURSE_USER_REVIEW") !is CourseReviewFromUser) {
                    return
                }

                val userReviewToPost = data.getSerializableExtra("BK_COURSE_USER_REVIEW") as CourseReviewFromUser
                courseReviewsViewModel.postingStatusSubject.onNext(ReviewPostingStatus.POSTING)
                // An existing review of the user is updated, otherwise a new one is posted
                val userCommentEntry = courseReviewsViewModel.userCommentEntry
                if (userCommentEntry != null) {
                    // An update needs only the existing entry's id plus the new message and
                    // rating. Results are observed on the main thread because the status subject
                    // drives views.
                    courseReviewsViewModel.coursesRepository
                            .updateCourseReview(userCommentEntry.id, userReviewToPost.userMessage, userReviewToPost.userRating)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                courseReviewsViewModel.postingStatusSubject.onNext(ReviewPostingStatus.UPDATED)
                            }, {
                                courseReviewsViewModel.postingStatusSubject.onNext(ReviewPostingStatus.FAILED)
                            })
                            .addTo(courseReviewsViewModel.disposables)
                    return
                }
                // A new review needs the full course object, so the course is fetched first and
                // then flatMapped into the post request. A failure in either step emits FAILED.
                courseReviewsViewModel.coursesRepository
                        .getCourse(courseReviewsViewModel.courseId)
                        .flatMap { course -> courseReviewsViewModel.coursesRepository.postCourseReview(course, userReviewToPost) }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            courseReviewsViewModel.postingStatusSubject.onNext(ReviewPostingStatus.POSTED)
                        }, {
                            courseReviewsViewModel.postingStatusSubject.onNext(ReviewPostingStatus.FAILED)
                        })
                        .addTo(courseReviewsViewModel.disposables)
            }
        }
    }

    override fun onBackPressed() {
        // Back presses, including the close arrow and the missing-id exit, all finish with the
        // custom animation instead of the default behaviour.
        finishWithCustomAnimation()
    }

    companion object {
        /**
         * This is the intent extra key under which the course id is read in onCreate.
         */
        private const val BK_COURSE_ID = "BK_COURSE_ID"
    }

}
