/*
 * Bridges a Flutter method channel to native timer audio on Android. Preset playback calls go to
 * the player service, while ambient sounds, bell chains, media volume, vibration and service
 * checks are handled here. Ambient audio uses one MediaPlayer field. Each bell type (starting,
 * interval, ending) keeps its own tracker list, repeat timer and last volume, so the three chains
 * can be stopped and re-leveled separately. A bell request plays one strike; when more strikes are
 * asked for, a CountDownTimer re-enters playSound with the count lowered by one. Completion of an
 * ambient sound, or of the last strike in a chain, is reported back over timerChannel.
 */
package co.welvotro.insight_timer_prod_flutter.timer.timer.handler

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.res.AssetFileDescriptor
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.CountDownTimer
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log

import co.welvotro.insight_timer_prod_flutter.timer.models.PresetPlayerObject
import co.welvotro.insight_timer_prod_flutter.timer.player.TimerMediaSessionService
import co.welvotro.insight_timer_prod_flutter.timer.timer.audiotracker.AudioTrackDestroyListener
import co.welvotro.insight_timer_prod_flutter.timer.timer.audiotracker.AudioTracker
import co.welvotro.insight_timer_prod_flutter.timer.timer.audiotracker.AUDIO_TRACKER
import co.welvotro.insight_timer_prod_flutter.timer.timer.audiotracker.MP3AudioTracker
import co.welvotro.insight_timer_prod_flutter.timer.timer.audiotracker.getFileExt
import co.welvotro.insight_timer_prod_flutter.timer.timer.service.FenbeVoPlayerService
import co.welvotro.insight_timer_prod_flutter.timer.utils.BellId
import co.welvotro.insight_timer_prod_flutter.timer.utils.Constants

import io.flutter.FlutterInjector
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.io.File
import java.io.IOException

import kotlin.math.ln
import kotlin.math.roundToInt

/**
 * Holds per-type playback state for the lifetime of the handler; a null timerChannel makes the
 * completion callbacks silent no-ops through the safe calls.
 */
