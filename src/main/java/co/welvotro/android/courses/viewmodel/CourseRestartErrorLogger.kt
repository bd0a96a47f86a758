/*
 * Logs a failure to determine whether the course restarted to Timber at debug level.
 */
package co.welvotro.android.courses.viewmodel

import io.reactivex.functions.Consumer
import timber.log.Timber

internal object CourseRestartErrorLogger : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        Timber.d(error, "Failed to determine if course restarted")
    }
}
