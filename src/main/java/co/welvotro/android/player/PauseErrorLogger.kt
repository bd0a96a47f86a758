/*
 * Logs a failed gentle pause at debug level rather than error, with its throwable.
 */
package co.welvotro.android.player

import io.reactivex.functions.Consumer
import timber.log.Timber

object PauseErrorLogger : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        Timber.d(it, "Try to pause music playing gently but failed")
    }
}
