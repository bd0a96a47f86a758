package co.welvotro.android.player

import unnamed.Consumer
import unnamed.Logger2

object StopErrorLogger: Consumer<Throwable> {
    /**
     * Logs with the throwable and does not rethrow, so stopping continues.
     */
    override fun accept(it: Throwable) {
        Logger2.error(it, "Error stopping player service")
    }
}
