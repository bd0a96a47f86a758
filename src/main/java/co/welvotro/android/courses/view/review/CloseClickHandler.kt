/*
 * Handles a close click by running the activity's normal back-press behaviour.
 */
package co.welvotro.android.courses.view.review

internal class CloseClickHandler(private val activity: CourseReviewActivity) : (Unit) -> Unit {
  override fun invoke(it: Unit) {
    activity.onBackPressed()
  }
}
