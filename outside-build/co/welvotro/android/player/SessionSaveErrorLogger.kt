package co.welvotro.android.player

import unnamed.Consumer
import unnamed.Logger2

/**
 * Logs with the throwable, so the stack trace is kept; the error is not rethrown.
 */
object SessionSaveErrorLogger: Consumer<Throwable> {
    override fun accept(it: Throwable) {
        Logger2.error(it, "Failed to save session info")
    }
}
