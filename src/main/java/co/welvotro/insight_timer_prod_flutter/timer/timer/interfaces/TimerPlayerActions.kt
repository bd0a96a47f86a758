package co.welvotro.insight_timer_prod_flutter.timer.timer.interfaces

import android.app.Activity
import co.welvotro.insight_timer_prod_flutter.timer.models.PresetPlayerObject

/**
 * What a client bound to the old TimerPlayer service can ask of it.
 */
interface TimerPlayerActions {
    fun playPreset(presetPlayerObject: PresetPlayerObject)
    fun pausePreset()
    fun resumePreset()
    fun stopPreset()
    fun finish()
    fun release()
    fun setActivity(activity: Activity?)
    fun setPlayerStateCallback(playerStateChangeCallback: PlayerStateChangeCallback)
}
