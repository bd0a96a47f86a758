package co.welvotro.android.player

import unnamed.Consumer
import unnamed.Logger2

object EndMediaErrorLogger : Consumer<Throwable> {
    /**
     * Logs with the throwable; the failure is not rethrown.
     */
    override fun accept(it: Throwable) {
        Logger2.error(it, "Failed to end media")
    }
}
