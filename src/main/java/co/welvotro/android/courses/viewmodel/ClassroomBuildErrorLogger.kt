/*
 * Logs a failed classroom build to Timber at debug level, keeping the throwable's stack trace.
 */
package co.welvotro.android.courses.viewmodel

import io.reactivex.functions.Consumer
import timber.log.Timber

internal object ClassroomBuildErrorLogger : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        Timber.d(error, "Try to build course classroom but failed")
    }
}
