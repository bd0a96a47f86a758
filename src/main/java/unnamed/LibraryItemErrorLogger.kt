/*
 * An Rx error consumer that logs playback-tracking failures through Timber with a fixed message.
 */
package unnamed

import io.reactivex.functions.Consumer
import timber.log.Timber

object LibraryItemErrorLogger : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        Timber.e(it, "Failed to track library item playback")
    }
}
