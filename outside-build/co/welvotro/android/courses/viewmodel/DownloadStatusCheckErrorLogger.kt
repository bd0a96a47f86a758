/*
 * Reports a failed download-status check to Logger2, together with the throwable that caused it.
 */
package co.welvotro.android.courses.viewmodel

import unnamed.Consumer
import unnamed.Logger2

internal object DownloadStatusCheckErrorLogger : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        Logger2.log(error, "Failed to check download status")
    }
}
