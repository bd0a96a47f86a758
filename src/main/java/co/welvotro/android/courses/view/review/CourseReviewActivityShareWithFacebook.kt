/*
 * Forwards Facebook link content to the activity's share view model, which performs the Facebook
 * share.
 */
package co.welvotro.android.courses.view.review

import com.facebook.share.model.ShareLinkContent

internal class CourseReviewActivityShareWithFacebook(private val activity: CourseReviewActivity) : (ShareLinkContent) -> Unit {
  override fun invoke(it: ShareLinkContent) {
    CourseReviewActivity.shareViewModel(activity).shareWithFacebook(it)
  }
}
