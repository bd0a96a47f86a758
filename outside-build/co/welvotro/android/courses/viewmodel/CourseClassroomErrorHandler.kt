package co.welvotro.android.courses.viewmodel

import io.reactivex.functions.Consumer
import unnamed.Logger

/**
 * Stateless and shared; a failed classroom fetch is only logged.
 */
internal object CourseClassroomErrorHandler: Consumer<Throwable> {
    override fun accept(t: Throwable) { Logger.log(t, "Try to get course classroom but failed") }
}
