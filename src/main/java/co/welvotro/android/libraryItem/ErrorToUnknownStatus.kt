/*
 * Turns any error into an Unknown download status with 0.0 progress, so a failed status lookup
 * ends in a value.
 */
package co.welvotro.android.libraryItem

import co.welvotro.android.downloads.DownloadState
import io.reactivex.functions.Function
import co.welvotro.android.downloads.DownloadStatus

object ErrorToUnknownStatus: Function<Throwable, DownloadStatus> {

    override fun apply(t: Throwable): DownloadStatus {
        return DownloadStatus(DownloadState.Unknown, 0.0)
    }

}
