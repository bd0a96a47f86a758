/*
 * Singleton that owns at most one mixer player, tracks which sound ids are selected and what the
 * notification should show, and keeps audio focus, a becoming-noisy receiver, a foreground service
 * and the plugin's playback-state event in step with that state. initialize must run first, since
 * play and addSound return early without a stored context. Playback state is never stored;
 * snapshotLocked derives it from the player, the selected ids and isPaused. After stopLocked or a
 * state flag changes, the caller runs refreshForegroundServiceLocked, which applies the derived
 * state to the receiver, the plugin and the service. Public methods lock on the object, and focus
 * callbacks are posted to the main thread before they take that lock.
 */
package co.welvotro.insight_timer_prod_flutter.timer.timer.mixer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import co.welvotro.insight_timer_prod_flutter.timer.timer.audiotracker.AacAudioTracker

object SleepMixerPlaybackCoordinator {

    private const val defaultMixTitle = "Sleep Mix"

    private val mainHandler = Handler(Looper.getMainLooper())

    private var appContext: Context? = null
    private var mixerPlayer: SleepMixerPlayer? = null
    private var audioManager: AudioManager? = null
    private var audioFocusRequest: AudioFocusRequest? = null
    private var lastDispatchedPlaybackState: PlaybackState? = null
    private var isNoisyReceiverRegistered = false
    /**
     * isPaused covers every pause; pausedByFocusLoss marks only a pause that a later
     * AUDIOFOCUS_GAIN may undo, so user pauses and permanent focus loss clear it.
     */
    private var isPaused = false
    private var pausedByFocusLoss = false
    /**
     * shutdown never resets this flag, so orphan PCM cleanup runs at most once per process even
     * across several initialize calls.
     */
    private var orphanPcmCleanupDone = false
    private var displaySounds: List<Sound> = emptyList()
    /**
     * Insertion-ordered and free of duplicate ids; when it is empty the derived state is STOPPED,
     * whatever the player holds.
     */
    private val selectedSoundIds = linkedSetOf<String>()
    private var mixTitle: String? = null

