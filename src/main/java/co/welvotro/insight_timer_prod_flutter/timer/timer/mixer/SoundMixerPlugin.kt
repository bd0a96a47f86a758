/*
 * Binds a new SoundMixerMethodHandler to a Dart method channel on the given executor. dispose only
 * stops playback through the handler; the channel and handler stay registered, so later calls
 * still reach the handler.
 */
package co.welvotro.insight_timer_prod_flutter.timer.timer.mixer

import android.app.Activity
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel

class SoundMixerPlugin {

    private var soundMixerMethodHandler: SoundMixerMethodHandler? = null
    private var soundMixerChannel: MethodChannel? = null

    fun setUpChannel(activity: Activity, flutterView: DartExecutor) {
        soundMixerChannel = MethodChannel(flutterView, channelName)
        soundMixerMethodHandler = SoundMixerMethodHandler(activity)
        soundMixerChannel?.setMethodCallHandler(soundMixerMethodHandler)
    }

    fun dispose() {
        soundMixerMethodHandler?.dispose()
    }

    companion object {
        private const val channelName = "soundMixer"
    }
}
