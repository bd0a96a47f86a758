/*
 * Shows the course review count on the publisher tracks text view as a plural string with a
 * formatted number, or a no-reviews message.
 */
package co.welvotro.android.courses.view.review

import androidx.appcompat.widget.AppCompatTextView
import unnamed.R

internal class ReviewCountHandler(private val activity: CourseReviewActivity) : (Long) -> Unit {
  override fun invoke(reviewCount: Long) {
    // Zero or negative counts show the no-reviews text; for 1200 the plural form for 1200 is
    // chosen and the number goes through the activity's formatter.
    if (reviewCount > 0) {
      activity.findViewById<AppCompatTextView>(R.id.courseReviewPublisherTracksTextView)!!.text =
          activity.resources.getQuantityString(R.plurals.course_reviews, reviewCount.toInt(),
              CourseReviewActivity.numberFormatter(activity).format(reviewCount.toInt()))
    } else {
      activity.findViewById<AppCompatTextView>(R.id.courseReviewPublisherTracksTextView)!!.text =
          activity.getString(R.string.course_no_reviews)
    }
  }
}
