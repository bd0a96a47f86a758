/*
 * Logs a failed download status check at debug level through Timber without changing any state.
 */
package co.welvotro.android.courses.viewmodel

import io.reactivex.functions.Consumer
import timber.log.Timber

internal object DownloadCheckErrorHandler: Consumer<Throwable> {
    override fun accept(t: Throwable) { Timber.d(t, "Failed to check download status") }
}
