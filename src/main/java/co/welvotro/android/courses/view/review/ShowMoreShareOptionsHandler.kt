/*
 * When invoked, starts a share through the activity's view model with a callback that reports the
 * outcome to that activity's share card.
 */
package co.welvotro.android.courses.view.review

import co.welvotro.android.ui.module.share.viewmodel.ShareViewModel

internal class ShowMoreShareOptionsHandler(
    val activity: CourseReviewActivity
): (ShareViewModel.ShareTargetWithUrl) -> Unit {

    override fun invoke(shareTarget: ShareViewModel.ShareTargetWithUrl) {
        activity.shareViewModel.share(
            shareTarget,
            ShowMoreShareOptionsCallback(this, shareTarget)
        )
    }
}
