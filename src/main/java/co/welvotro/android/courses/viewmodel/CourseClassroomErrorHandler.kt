/*
 * Logs a failed course classroom fetch at debug level through Timber and does nothing else with
 * the error.
 */
package co.welvotro.android.courses.viewmodel

import io.reactivex.functions.Consumer
import timber.log.Timber

internal object CourseClassroomErrorHandler: Consumer<Throwable> {
    override fun accept(t: Throwable) { Timber.d(t, "Try to get course classroom but failed") }
}
