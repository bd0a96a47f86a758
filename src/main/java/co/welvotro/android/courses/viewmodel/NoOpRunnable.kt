/*
 * An Action whose run method returns without doing anything.
 */
package co.welvotro.android.courses.viewmodel

import io.reactivex.functions.Action

internal object NoOpRunnable : Action {

    override fun run() {
        // do nothing.
    }
}
