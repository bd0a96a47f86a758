/*
 * Logs a failure to save session info at error level, with the throwable.
 */
package co.welvotro.android.player

import io.reactivex.functions.Consumer
import timber.log.Timber

object SessionSaveErrorLogger: Consumer<Throwable> {
    override fun accept(it: Throwable) {
        Timber.e(it, "Failed to save session info")
    }
}
