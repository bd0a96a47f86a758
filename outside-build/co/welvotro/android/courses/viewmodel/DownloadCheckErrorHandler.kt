package co.welvotro.android.courses.viewmodel

import io.reactivex.functions.Consumer
import unnamed.Logger

/**
 * Stateless and shared; it only logs, so a failed download check changes no state.
 */
internal object DownloadCheckErrorHandler: Consumer<Throwable> {
    override fun accept(t: Throwable) { Logger.log(t, "Failed to check download status") }
}
