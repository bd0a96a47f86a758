/*
 * Reports a failure to resolve a course's share target to Logger2, including the throwable.
 */
package co.welvotro.android.courses.viewmodel

import unnamed.Consumer
import unnamed.Logger2

internal object ShareTargetErrorLogger : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        Logger2.log(error, "Failed to resolve share target for course")
    }
}
