/*
 * Answers sound mixer channel calls by driving at most one MixerPlayer, held in mixerPlayer.
 * Arguments arrive as codec maps; Gson turns them into JSON and parses that back into a SoundMix
 * or a Sound. play stops the current player and builds a new one. The other commands forward to
 * the current player and do nothing when there is none. Every known method replies true, even when
 * nothing was played.
 */
package co.welvotro.insight_timer_prod_flutter.timer.timer.mixer

import android.app.Activity
import com.google.gson.Gson
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class SoundMixerMethodHandler(private val activity: Activity) : MethodChannel.MethodCallHandler {
    private var mixerPlayer: MixerPlayer? = null

    fun dispose() {
        mixerPlayer?.stop()
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "play" -> {
                // The player is stopped before parsing, so a play with null or soundless arguments
                // leaves the old player stopped but still held.
                mixerPlayer?.stop()
                val data = call.arguments
                if (data != null) {
                    val gson = Gson()
                    // The JSON round trip lets Gson bind the map keys to the SerializedName
                    // fields.
                    val json = gson.toJson(data)
                    val soundMix = gson.fromJson(
                        json,
                        SoundMix::class.java
                    )
                    playSoundMixer(soundMix)
                }
                result.success(true)
            }

            "update_volume" -> {
                val data = call.arguments
                if (data != null) {
                    val gson = Gson()
                    val json = gson.toJson(data)
                    val sound: Sound = Gson().fromJson(json, Sound::class.java)
                    mixerPlayer?.changeVolume(sound)
                }
                result.success(true)
            }

            "pause" -> {
                mixerPlayer?.pause()
                result.success(true)
            }

            "resume" -> {
                mixerPlayer?.resume()
                result.success(true)
            }

            "stop" -> {
                mixerPlayer?.stop()
                result.success(true)
            }

            else -> result.notImplemented()
        }
    }


    private fun playSoundMixer(soundMix: SoundMix?) {
        // When soundMix or its sounds list is null this block is skipped, and mixerPlayer keeps
        // its previous value.
        soundMix?.sounds?.let {
            // More than one sound gets the whole mix, duration included. A single sound gets only
            // that Sound. An empty list leaves no player.
            mixerPlayer = if (it.size > 1) {
                MultipleSoundPlayer(activity, soundMix)
            } else {
                it.firstOrNull()?.let { sound -> SingleSoundPlayer(activity, sound) }
            }
        }
    }
}
