package co.welvotro.android.libraryItem

import co.welvotro.android.downloads.DownloadState
import io.reactivex.Single
import io.reactivex.functions.Function
import unnamed.DownloadStatus

class DownloadStatusMapper(private val manager: LibraryDownloadManager): Function<LibraryItemEntity, Single<DownloadStatus>> {

    // Only an item that is still downloading needs a live status from the download manager.
    override fun apply(t: LibraryItemEntity): Single<DownloadStatus> {
        // A null task id becomes -1L, and a null stored state is reported as Unknown with 0.0
        // progress.
        return if (t.downloadState == DownloadState.Downloading) {
            manager.insightDownloadManager.checkStatus(t.downloadTaskId ?: -1L)
        } else {
            Single.just(DownloadStatus(t.downloadState ?: DownloadState.Unknown, 0.0))
        }
    }

}
