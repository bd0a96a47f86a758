package co.welvotro.android.player

import unnamed.Action

object NoOpRunnable: Action {
    /**
     * Completes at once with no side effects, for callers needing an Action.
     */
    override fun run() = Unit
}
