/*
 * Logs at debug level that resolving a course share target failed; nothing reaches
 * shareTargetSubject.
 */
package co.welvotro.android.courses.viewmodel

import io.reactivex.functions.Consumer
import timber.log.Timber

object ShareTargetErrorHandler: Consumer<Throwable> {
    override fun accept(t: Throwable) { Timber.d(t, "Failed to resolve share target for course") }
}
