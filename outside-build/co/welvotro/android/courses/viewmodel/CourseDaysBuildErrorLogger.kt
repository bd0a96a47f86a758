package co.welvotro.android.courses.viewmodel

import unnamed.Consumer
import unnamed.Logger

/**
 * Logs a failure to build the course days data, and nothing else is published.
 */
internal object CourseDaysBuildErrorLogger : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        Logger.log(error, "Failed to build course days data")
    }
}
