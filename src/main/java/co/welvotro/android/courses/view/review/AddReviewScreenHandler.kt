/*
 * Opens the add-review screen whenever a rating arrives, handing that rating to the new screen
 * inside the intent it starts.
 */
package co.welvotro.android.courses.view.review

import co.welvotro.android.courses.model.RatingFromUser
import unnamed.ActivityNavigator

internal class AddReviewScreenHandler(private val activity: CourseReviewActivity) : (RatingFromUser) -> Unit {
  override fun invoke(ratingFromUser: RatingFromUser) {
    ActivityNavigator.start(activity,
        CourseAddReviewActivity.createIntent(activity, ratingFromUser))
  }
}
