/*
 * Logs errors raised while stopping the player service, at error level.
 */
package co.welvotro.android.player

import io.reactivex.functions.Consumer
import timber.log.Timber

object StopErrorLogger: Consumer<Throwable> {
    override fun accept(it: Throwable) {
        Timber.e(it, "Error stopping player service")
    }
}
