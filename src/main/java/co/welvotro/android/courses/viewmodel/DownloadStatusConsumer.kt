/*
 * Forwards each download status it receives, unchanged, onto the model's downloadStatus subject
 * for its subscribers.
 */
package co.welvotro.android.courses.viewmodel

import io.reactivex.functions.Consumer
import co.welvotro.android.downloads.DownloadStatus

internal class DownloadStatusConsumer(private val model: CourseDaysViewModel) : Consumer<DownloadStatus> {

    override fun accept(status: DownloadStatus) {
        model.downloadStatus.onNext(status)
    }
}
