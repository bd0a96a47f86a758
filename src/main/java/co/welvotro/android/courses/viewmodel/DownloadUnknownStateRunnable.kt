/*
 * When run, pushes a download status with Unknown state and progress 0.0 onto the model's
 * downloadStatus subject.
 */
package co.welvotro.android.courses.viewmodel

import co.welvotro.android.downloads.DownloadState

import io.reactivex.functions.Action
import co.welvotro.android.downloads.DownloadStatus

internal class DownloadUnknownStateRunnable(private val model: CourseDaysViewModel) : Action {

    override fun run() {
        model.downloadStatus.onNext(DownloadStatus(DownloadState.Unknown, 0.0))
    }
}
