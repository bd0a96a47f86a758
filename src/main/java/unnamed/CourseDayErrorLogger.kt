/*
 * Rx error consumer that logs course day playback tracking failures to Timber.
 */
package unnamed

import io.reactivex.functions.Consumer
import timber.log.Timber

object CourseDayErrorLogger : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        Timber.e(it, "Failed to track course day playback")
    }
}
