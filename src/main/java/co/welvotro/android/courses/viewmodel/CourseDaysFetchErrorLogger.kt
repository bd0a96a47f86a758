/*
 * Logs a failure to fetch course days to Timber at debug level, with the throwable.
 */
package co.welvotro.android.courses.viewmodel

import io.reactivex.functions.Consumer
import timber.log.Timber

internal object CourseDaysFetchErrorLogger : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        Timber.d(error, "Try to get course days but failed")
    }
}
