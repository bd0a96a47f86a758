package co.welvotro.android.courses.viewmodel

import unnamed.Consumer
import unnamed.Logger

/**
 * Logs a failure to fetch course days, and the error goes no further.
 */
internal object CourseDaysFetchErrorLogger : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        Logger.log(error, "Try to get course days but failed")
    }
}
