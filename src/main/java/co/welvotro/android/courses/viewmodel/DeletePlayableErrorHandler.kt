/*
 * Logs a failed playable deletion at debug level and does nothing else.
 */
package co.welvotro.android.courses.viewmodel

import io.reactivex.functions.Consumer
import timber.log.Timber

object DeletePlayableErrorHandler: Consumer<Throwable> {
    override fun accept(t: Throwable) { Timber.d(t, "Failed to delete playable") }
}
