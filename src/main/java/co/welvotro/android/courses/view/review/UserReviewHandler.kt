/*
 * Shows the rating of the user's own review on the review page's rating bar each time the review
 * stream emits.
 */
package co.welvotro.android.courses.view.review

import co.welvotro.android.comments.CommentEntry
import co.welvotro.android.ui.module.view.RatingBarVectorFix
import unnamed.R

internal class UserReviewHandler(private val activity: CourseReviewActivity) : (CommentEntry) -> Unit {
  override fun invoke(it: CommentEntry) {
    // A missing rating shows as zero stars.
    activity.findViewById<RatingBarVectorFix>(R.id.courseReviewRatingBar)!!.rating = it.rating?.toFloat() ?: 0F
  }
}
