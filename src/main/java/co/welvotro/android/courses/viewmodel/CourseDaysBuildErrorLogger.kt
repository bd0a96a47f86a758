/*
 * Logs a failure to build course days data to Timber at debug level.
 */
package co.welvotro.android.courses.viewmodel

import io.reactivex.functions.Consumer
import timber.log.Timber

internal object CourseDaysBuildErrorLogger : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        Timber.d(error, "Failed to build course days data")
    }
}
