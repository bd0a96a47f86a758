/*
 * When invoked, picks an action from the toolbar download button's current state: request a new
 * download, ignore the call, or hand off to the view model's onDownloadAction.
 */
package co.welvotro.android.courses.view.completion

import co.welvotro.android.downloads.DownloadState
import kotlin.jvm.internal.Lambda

// Synthetic class
internal class DownloadButtonHandler(private val activity: CourseCompletionActivity) :
    Lambda<kotlin.Unit>(1), kotlin.jvm.functions.Function1<kotlin.Unit, kotlin.Unit> {

    override fun invoke(it: Unit) {
        when (activity.courseToolbarDownloadButton.downloadState) {
            // The Unknown state emits the course id on downloadRequests.
            DownloadState.Unknown.state -> {
                activity.viewModel.let {
                    it.downloadRequests.onNext(it.courseId)
                }
            }
            DownloadState.Downloading.state -> {
                // do nothing, download already in progress
            }
            // Completed and Failed both defer to onDownloadAction; other state values match no
            // branch.
            DownloadState.Completed.state -> {
                activity.viewModel.onDownloadAction()
            }
            DownloadState.Failed.state -> {
                activity.viewModel.onDownloadAction()
            }
        }
    }
}
