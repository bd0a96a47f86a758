/*
 * Shows each review posting status on the page: the progress bar while posting, and otherwise a
 * snackbar on the root view with a posted, updated or failure text.
 */
package co.welvotro.android.courses.view.review

import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import co.welvotro.android.courses.model.ReviewPostingStatus
import unnamed.ActivityNavigator
import unnamed.R

internal class PostingStatusHandler(private val activity: CourseReviewActivity) : (ReviewPostingStatus) -> Unit {
  override fun invoke(it: ReviewPostingStatus) {
    // Hidden first so only POSTING leaves the progress bar visible; every other status hides it.
    activity.findViewById<ProgressBar>(R.id.courseReviewProgressBar)!!.visibility = View.GONE
    // The progress bar is looked up again in each branch that needs it; nothing is cached between
    // calls.
    when (it) {
      ReviewPostingStatus.POSTING -> {
        activity.findViewById<ProgressBar>(R.id.courseReviewProgressBar)!!.visibility = View.VISIBLE
      }
      // Each finished status reports through a snackbar on the root view.
      ReviewPostingStatus.POSTED -> {
        ActivityNavigator.snackbar(activity, activity.findViewById<FrameLayout>(R.id.courseReviewRootView)!!,
            activity.getString(R.string.course_review_posted)).show()
      }
      ReviewPostingStatus.UPDATED -> {
        ActivityNavigator.snackbar(activity, activity.findViewById<FrameLayout>(R.id.courseReviewRootView)!!,
            activity.getString(R.string.course_review_updated)).show()
      }
      ReviewPostingStatus.FAILED -> {
        ActivityNavigator.snackbar(activity, activity.findViewById<FrameLayout>(R.id.courseReviewRootView)!!,
            activity.getString(R.string.course_review_posting_failed)).show()
      }
      else -> {
        // Any status other than the four named ones shows the same failure text as FAILED.
        ActivityNavigator.snackbar(activity, activity.findViewById<FrameLayout>(R.id.courseReviewRootView)!!,
            activity.getString(R.string.course_review_posting_failed)).show()
      }
    }
  }
}
