/*
 * Logs a failure to save the playback position at error level.
 */
package co.welvotro.android.player

import io.reactivex.functions.Consumer
import timber.log.Timber

object PositionSaveErrorLogger: Consumer<Throwable> {
    override fun accept(it: Throwable) {
        Timber.e(it, "Failed to save position")
    }
}
