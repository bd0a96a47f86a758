/*
 * Reacts to a tap on the toolbar download button by reading the button's current download state
 * and choosing the view model action for it.
 */
package co.welvotro.android.player

import co.welvotro.android.downloads.DownloadState
import co.welvotro.android.ui.module.view.InsightDownloadButton
import unnamed.R

internal class DownloadClickHandler(val realm: PlayerActivity) : (Unit) -> Unit {
    override fun invoke(it: Unit) {
        // The !! throws if the layout has no courseToolbarDownloadButton.
        when (realm.findViewById<InsightDownloadButton>(R.id.courseToolbarDownloadButton)!!.downloadState) {

            // Unknown pushes the content ID onto downloadRequestSubject; nothing is sent without a
            // current playable or content ID.
            DownloadState.Unknown.state -> realm.viewModel.currentPlayable?.contentId?.let {
                realm.viewModel.downloadRequestSubject.onNext(it)
            }
            // A tap while downloading is ignored.
            DownloadState.Downloading.state -> {

            }
            // Completed and Failed both call retryDownload.
            DownloadState.Completed.state -> {
                realm.viewModel.retryDownload()
            }
            DownloadState.Failed.state -> realm.viewModel.retryDownload()
        }
    }
}
