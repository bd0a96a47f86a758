/*
 * An Action whose run does nothing and returns Unit.
 */
package co.welvotro.android.player

import io.reactivex.functions.Action

object NoOpRunnable: Action {
    override fun run() = Unit
}
