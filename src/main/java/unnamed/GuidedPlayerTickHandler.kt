package unnamed

import co.welvotro.insight_timer_prod_flutter.timer.timer.CountDownTimerCallback
import co.welvotro.insight_timer_prod_flutter.timer.utils.TimerSettingEventType
import co.welvotro.insight_timer_prod_flutter.timer.utils.buildStreamArgument
import co.welvotro.timer2.LauncherActivity

/**
 * The guided player's extra timer: each tick sends the counted milliseconds on the settings/stream
 * EventChannel, on the main thread.
 */
class GuidedPlayerTickHandler(private val activity: LauncherActivity) : CountDownTimerCallback {
    override fun onTick(timeInMilliseconds: Long) {
        activity.runOnUiThread {
            // The sink is null when nothing is listening, and the event is then dropped.
            activity.eventSink?.success(
                buildStreamArgument(
                    "event_type" to TimerSettingEventType.EXTRA_TIME_COUNTING_CHANGED.ordinal,
                    "value" to timeInMilliseconds.toInt(),
                ),
            )
        }
    }

    override fun onFinish() {
    }
}
