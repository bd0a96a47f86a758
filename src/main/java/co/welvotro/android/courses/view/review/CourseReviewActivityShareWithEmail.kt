/*
 * Forwards a URL-with-title share request to the activity's share view model, which handles
 * sharing it by email.
 */
package co.welvotro.android.courses.view.review

import co.welvotro.android.ui.module.share.viewmodel.ShareViewModel

internal class CourseReviewActivityShareWithEmail(private val activity: CourseReviewActivity) : (ShareViewModel.ShareUrlWithTitle) -> Unit {
  override fun invoke(it: ShareViewModel.ShareUrlWithTitle) {
    CourseReviewActivity.shareViewModel(activity).shareWithEmail(it)
  }
}
