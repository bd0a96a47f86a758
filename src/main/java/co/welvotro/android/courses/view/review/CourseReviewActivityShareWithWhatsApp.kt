/*
 * Asks the activity's share view model to share a target URL through WhatsApp and reports the
 * result to the share card on screen.
 */
package co.welvotro.android.courses.view.review

import co.welvotro.android.ui.module.share.view.ShareView
import unnamed.R
import co.welvotro.android.ui.module.share.ShareHelper
import co.welvotro.android.ui.module.share.viewmodel.ShareViewModel

internal class CourseReviewActivityShareWithWhatsApp(private val activity: CourseReviewActivity) : (ShareViewModel.ShareTargetWithUrl) -> Unit {
  override fun invoke(it: ShareViewModel.ShareTargetWithUrl) {
    CourseReviewActivity.shareViewModel(activity).shareWithWhatsApp(it, object : ShareHelper.ShareCallback<ShareViewModel.ShareTargetWithUrl> {

      override fun onSuccess(data: ShareViewModel.ShareTargetWithUrl) {
        // Success is reported with the request passed to invoke; the safe call skips the update
        // when the layout has no share card.
        activity.findViewById<ShareView>(R.id.shareCard)?.onShareWithWhatsAppSucceeded(it)
      }

      override fun onFail(data: ShareViewModel.ShareTargetWithUrl) {
        // Failure goes to the same card and is likewise skipped if the card is absent.
        activity.findViewById<ShareView>(R.id.shareCard)?.onShareWithWhatsAppFailed(it)
      }
    })
  }
}
