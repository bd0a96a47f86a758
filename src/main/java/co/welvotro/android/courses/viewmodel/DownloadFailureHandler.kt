/*
 * On a download error, logs it and pushes a Failed status with 0.0 to downloadStatusSubject, so
 * its subscribers receive a Failed state instead of the error itself.
 */
package co.welvotro.android.courses.viewmodel

import co.welvotro.android.downloads.DownloadState
import co.welvotro.android.downloads.DownloadStatus
import io.reactivex.functions.Consumer
import unnamed.Logger2

class DownloadFailureHandler(private val model: CourseCompletionViewModel):
        Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Logger2.log(t, "download item failed")
        model.downloadStatusSubject.onNext(DownloadStatus(DownloadState.Failed, 0.0))
    }
}
