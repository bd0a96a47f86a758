/*
 * Runs a sleep mix whose sounds can be added and removed while it plays, with one AudioTracker per
 * soundId. Each added sound is resolved to a file or a Flutter asset, wrapped in an AAC or MP3
 * tracker according to its extension, and started at once unless the mix is paused. isPaused and
 * pendingTrackerIds together remember which trackers were added during a pause and so were never
 * started: resume plays those and resumes the rest. stop clears all state, so the same instance
 * can be used again afterwards.
 */
package co.welvotro.insight_timer_prod_flutter.timer.timer.mixer

import android.content.Context
import android.net.Uri
import co.welvotro.insight_timer_prod_flutter.timer.timer.audiotracker.AacAudioTracker
import co.welvotro.insight_timer_prod_flutter.timer.timer.audiotracker.AudioTracker
import co.welvotro.insight_timer_prod_flutter.timer.timer.audiotracker.MP3AudioTracker
import co.welvotro.insight_timer_prod_flutter.timer.utils.AmbientSoundId
import co.welvotro.insight_timer_prod_flutter.timer.utils.Constants
import io.flutter.FlutterInjector
import java.io.File
import java.util.Locale

class SleepMixerDynamicPlayer(private val context: Context) : SleepMixerPlayer {

    data class SoundSource(
        val path: String,
        val isAsset: Boolean
    )

    private val audioTrackers = mutableMapOf<String, AudioTracker>()
    /**
     * Ids of trackers created while paused and not yet started; always a subset of the
     * audioTrackers keys.
     */
    private val pendingTrackerIds = mutableSetOf<String>()
    private var isPaused = false

    private fun buildAudioTracker(sound: Sound): AudioTracker? {
        val volume = sound.volume?.toDouble() ?: 100.0
        val source = resolveSoundSource(sound) ?: return null
        val sourcePath = source.path
        // The extension is whatever follows the last dot, compared case-insensitively: "rain.M4A"
        // gives "m4a" and an AacAudioTracker. A path with no dot yields the whole path, which
        // falls through to MP3AudioTracker.
        val normalizedExtension =
            sourcePath.substringAfterLast('.').lowercase(Locale.ROOT)
        val isAacLike =
            normalizedExtension == "m4a" ||
                normalizedExtension == "aac" ||
                normalizedExtension == "mp4"

        return if (isAacLike) {
            AacAudioTracker(context, sourcePath, source.isAsset, volume, true, true)
        } else {
            MP3AudioTracker(context, sourcePath, source.isAsset, volume, true, true)
        }
    }

    private fun assetExists(assetPath: String): Boolean {
        return try {
            val assetKey =
                FlutterInjector.instance().flutterLoader().getLookupKeyForAsset(assetPath)
            // Opening the descriptor is the existence check, and any exception counts as a missing
            // asset.
            context.assets.openFd(assetKey).close()
            true
        } catch (_: Exception) {
            false
        }
    }

    private fun normalizeUri(uri: String): String {
        return if (uri.startsWith("file://")) {
            Uri.parse(uri).path ?: uri.removePrefix("file://")
        } else {
            uri
        }
    }

    private fun resolveSoundSource(sound: Sound): SoundSource? {
        val rawUri = sound.uri?.takeIf { it.isNotBlank() }?.let { normalizeUri(it) }
        if (rawUri != null) {
            // Uris starting with assets/ are treated as Flutter assets and all others as
            // filesystem paths. In either case a missing target falls through to the soundId
            // fallback.
            if (rawUri.startsWith("assets/")) {
                if (assetExists(rawUri)) {
                    return SoundSource(rawUri, true)
                }
            } else {
                val file = File(rawUri)
                if (file.exists()) {
                    return SoundSource(rawUri, false)
                }
            }
        }

        val fallbackAsset =
            sound.soundId
                ?.let { soundId -> runCatching { AmbientSoundId.valueOf(soundId) }.getOrNull() }
                ?.let { ambientId -> Constants.AMBIENT_SOUNDS[ambientId] }

        return fallbackAsset?.let { SoundSource(it, true) }
    }

    private fun addSoundInternal(sound: Sound, shouldPlayNow: Boolean) {
        val id = sound.soundId ?: return
        // A repeated soundId keeps the first tracker and ignores the new sound, including its
        // volume.
        if (audioTrackers.containsKey(id)) return

        val audioTracker = buildAudioTracker(sound) ?: return
        audioTrackers[id] = audioTracker

        if (shouldPlayNow) {
            audioTracker.play()
        } else {
            pendingTrackerIds.add(id)
        }
    }

    override fun addSound(sound: Sound) {
        addSoundInternal(sound, shouldPlayNow = !isPaused)
    }

    override fun removeSound(soundId: String) {
        pendingTrackerIds.remove(soundId)
        audioTrackers.remove(soundId)?.stop()
    }

    override fun changeVolume(sound: Sound) {
        val id = sound.soundId ?: return
        val volume = sound.volume?.toDouble() ?: 100.0
        audioTrackers[id]?.setVolume(volume)
    }

    override fun pause() {
        isPaused = true
        audioTrackers.values.forEach { it.pause() }
    }

    override fun resume() {
        isPaused = false

        // Takes a snapshot before clearing, so the loop below can still tell which trackers need
        // play rather than resume.
        val trackerIdsToPlay = pendingTrackerIds.toSet()
        pendingTrackerIds.clear()

        audioTrackers.forEach { (id, audioTracker) ->
            if (id in trackerIdsToPlay) {
                audioTracker.play()
            } else {
                audioTracker.resume()
            }
        }
    }

    override fun stop() {
        audioTrackers.values.forEach { it.stop() }
        audioTrackers.clear()
        pendingTrackerIds.clear()
        isPaused = false
    }
}
