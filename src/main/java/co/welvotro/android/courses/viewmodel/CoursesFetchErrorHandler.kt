/*
 * Logs a failed courses fetch at debug level through Timber; the error goes no further.
 */
package co.welvotro.android.courses.viewmodel

import io.reactivex.functions.Consumer
import timber.log.Timber

internal object CoursesFetchErrorHandler: Consumer<Throwable> {
    override fun accept(t: Throwable) { Timber.d(t, "Try to get courses but failed") }
}
