package co.welvotro.android.player

import unnamed.Consumer
import unnamed.Logger2

object PauseErrorLogger : Consumer<Throwable> {
    /**
     * Logged at debug level, not error, unlike the other loggers here.
     */
    override fun accept(it: Throwable) {
        Logger2.debug(it, "Try to pause music playing gently but failed")
    }
}
