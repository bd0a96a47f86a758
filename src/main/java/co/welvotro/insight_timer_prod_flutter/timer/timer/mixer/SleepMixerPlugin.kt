/*
 * Registers a SleepMixerMethodHandler on a Dart method channel and lets any native code send
 * playback-state strings back to Dart. The channel lives in the companion object, so the static
 * notifyPlaybackStateChanged reaches whichever instance last ran setUpChannel. dispose clears both
 * the handler and the channel, and later notifications are then dropped.
 */
package co.welvotro.insight_timer_prod_flutter.timer.timer.mixer

import android.app.Activity
import android.os.Handler
import android.os.Looper
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel

class SleepMixerPlugin {
    private var sleepMixerMethodHandler: SleepMixerMethodHandler? = null


    fun dispose() {
        sleepMixerMethodHandler?.dispose()
        sleepMixerMethodHandler = null
        sleepMixerChannel?.setMethodCallHandler(null)
        sleepMixerChannel = null
    }

    fun setUpChannel(activity: Activity, flutterView: DartExecutor) {
        sleepMixerChannel = MethodChannel(flutterView, channelName)
        sleepMixerMethodHandler = SleepMixerMethodHandler(activity)
        sleepMixerChannel?.setMethodCallHandler(sleepMixerMethodHandler)
    }

    companion object {
        private const val channelName = "sleepMixer"
        private const val playbackStateChangedMethod = "playback_state_changed"
        private var sleepMixerChannel: MethodChannel? = null
        private val mainHandler = Handler(Looper.getMainLooper())

        fun notifyPlaybackStateChanged(playbackState: String) {
            // Channel calls must be made on the main thread
            mainHandler.post {
                // The channel is read when the posted block runs, not when it is posted, so a
                // dispose in between drops the notification.
                sleepMixerChannel?.invokeMethod(
                    playbackStateChangedMethod,
                    mapOf("playback_state" to playbackState),
                )
            }
        }
    }
}
