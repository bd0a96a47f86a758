package co.welvotro.android.courses.viewmodel

import unnamed.Consumer
import unnamed.Logger

/**
 * Logs a failed playable delete and leaves the download status unchanged.
 */
internal object PlayableDeleteErrorLogger : Consumer<Throwable> {

    override fun accept(it: Throwable) {
        Logger.log(it, "Failed to delete playable")
    }
}
