package co.welvotro.android.courses.viewmodel

import unnamed.Consumer
import unnamed.Logger

/**
 * Logs a failed course restart check, and no restart handling follows.
 */
internal object CourseRestartErrorLogger : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        Logger.log(error, "Failed to determine if course restarted")
    }
}
