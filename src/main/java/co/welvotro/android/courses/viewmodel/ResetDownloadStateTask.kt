/*
 * When run, pushes an Unknown status with 0.0 onto downloadStatusSubject, the same subject on
 * which DownloadFailureHandler posts Failed.
 */
package co.welvotro.android.courses.viewmodel

import co.welvotro.android.downloads.DownloadState
import co.welvotro.android.downloads.DownloadStatus
import io.reactivex.functions.Action

class ResetDownloadStateTask(private val model: CourseCompletionViewModel): Action {
    override fun run() {
        // Reset download status to Unknown.
        model.downloadStatusSubject.onNext(DownloadStatus(DownloadState.Unknown, 0.0))
    }
}
