package co.welvotro.insight_timer_prod_flutter.timer.timer.interfaces

import co.welvotro.insight_timer_prod_flutter.timer.utils.PlayerState

interface PlayerStateChangeCallback {
    fun stateChanged(state: PlayerState)
    fun remainingBellCount(bellCount: String)
    fun updateBellName(bellName: String)
    fun durationChanged(duration: Int)
    fun updateExtraTime(extraTime: String)
}
