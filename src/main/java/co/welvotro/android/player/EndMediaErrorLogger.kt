/*
 * Logs a failure to end media at error level, with its throwable.
 */
package co.welvotro.android.player

import io.reactivex.functions.Consumer
import timber.log.Timber

object EndMediaErrorLogger : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        Timber.e(it, "Failed to end media")
    }
}
