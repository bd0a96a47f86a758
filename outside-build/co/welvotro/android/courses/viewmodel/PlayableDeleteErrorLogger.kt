/*
 * Reports a failed playable deletion to Logger2, passing along the throwable that caused it.
 */
package co.welvotro.android.courses.viewmodel

import unnamed.Consumer
import unnamed.Logger2

internal object PlayableDeleteErrorLogger : Consumer<Throwable> {

    override fun accept(it: Throwable) {
        Logger2.log(it, "Failed to delete playable")
    }
}