class TimerMethodCallHandler(
    internal val activity: Activity,
    private val fenbeVoPlayerService: FenbeVoPlayerService,
    private val timerChannel: MethodChannel?
) : MethodChannel.MethodCallHandler {
    /**
     * Current ambient player; null when nothing is playing, which turns ambient volume updates
     * into no-ops.
     */
    private var ambientPlayer: MediaPlayer? = null
    /**
     * Pending repeat timers, one per bell type; each is cancelled before being replaced, so a type
     * has at most one scheduled next strike.
     */
    private var startingBellTimer: CountDownTimer? = null
    private var intervalBellTimer: CountDownTimer? = null
    private var endingBellTimer: CountDownTimer? = null
    /**
     * Trackers of the current chain for each bell type; cleared when a new request for that type
     * arrives and appended to by every strike, so stop and volume calls reach all strikes of the
     * chain.
     */
    private var listOfStartingBell: ArrayList<AudioTracker> = arrayListOf()
    private var listOfIntervalBell: ArrayList<AudioTracker> = arrayListOf()
    private var listOfEndingBell: ArrayList<AudioTracker> = arrayListOf()
    /**
     * Last volume per bell type in the units Dart sends, defaulting to 100; repeat strikes read
     * these, so a change mid-chain applies to later strikes.
     */
    private var startingBellVolume: Double = 100.0
    private var endingBellVolume: Double = 100.0
    private var intervalBellVolume: Double = 100.0


    /**
     * Dispatches on the method name; only getMediaSoundPercent, isServiceRunning and
     * getPlatformVersion send a value back, and unknown names get notImplemented.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "playPreset" -> {
                // A missing, blank or literal "null" preset becomes "", which the check below
                // rejects with a warning, so no preset object is built.
                val preset =
                    call.argument<String>("preset").let { if (it.isNullOrBlank() || it == "null") "" else it!! }
                if (preset.isNullOrBlank()) {
                    Log.w(TAG, "Ignoring playPreset call because preset is empty")
                    return
                }
                // The remaining arguments pass through as-is: missing string ids default to "",
                // while the interval and dnd flag stay null.
                val bellInterval =
                    call.argument<Double>("bell_strike_interval")
                val dnd =
                    call.argument<Boolean>("do_not_disturb")
                val sessionId =
                    call.argument<String>("session_id") ?: ""
                val backgroundId =
                    call.argument<String>("background_id") ?: ""
                val backgroundPath =
                    call.argument<String>("background_path") ?: ""

                val presetObject = PresetPlayerObject(
                    preset,
                    bellInterval,
                    dnd,
                    sessionId,
                    backgroundId,
                    backgroundPath
                )
                // Playback itself is owned by the player service; this handler only packs the
                // arguments.
                fenbeVoPlayerService.playPreset(
                    presetObject
                )
            }
            "resumePreset" -> {
                // Resume the player
                fenbeVoPlayerService.resumePreset()
            }
            "pausePreset" -> {
                // Pause the player
                fenbeVoPlayerService.pausePreset()
            }
            "stopPreset" -> {
                // Stop the player
                fenbeVoPlayerService.stopPreset()
            }
            "finish" -> {
                // Finish the player
                fenbeVoPlayerService.finishPreset()
            }
            "fetchPresetFromService" -> {
                sendPresetValue()
            }
            "vibrateDevice" -> {
                vibrateDevice()
            }
            "ambient_sound" -> {
                // Nothing plays unless both music_id and volume are present; sound_path may be
                // null, in which case the bundled asset is used.
                val musicId = call.argument<String>("music_id")
                musicId?.let {
                    val volume = call.argument<Int>("volume")
                    volume?.let {
                        val soundPath = call.argument<String>("sound_path")
                        playAmbientSound(musicId, volume, soundPath)
                    }
                }
            }
            "starting_bell_sound" -> {
                // Defaults are one strike, 3 seconds between strikes and full volume. The Double
                // interval is truncated by toLong, so 2.9 becomes 2 seconds.
                val soundPath = call.argument<String>("sound_path") ?: ""
                val bellCount = call.argument<Int>("bell_count") ?: 1
                val bellStartInterval = call.argument<Double>("bell_strike_interval") ?: 3.0
                val volume = call.argument<Int>("volume") ?: 100
                // Clearing first limits stop and volume calls to the chain started now, not
                // earlier ones.
                listOfStartingBell.clear()
                playSound(
                    TypeOfSound.STARTING,
                    soundPath,
                    bellCount,
                    bellStartInterval.toLong(),
                    volume
                )
            }

            "interval_bell_sound" -> {
                // Same defaults and truncation as the starting bell.
                val soundPath = call.argument<String>("sound_path") ?: ""
                val bellCount = call.argument<Int>("bell_count") ?: 1
                val bellStartInterval = call.argument<Double>("bell_strike_interval") ?: 3.0
                val volume = call.argument<Int>("volume") ?: 100
                listOfIntervalBell.clear()
                playSound(
                    TypeOfSound.INTERVAL,
                    soundPath,
                    bellCount,
                    bellStartInterval.toLong(),
                    volume
                )
            }
            "ending_bell_sound" -> {
                // Same defaults and truncation as the starting bell.
                val soundPath = call.argument<String>("sound_path") ?: ""
                val bellCount = call.argument<Int>("bell_count") ?: 1
                val bellStartInterval = call.argument<Double>("bell_strike_interval") ?: 3.0
                val volume = call.argument<Int>("volume") ?: 100
                listOfEndingBell.clear()
                playSound(
                    TypeOfSound.ENDING,
                    soundPath,
                    bellCount,
                    bellStartInterval.toLong(),
                    volume
                )
            }
            "stop_ambient" -> {
                pauseAmbientSound()
            }
            "stop_starting_bell" -> {
                pauseStartingBellSound()
            }
            "stop_interval_bell" -> {
                pauseIntervalBellSound()
            }
            "stop_ending_bell" -> {
                pauseEndingBellSound()
            }
            "stopSound" -> {
                stopSound()
            }
            "playSound" -> {
                // Generic play runs as an ending-bell chain at the default volume 100, reading its
                // count from bell_ring_count rather than bell_count.
                val soundPath = call.argument<String>("sound_path") ?: ""
                val bellCount = call.argument<Int>("bell_ring_count") ?: 1
                val bellStartInterval = call.argument<Double>("bell_strike_interval") ?: 3.0
                // All three lists are emptied, so earlier trackers of any type no longer receive
                // stop or volume calls.
                listOfStartingBell.clear()
                listOfIntervalBell.clear()
                listOfEndingBell.clear()
                playSound(
                    TypeOfSound.ENDING,
                    soundPath,
                    bellCount,
                    bellStartInterval.toLong()
                )
            }
            "setMediaVolume" -> {
                val valuePercent = call.argument<Double>("volumePercent")
                valuePercent?.let {
                    setMediaVolume(valuePercent)
                }
            }
            "getMediaSoundPercent" -> {
                // Replies with the current music-stream level as an integer percent.
                val value = getMediaSounds()
                result.success(value)
            }
            "isServiceRunning" -> {
                // Replies with whether TimerMediaSessionService is among the running services.
                val isServiceRunning = checkIfServiceRunning()
                result.success(isServiceRunning)
                return
            }
            "update_ambient_volume" -> {
                val volume = call.argument<String>("volume")
                volume?.let {
                    updateAmbientSoundVolume(volume)
                }
            }
            "update_starting_volume" -> {
                val volume = call.argument<String>("volume")
                volume?.let {
                    updateStartingBellSoundVolume(volume)
                }
            }
            "update_interval_volume" -> {
                val volume = call.argument<String>("volume")
                volume?.let {
                    updateIntervalBellSoundVolume(volume)
                }
            }
            "update_ending_volume" -> {
                val volume = call.argument<String>("volume")
                volume?.let {
                    updateEndingBellSoundVolume(volume)
                }
            }
            "getPlatformVersion" -> {
                result.success("Android ${android.os.Build.VERSION.RELEASE}")
            }
            else -> {
                result.notImplemented()
            }
        }
    }



    private fun checkIfServiceRunning(): Boolean =
        isMyServiceRunning(TimerMediaSessionService::class.java)


    /**
     * Maps a Flutter asset path to its packaged lookup key and opens it from the app assets; an
     * IOException is printed and yields null, which callers treat as no sound.
     */
    private fun getAssetFileDescriptor(path: String): AssetFileDescriptor? {
        val assetManager = activity.assets
        val key: String =
            FlutterInjector.instance().flutterLoader().getLookupKeyForAsset(path)
        return try {
            assetManager?.openFd(key)
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    private fun getAssetKey(path: String): String =
        FlutterInjector.instance().flutterLoader().getLookupKeyForAsset(path)

    /**
     * Integer percent of the music stream, truncated: level 7 of max 15 gives 700 / 15 = 46.
     */
    private fun getMediaSounds(): Int {
        val audioManager = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        return (100 * curVolume) / maxVolume
    }

    /**
     * Linear scan of running services, matched by fully qualified class name; returns at the first
     * match.
     */
    private fun isMyServiceRunning(serviceClass: Class<*>): Boolean {
        val manager = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

    /**
     * Each completion callback sends true over timerChannel under a method name specific to the
     * sound type.
     */
    private fun onAmbientSoundComplete() {
        timerChannel?.invokeMethod("ambient_complete", true)
    }

    internal fun onEndingBellComplete() {
        timerChannel?.invokeMethod("ending_bell_complete", true)
    }

    internal fun onIntervalBellComplete() {
        timerChannel?.invokeMethod("interval_bell_complete", true)
    }

    internal fun onStartingBellComplete() {
        timerChannel?.invokeMethod("starting_bell_complete", true)
    }


    /**
     * Stops and releases the player and drops the reference, so the next ambient request builds a
     * fresh MediaPlayer and volume updates are skipped until then.
     */
    private fun pauseAmbientSound() {
        ambientPlayer?.run {
            stop()
            release()
            ambientPlayer = null
        }
    }

    /**
     * Stops every tracker of the chain and cancels the pending repeat, so no further strikes fire;
     * the list itself is kept.
     */
    private fun pauseEndingBellSound() {
        listOfEndingBell.forEach { audioTracker ->
            audioTracker.stop()
        }
        endingBellTimer?.cancel()

    }

    /**
     * Same as pauseEndingBellSound, for the interval chain.
     */
    private fun pauseIntervalBellSound() {
        listOfIntervalBell.forEach { audioTracker ->
            audioTracker.stop()
        }
        intervalBellTimer?.cancel()

    }

    /**
     * Same as pauseEndingBellSound, for the starting chain.
     */
    private fun pauseStartingBellSound() {
        listOfStartingBell.forEach { audioTracker ->
            audioTracker.stop()
        }
        startingBellTimer?.cancel()
    }

    /**
     * Any current ambient sound is released first, so only one ambient player is referenced at a
     * time.
     */
    private fun playAmbientSound(musicId: String, volume: Int, soundPath: String?) {
        pauseAmbientSound()
        // An existing local file takes precedence; a null path or a file that does not exist falls
        // through to the asset lookup.
        soundPath?.let {
            if (File(soundPath).exists()) {
                ambientPlayer = MediaPlayer()
                ambientPlayer?.setDataSource(soundPath)
                ambientPlayer?.setOnCompletionListener { onAmbientSoundComplete() }
                // Log curve mapping a 0–100 percent to a player gain. 0 gives 1 - ln(100)/ln(100)
                // = 0 (silent), 90 gives 1 - ln(10)/ln(100) = 0.5, and 50 gives about 0.15, so the
                // low end of the slider stays quiet. 100 gives 1.0 directly, as its log term is ln 0.
                val newVolume = if (volume == 100) 1.0F else (1.0 - (ln(100.0 - volume) / ln(100.0))).toFloat()
                ambientPlayer?.setVolume(newVolume, newVolume)
                // prepare() is synchronous, so start() can follow directly.
                ambientPlayer?.prepare()
                ambientPlayer?.start()
                return
            }
        }
        // Fall back to the bundled asset for this ambient sound
        val soundPath = Constants.ambientSound(musicId)
        soundPath?.let {
            ambientPlayer = MediaPlayer()
            val assetPath = getAssetFileDescriptor(it)
            assetPath?.let {
                ambientPlayer?.setDataSource(assetPath)
                // The descriptor is closed once it has been handed to setDataSource.
                assetPath.close()
                ambientPlayer?.setOnCompletionListener { onAmbientSoundComplete() }
                // Same logarithmic curve as for the file path above.
                val newVolume = if (volume == 100) 1.0F else (1.0 - (ln(100.0 - volume) / ln(100.0))).toFloat()
                ambientPlayer?.setVolume(newVolume, newVolume)
                ambientPlayer?.prepare()
                ambientPlayer?.start()
            }

        }
    }

    private fun playSound(
        typeOfBells: TypeOfSound,
        soundFile: String,
        bellCount: Int,
        bellStartInterval: Long,
        volume: Int = 100
    ) {
        // Non-mp3 paths are bell ids that map to bundled bell sounds
        val path: AudioTracker? = if (soundFile.getFileExt() != "mp3") {

                // Non-mp3 input is matched exactly against BellId names and mapped through
                // BELL_SOUNDS. An unknown name gives a null tracker, so nothing plays and nothing
                // is added, though a timer is still scheduled when bellCount > 1.
                val bellId =
                    enumValues<BellId>().find { bellId -> bellId.name == soundFile }
                val soundPath =
                    bellId?.let { Constants.BELL_SOUNDS[bellId] }
                val assetFileDescriptor = soundPath
                assetFileDescriptor?.let {
                    MP3AudioTracker(activity, it, true, volume)
                }
        }else {
            // An mp3 path goes straight to the tracker; the third argument is false here and true
            // for the bell-id lookup above.
            MP3AudioTracker(activity, soundFile, false, volume)
        }

        // Only the final strike of a chain carries the destroy listener, so one completion event
        // is sent per chain. Example: count 3 plays at once, re-enters with 2 after the interval,
        // then with 1, and only that last tracker reports completion.
        if (bellCount == 1) {
            path?.audioTrackDestroyListener = object : AudioTrackDestroyListener {
                override fun onAudioTrackDestroy() {
                    // The completion call is posted to the UI thread before it uses the method
                    // channel.
                    activity.runOnUiThread {
                        when (typeOfBells) {
                            TypeOfSound.STARTING -> onStartingBellComplete()
                            TypeOfSound.INTERVAL -> onIntervalBellComplete()
                            TypeOfSound.ENDING -> onEndingBellComplete()
                        }
                    }
                }
            }
        }
         path?.play()
        when (typeOfBells) {
            TypeOfSound.STARTING -> {
                // The volume is stored before scheduling so the timer's next strike reuses it; an
                // update_starting_volume call in between overrides it.
                startingBellVolume = volume.toDouble()
                path?.let { listOfStartingBell.add(element = it) }
                if (bellCount > 1) {
                    startTimerForStartingBell(soundFile, bellCount, bellStartInterval)
                }
                return
            }
            TypeOfSound.INTERVAL -> {
                intervalBellVolume = volume.toDouble()
                path?.let { listOfIntervalBell.add(element = it) }
                if (bellCount > 1) {
                    startTimerForIntervalBell(soundFile, bellCount, bellStartInterval)
                }
                return
            }
            TypeOfSound.ENDING -> {
                endingBellVolume = volume.toDouble()
                path?.let { listOfEndingBell.add(element = it) }
                if (bellCount > 1) {
                    startTimerForEndingBell(soundFile, bellCount, bellStartInterval)
                }
                return
            }
        }


    }

    private fun sendPresetValue() {
        val isServiceRunning =
            isMyServiceRunning(TimerMediaSessionService::class.java)
        // We initiate communication to the service only it is running
        if (isServiceRunning) {
            val serviceIntent =
                Intent(activity, TimerMediaSessionService::class.java)
            serviceIntent.action = Constants.PRESET_ACTION
            activity.startService(serviceIntent)
            // The session service holds no timer values: the player service sends them to Dart.
            fenbeVoPlayerService.notifyUI()
        }
    }

    private fun setMediaVolume(volume: Double) {
        val audioManager = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // Converts the percent to a stream index with rounding: 50% of max 15 is 7.5, which rounds
        // to 8. Flags are 0, so no volume UI flag is passed.
        val toBeSetVolume = (volume / 100 * maxVolume).roundToInt()
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, toBeSetVolume, 0)
    }

    /**
     * Cancelling first keeps a single pending strike for the ending chain.
     */
    private fun startTimerForEndingBell(soundPath: String, bellCount: Int, bellStartInterval: Long) {
        endingBellTimer?.cancel()
        // Finishes once after the interval in milliseconds, and the one-second ticks are ignored.
        // onFinish plays the next strike with one fewer remaining, using endingBellVolume as it
        // stands at that moment.
        endingBellTimer = object: CountDownTimer(bellStartInterval * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                playSound(
                    TypeOfSound.ENDING,
                    soundPath,
                    bellCount - 1,
                    bellStartInterval,
                    endingBellVolume.toInt()
                )
            }
        }.apply {
            start()
        }
    }

    /**
     * Same scheduling as the ending bell, for the interval chain.
     */
    private fun startTimerForIntervalBell(soundPath: String, bellCount: Int, bellStartInterval: Long) {
        intervalBellTimer?.cancel()
        intervalBellTimer = object: CountDownTimer(bellStartInterval * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                playSound(
                    TypeOfSound.INTERVAL,
                    soundPath,
                    bellCount - 1,
                    bellStartInterval,
                    intervalBellVolume.toInt()
                )
            }
        }.apply {
            start()
        }
    }

    /**
     * Same scheduling as the ending bell, for the starting chain.
     */
    private fun startTimerForStartingBell(soundPath: String, bellCount: Int, bellStartInterval: Long) {
         startingBellTimer?.cancel()
         startingBellTimer = object: CountDownTimer(bellStartInterval * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                playSound(
                    TypeOfSound.STARTING,
                    soundPath,
                    bellCount - 1,
                    bellStartInterval,
                    startingBellVolume.toInt()
                )
            }
        }.apply {
            start()
        }
    }

    /**
     * Releases ambient audio and stops the ending chain; starting and interval chains keep
     * running. AUDIO_TRACKER is cleared afterwards.
     */
    private fun stopSound() {
        ambientPlayer?.run {
            stop()
            release()
            ambientPlayer = null
        }
        pauseEndingBellSound()
        AUDIO_TRACKER.clear()
    }

    private fun updateAmbientSoundVolume(volume: String) {
        if (ambientPlayer != null) {
            // Uses the same log curve as playAmbientSound. The value is not stored, so it applies
            // only to the current player.
            val newVolume = if (volume.toDouble() == 100.0) 1.0F else (1.0 - (ln(100.0 - volume.toDouble()) / ln(100.0))).toFloat()
            ambientPlayer?.setVolume(newVolume, newVolume)
        }
    }

    private fun updateEndingBellSoundVolume(volume: String) {
        listOfEndingBell.forEach {
            // The raw value goes to each tracker without the ambient log curve, and it is stored
            // so later strikes in the chain use it.
            it.volume = volume.toDouble()
        }
        endingBellVolume = volume.toDouble()
    }

    private fun updateIntervalBellSoundVolume(volume: String) {
        listOfIntervalBell.forEach {
            it.volume = volume.toDouble()
        }
        intervalBellVolume = volume.toDouble()
    }

    private fun updateStartingBellSoundVolume(volume: String) {
        listOfStartingBell.forEach {
            it.volume = volume.toDouble()
        }
        startingBellVolume = volume.toDouble()
    }

    private fun vibrateDevice() {
        val v: Vibrator = activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // Vibrate for 500 milliseconds
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A 500 ms one-shot at default amplitude on API 26 and above; older devices use the
            // duration-only call.
            v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            v.vibrate(500)
        }
    }


    companion object {
        private const val TAG = "TimerMethodCallHandler"
    }

}
