/*
 * Relays each DownloadStatus unchanged to the view model's downloadStatusSubject, the same subject
 * that DownloadFailureHandler and ResetDownloadStateTask feed.
 */
package co.welvotro.android.courses.viewmodel

import co.welvotro.android.downloads.DownloadStatus
import io.reactivex.functions.Consumer

internal class DownloadStatusForwarder(
        private val model: CourseCompletionViewModel): Consumer<DownloadStatus> {
    override fun accept(status: DownloadStatus) {
        model.downloadStatusSubject.onNext(status)
    }
}
