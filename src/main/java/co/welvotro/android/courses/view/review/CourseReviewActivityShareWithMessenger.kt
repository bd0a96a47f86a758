/*
 * Forwards Facebook link content to the activity's share view model so it is shared through
 * Messenger.
 */
package co.welvotro.android.courses.view.review

import com.facebook.share.model.ShareLinkContent

internal class CourseReviewActivityShareWithMessenger(private val activity: CourseReviewActivity) : (ShareLinkContent) -> Unit {
  override fun invoke(it: ShareLinkContent) {
    CourseReviewActivity.shareViewModel(activity).shareWithMessenger(it)
  }
}
