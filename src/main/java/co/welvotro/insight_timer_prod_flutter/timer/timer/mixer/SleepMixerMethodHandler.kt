/*
 * Bridges a Flutter MethodChannel to SleepMixerPlaybackCoordinator, dispatching on the method
 * name. Map arguments become SoundMix or Sound objects: Gson serializes them to JSON and parses
 * that back into the target class. The coordinator is initialized when the handler is built and
 * shut down by dispose. Most calls reply true whatever happened, while resume and
 * get_playback_state reply with the state's value.
 */
package co.welvotro.insight_timer_prod_flutter.timer.timer.mixer

import android.app.Activity

import com.google.gson.Gson

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class SleepMixerMethodHandler(activity: Activity) : MethodChannel.MethodCallHandler {
    private val gson = Gson()

    init {
        SleepMixerPlaybackCoordinator.initialize(activity.applicationContext)
    }

    /**
     * Shuts down the shared coordinator object, which the foreground service also reads.
     */
    fun dispose() {
        SleepMixerPlaybackCoordinator.shutdown()
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "play" -> {
                // Null arguments skip playback but still reply true.
                call.arguments?.let { map ->
                    val soundMix = gson.fromJson(gson.toJson(map), SoundMix::class.java)
                    SleepMixerPlaybackCoordinator.play(soundMix)
                }
                result.success(true)
            }

            "stop" -> {
                SleepMixerPlaybackCoordinator.stop()
                result.success(true)
            }

            "pause" -> {
                SleepMixerPlaybackCoordinator.pause()
                result.success(true)
            }

            "resume" -> {
                SleepMixerPlaybackCoordinator.resume()
                // Replies with the state read after resuming, so Flutter learns whether playback
                // actually resumed.
                result.success(SleepMixerPlaybackCoordinator.snapshotState().playbackState.value)
            }

            "get_playback_state" -> {
                result.success(SleepMixerPlaybackCoordinator.snapshotState().playbackState.value)
            }

            "add_sound" -> {
                call.arguments?.let { map ->
                    val sound = gson.fromJson(gson.toJson(map), Sound::class.java)
                    SleepMixerPlaybackCoordinator.addSound(sound)
                }
                result.success(true)
            }

            "remove_sound" -> {
                // A missing or non-string sound_id is ignored, and the call still replies true.
                val arguments = call.arguments as? Map<*, *>
                val soundId = arguments?.get("sound_id") as? String
                if (soundId != null) {
                    SleepMixerPlaybackCoordinator.removeSound(soundId)
                }
                result.success(true)
            }

            "update_mix_title" -> {
                val arguments = call.arguments as? Map<*, *>
                val mixTitle = arguments?.get("mix_title") as? String
                // A missing or non-string title is passed on as null.
                SleepMixerPlaybackCoordinator.updateMixTitle(mixTitle)
                result.success(true)
            }

            "update_mix_sounds" -> {
                call.arguments?.let { map ->
                    val soundMix = gson.fromJson(gson.toJson(map), SoundMix::class.java)
                    // Only the mix's sound list is used; a null list becomes empty.
                    SleepMixerPlaybackCoordinator.updateMixSounds(soundMix.sounds.orEmpty())
                }
                result.success(true)
            }

            "update_volume" -> {
                call.arguments?.let { map ->
                    val sound = gson.fromJson(gson.toJson(map), Sound::class.java)
                    SleepMixerPlaybackCoordinator.setVolume(sound)
                }
                result.success(true)
            }

            else -> result.notImplemented()
        }
    }
}
