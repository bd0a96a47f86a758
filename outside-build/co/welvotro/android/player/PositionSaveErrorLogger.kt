package co.welvotro.android.player

import unnamed.Consumer
import unnamed.Logger2

object PositionSaveErrorLogger: Consumer<Throwable> {
    /**
     * Logs with the throwable; the failed save is not retried here.
     */
    override fun accept(it: Throwable) {
        Logger2.error(it, "Failed to save position")
    }
}
