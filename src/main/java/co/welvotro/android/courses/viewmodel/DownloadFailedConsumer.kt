/*
 * On a download error, logs it through Logger2 and pushes a Failed download status with progress
 * 0.0 to the model's downloadStatus subject.
 */
package co.welvotro.android.courses.viewmodel

import co.welvotro.android.downloads.DownloadState

import io.reactivex.functions.Consumer
import co.welvotro.android.downloads.DownloadStatus
import unnamed.Logger2

internal class DownloadFailedConsumer(private val model: CourseDaysViewModel) :
    Consumer<Throwable> {

    override fun accept(t: Throwable) {
        Logger2.log(t, "download item failed")
        model.downloadStatus.onNext(DownloadStatus(DownloadState.Failed, 0.0))
    }
}