    /**
     * Only full loss, transient loss and gain are handled; other codes, such as transient loss
     * with ducking allowed, fall through and leave playback as it is.
     */
    private val audioFocusChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS -> mainHandler.post { pauseFromPermanentFocusLoss() }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> mainHandler.post { pauseFromTransientFocusLoss() }
            AudioManager.AUDIOFOCUS_GAIN -> mainHandler.post { resumeFromAudioFocusGain() }
        }
    }

    /**
     * Pausing here also abandons focus and clears pausedByFocusLoss, so unplugging output does not
     * lead to an automatic resume on a later focus gain.
     */
    private val becomingNoisyReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == AudioManager.ACTION_AUDIO_BECOMING_NOISY) {
                pause()
            }
        }
    }

    /**
     * Safe to call repeatedly: the audio manager and focus request are built once, and the request
     * accepts delayed gain and lets the system duck instead of pausing.
     */
    @Synchronized
    fun initialize(context: Context) {
        val applicationContext = context.applicationContext
        appContext = applicationContext
        if (!orphanPcmCleanupDone) {
            orphanPcmCleanupDone = true
            AacAudioTracker.cleanupOrphanPcmFiles(applicationContext)
        }
        if (audioManager == null) {
            audioManager = applicationContext.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        }
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) && audioFocusRequest == null) {
            audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build(),
                )
                .setOnAudioFocusChangeListener(audioFocusChangeListener, mainHandler)
                .setAcceptsDelayedFocusGain(true)
                .setWillPauseWhenDucked(false)
                .build()
        }
    }

    /**
     * stopLocked runs before audioManager is nulled because abandoning focus needs it; the
     * receiver and service are handled directly because stopLocked does not refresh, and clearing
     * lastDispatchedPlaybackState makes the next state reach the plugin again.
     */
    @Synchronized
    fun shutdown() {
        val context = appContext
        stopLocked()
        if (context != null) {
            updateNoisyReceiverLocked(context, isPlaying = false)
            SleepMixerForegroundService.stop(context)
        }
        appContext = null
        audioManager = null
        audioFocusRequest = null
        lastDispatchedPlaybackState = null
    }

    /**
     * Replaces any current player with a fresh one; if focus is refused, including a delayed
     * grant, the new player starts paused and flagged as paused by focus loss, so a later
     * AUDIOFOCUS_GAIN starts it.
     */
    @Synchronized
    fun play(soundMix: SoundMix) {
        val context = appContext ?: return
        mixerPlayer?.stop()

        val focusGranted = requestAudioFocusLocked()
        val newPlayer = SleepMixerDynamicPlayer(context)
        mixerPlayer = newPlayer
        pausedByFocusLoss = !focusGranted
        isPaused = !focusGranted
        if (!focusGranted) {
            newPlayer.pause()
        }
        selectedSoundIds.clear()
        displaySounds = soundMix.sounds.orEmpty()

        for (sound in displaySounds) {
            newPlayer.addSound(sound)
            // A sound with a null id is still given to the player but never selected, so a mix
            // made only of such sounds reports STOPPED.
            selectedSoundIds.add(sound.soundId ?: continue)
        }

        refreshForegroundServiceLocked()
    }

    /**
     * Creates a player lazily with the same focus handling as play, then adds the sound;
     * displaySounds skips a sound whose id is already listed.
     */
    @Synchronized
    fun addSound(sound: Sound) {
        val context = appContext ?: return
        if (mixerPlayer == null) {
            val focusGranted = requestAudioFocusLocked()
            val newPlayer = SleepMixerDynamicPlayer(context)
            mixerPlayer = newPlayer
            pausedByFocusLoss = !focusGranted
            isPaused = !focusGranted
            if (!focusGranted) {
                newPlayer.pause()
            }
        }

        mixerPlayer?.addSound(sound)
        sound.soundId?.let { selectedSoundIds.add(it) }
        if (displaySounds.none { it.soundId == sound.soundId }) {
            displaySounds += sound
        }
        refreshForegroundServiceLocked()
    }

    /**
     * Removing the last selected id tears everything down through stopLocked, including the title
     * and display list.
     */
    @Synchronized
    fun removeSound(soundId: String) {
        mixerPlayer?.removeSound(soundId)
        selectedSoundIds.remove(soundId)
        displaySounds = displaySounds.filterNot { it.soundId == soundId }

        if (selectedSoundIds.isEmpty()) {
            stopLocked()
        }
        refreshForegroundServiceLocked()
    }

    @Synchronized
    fun setVolume(sound: Sound) {
        mixerPlayer?.changeVolume(sound)
    }

    @Synchronized
    fun updateMixTitle(title: String?) {
        // Blank or whitespace-only titles become null so the snapshot falls back to the default
        // title; refreshing only when not stopped avoids starting the service for an empty mix.
        mixTitle = title?.trim()?.takeIf { it.isNotEmpty() }
        if (snapshotLocked().playbackState != PlaybackState.STOPPED) {
            refreshForegroundServiceLocked()
        }
    }

    @Synchronized
    fun updateMixSounds(sounds: List<Sound>) {
        displaySounds = sounds
        if (snapshotLocked().playbackState != PlaybackState.STOPPED) {
            refreshForegroundServiceLocked()
        }
    }

    @Synchronized
    fun pause() {
        if (mixerPlayer == null || selectedSoundIds.isEmpty()) {
            return
        }
        isPaused = true
        pausedByFocusLoss = false
        mixerPlayer?.pause()
        abandonAudioFocusLocked()
        refreshForegroundServiceLocked()
    }

    @Synchronized
    fun resume() {
        if (mixerPlayer == null || selectedSoundIds.isEmpty()) {
            return
        }
        val focusGranted = requestAudioFocusLocked()
        if (!focusGranted) {
            isPaused = true
            pausedByFocusLoss = true
            refreshForegroundServiceLocked()
            return
        }
        pausedByFocusLoss = false
        isPaused = false
        mixerPlayer?.resume()
        refreshForegroundServiceLocked()
    }

    @Synchronized
    private fun resumeFromAudioFocusGain() {
        if (!pausedByFocusLoss || mixerPlayer == null || selectedSoundIds.isEmpty()) {
            return
        }
        pausedByFocusLoss = false
        isPaused = false
        mixerPlayer?.resume()
        refreshForegroundServiceLocked()
    }

    @Synchronized
    private fun pauseFromTransientFocusLoss() {
        if (mixerPlayer == null || selectedSoundIds.isEmpty()) {
            return
        }
        if (isPaused) {
            return
        }
        isPaused = true
        pausedByFocusLoss = true
        mixerPlayer?.pause()
        refreshForegroundServiceLocked()
    }

    @Synchronized
    private fun pauseFromPermanentFocusLoss() {
        if (mixerPlayer == null || selectedSoundIds.isEmpty()) {
            return
        }
        if (!isPaused) {
            isPaused = true
            mixerPlayer?.pause()
        }
        pausedByFocusLoss = false
        abandonAudioFocusLocked()
        refreshForegroundServiceLocked()
    }

    @Synchronized
    fun stop() {
        stopLocked()
        refreshForegroundServiceLocked()
    }

    @Synchronized
    fun togglePlayback() {
        when (snapshotLocked().playbackState) {
            PlaybackState.PLAYING -> pause()
            PlaybackState.PAUSED -> resume()
            PlaybackState.STOPPED -> Unit
        }
    }

    @Synchronized
    fun snapshotState(): Snapshot {
        return snapshotLocked()
    }

    @Synchronized
    private fun stopLocked() {
        mixerPlayer?.stop()
        mixerPlayer = null
        isPaused = false
        pausedByFocusLoss = false
        selectedSoundIds.clear()
        displaySounds = emptyList()
        mixTitle = null
        abandonAudioFocusLocked()
    }

    /**
     * Receiver first, then the plugin event, then the service; STOPPED stops the service, any
     * other state starts or updates it.
     */
    private fun refreshForegroundServiceLocked() {
        val context = appContext ?: return
        val snapshot = snapshotLocked()
        updateNoisyReceiverLocked(context, snapshot.playbackState == PlaybackState.PLAYING)
        dispatchPlaybackStateIfNeeded(snapshot.playbackState)
        if (snapshot.playbackState == PlaybackState.STOPPED) {
            SleepMixerForegroundService.stop(context)
        } else {
            SleepMixerForegroundService.startOrUpdate(context)
        }
    }

    private fun dispatchPlaybackStateIfNeeded(playbackState: PlaybackState) {
        // Repeated refreshes with an unchanged state send nothing to the plugin.
        if (lastDispatchedPlaybackState == playbackState) {
            return
        }
        lastDispatchedPlaybackState = playbackState
        SleepMixerPlugin.notifyPlaybackStateChanged(playbackState.value)
    }

    /**
     * soundCount prefers displaySounds, for example 3 listed sounds give 3, while an empty list
     * with 2 selected ids gives 2; artwork and its local flag come from the first sound with a
     * non-blank URI, and the flag is false when there is none.
     */
    private fun snapshotLocked(): Snapshot {
        val playbackState = when {
            mixerPlayer == null || selectedSoundIds.isEmpty() -> PlaybackState.STOPPED
            isPaused -> PlaybackState.PAUSED
            else -> PlaybackState.PLAYING
        }
        return Snapshot(
            playbackState = playbackState,
            mixTitle = mixTitle ?: defaultMixTitle,
            soundCount = if (displaySounds.isNotEmpty()) displaySounds.size else selectedSoundIds.size,
            artworkUri = displaySounds.firstOrNull { !it.artworkUri.isNullOrBlank() }?.artworkUri,
            artworkIsLocal = displaySounds.firstOrNull { !it.artworkUri.isNullOrBlank() }?.artworkIsLocal == true,
        )
    }

    /**
     * Counts as granted when no manager or request exists, so playback proceeds;
     * AUDIOFOCUS_REQUEST_DELAYED counts as not granted.
     */
    private fun requestAudioFocusLocked(): Boolean {
        val manager = audioManager ?: return true
        val response = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val request = audioFocusRequest ?: return true
            manager.requestAudioFocus(request)
        } else {
            @Suppress("DEPRECATION")
            manager.requestAudioFocus(
                audioFocusChangeListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN,
            )
        }
        return response == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    private fun abandonAudioFocusLocked() {
        val manager = audioManager ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val request = audioFocusRequest ?: return
            manager.abandonAudioFocusRequest(request)
        } else {
            @Suppress("DEPRECATION")
            manager.abandonAudioFocus(audioFocusChangeListener)
        }
    }

    // The noisy receiver is registered only while audio is actually playing.
    private fun updateNoisyReceiverLocked(context: Context, isPlaying: Boolean) {
        // The flag makes repeated calls no-ops, so unregister is never called for a receiver that
        // is not registered.
        if (isPlaying == isNoisyReceiverRegistered) {
            return
        }
        if (isPlaying) {
            ContextCompat.registerReceiver(context, becomingNoisyReceiver, IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY), Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.unregisterReceiver(becomingNoisyReceiver)
        }
        isNoisyReceiverRegistered = isPlaying
    }

    data class Snapshot(
        val playbackState: PlaybackState,
        val mixTitle: String,
        val soundCount: Int,
        val artworkUri: String?,
        val artworkIsLocal: Boolean,
    ) {
        /**
         * Keys and values that the snapshot carries across to the plugin side.
         */
        fun toMap(): Map<String, Any?> {
            return mapOf(
                "playback_state" to playbackState.value,
                "mix_title" to mixTitle,
                "sound_count" to soundCount,
                "artwork_uri" to artworkUri,
                "artwork_is_local" to artworkIsLocal,
            )
        }
    }

    /**
     * value is the string sent to the plugin and placed in toMap.
     */
    enum class PlaybackState(val value: String) {
        PLAYING("playing"),
        PAUSED("paused"),
        STOPPED("stopped"),
    }
}
