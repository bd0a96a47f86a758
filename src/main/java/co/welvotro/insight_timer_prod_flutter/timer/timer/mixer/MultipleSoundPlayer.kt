/*
 * Plays a fixed set of sounds together, one AudioTracker per sound, keyed by soundId. The
 * constructor resolves each sound to a source, builds its tracker and starts every stored tracker
 * at once. After that the set never changes, and pause, resume, stop and changeVolume each fan out
 * over the stored trackers.
 */
package co.welvotro.insight_timer_prod_flutter.timer.timer.mixer

import android.content.Context
import co.welvotro.insight_timer_prod_flutter.timer.timer.audiotracker.AudioTracker
import co.welvotro.insight_timer_prod_flutter.timer.timer.audiotracker.MP3AudioTracker
import co.welvotro.insight_timer_prod_flutter.timer.utils.Constants
import io.flutter.FlutterInjector

/**
 * Trackers are built and started in the constructor. A sound without uri whose soundId is no
 * AmbientSoundId gets no tracker.
 */
class MultipleSoundPlayer(context: Context, soundMix: SoundMix) :
    MixerPlayer {
    /**
     * Keyed by soundId; a repeated soundId replaces the earlier entry in the map.
     */
    private val audioTrackers = mutableMapOf<String, AudioTracker>()

    init {
        soundMix.sounds?.forEach { sound ->
            if (sound.uri != null) {
                // A sound with its own uri is played from that uri with the third flag false,
                // while the ambient branch below passes true; SleepMixerDynamicPlayer passes its
                // isAsset value in that position. A missing volume defaults to 100.
                val audioTracker =
                    MP3AudioTracker(context, sound.uri!!, false, sound.volume?.toDouble() ?: 100.0, true)
                sound.soundId?.let { audioTrackers[it] = audioTracker }
            } else if (sound.soundId != null) {
                val uri = Constants.ambientSound(sound.soundId)
                if (uri != null) {
                    val audioTracker =
                        MP3AudioTracker(context, uri, true, sound.volume?.toDouble() ?: 100.0, true)
                    audioTrackers[sound.soundId!!] = audioTracker
                }
            }
        }
        audioTrackers.values.forEach {
            it.play()
        }
    }

    private fun getAssetKey(path: String): String {
        return FlutterInjector.instance().flutterLoader().getLookupKeyForAsset(path)
    }

    /**
     * A null or unknown soundId is ignored, and a null volume sets the tracker back to 100.
     */
    override fun changeVolume(sound: Sound) {
        if (sound.soundId != null) {
            val mediaSource = audioTrackers[sound.soundId]
            if (mediaSource != null) {
                mediaSource.setVolume(sound.volume?.toDouble() ?: 100.0)
            }
        }
    }

    override fun pause() {
        audioTrackers.values.forEach {
            it.pause()
        }
    }

    override fun resume() {
        audioTrackers.values.forEach {
            it.play()
        }

    }

    override fun stop() {
        audioTrackers.values.forEach { it.stop() }
    }

}
