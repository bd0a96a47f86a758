package co.welvotro.android.courses.viewmodel

import io.reactivex.functions.Consumer
import unnamed.Logger

/**
 * Stateless and shared; a failed course fetch is only logged.
 */
internal object CoursesFetchErrorHandler: Consumer<Throwable> {
    override fun accept(t: Throwable) { Logger.log(t, "Try to get courses but failed") }
}
