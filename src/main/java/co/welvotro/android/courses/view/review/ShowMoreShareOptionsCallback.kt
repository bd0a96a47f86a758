/*
 * Reports the result of a share started by ShowMoreShareOptionsHandler to the activity's share
 * card, looking the view up by id at each callback.
 */
package co.welvotro.android.courses.view.review

import co.welvotro.android.ui.module.share.ShareHelper
import co.welvotro.android.ui.module.share.view.ShareView
import co.welvotro.android.ui.module.share.viewmodel.ShareViewModel
import unnamed.R

internal class ShowMoreShareOptionsCallback(
    private val handler: ShowMoreShareOptionsHandler,
    private val shareTarget: ShareViewModel.ShareTargetWithUrl
): ShareHelper.ShareCallback<ShareViewModel.ShareTargetWithUrl> {

    override fun onFail(data: ShareViewModel.ShareTargetWithUrl) {
        val view = handler.activity.findViewById<ShareView>(R.id.shareCard)
        // Passes the target captured at construction, not the data argument; if the lookup finds
        // no view, nothing is reported.
        view?.onShareMoreShareOptionsFailed(shareTarget)
    }

    override fun onSuccess(data: ShareViewModel.ShareTargetWithUrl) {
        val view = handler.activity.findViewById<ShareView>(R.id.shareCard)
        view?.onShareMoreShareOptionsSucceeded(shareTarget)
    }
}
