/*
 * Runs a meditation timer session on Android and reports its progress to a Flutter-side
 * EventCallback. playPreset applies do-not-disturb, starts TimerMediaSessionService and connects a
 * Media3 MediaController asynchronously. Once connected, playPresetInternal parses the preset JSON
 * with Gson and builds a PlayBellSound helper, then runs an optional warm-up countdown followed by
 * the main countdown, or a count-up when executionDuration is -1. Each main tick asks
 * PlayBellSound which interval bells are due, and notifyUI pushes duration, remaining bell count
 * and bell name as EventType-keyed events. Pause/resume, completion and dispose share isPaused,
 * atomicResumed, the do-not-disturb flag and the list of bell audio trackers; dispose tears down
 * the controller, service, subscriptions and timers.
 */
package co.welvotro.insight_timer_prod_flutter.timer.timer.service

import android.app.Activity
import android.app.NotificationManager
import android.content.ComponentName
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import androidx.core.content.ContextCompat
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.datasource.AssetDataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import co.welvotro.insight_timer_prod_flutter.timer.models.Bell
import co.welvotro.insight_timer_prod_flutter.timer.models.Preset
import co.welvotro.insight_timer_prod_flutter.timer.models.PresetPlayerObject
import co.welvotro.insight_timer_prod_flutter.timer.player.TimerMediaSessionService
import co.welvotro.insight_timer_prod_flutter.timer.timer.BellDetail
import co.welvotro.insight_timer_prod_flutter.timer.timer.CountDownTimerCallback
import co.welvotro.insight_timer_prod_flutter.timer.timer.InsightPreciseTimer
import co.welvotro.insight_timer_prod_flutter.timer.timer.PlayBellSound
import co.welvotro.insight_timer_prod_flutter.timer.timer.audiotracker.AudioTracker
import co.welvotro.insight_timer_prod_flutter.timer.timer.audiotracker.MP3AudioTracker
import co.welvotro.insight_timer_prod_flutter.timer.timer.interfaces.EventCallback
import co.welvotro.insight_timer_prod_flutter.timer.timer.interfaces.PlayerStateChangeCallback
import co.welvotro.insight_timer_prod_flutter.timer.utils.AmbientSoundId
import co.welvotro.insight_timer_prod_flutter.timer.utils.BellId
import co.welvotro.insight_timer_prod_flutter.timer.utils.Constants
import co.welvotro.insight_timer_prod_flutter.timer.utils.buildStreamArgument
import co.welvotro.insight_timer_prod_flutter.timer.utils.EventType
import co.welvotro.insight_timer_prod_flutter.timer.utils.PlayerState
import com.google.common.util.concurrent.ListenableFuture
import com.google.gson.Gson
import io.flutter.FlutterInjector
import java.io.File
import java.util.Collections
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.random.Random
import kotlin.ranges.coerceIn
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Acts as the main timer's CountDownTimerCallback, because startTimer passes `this`, so the onTick
 * and onFinish below drive the session. Work that needs the activity is skipped while it is null,
 * and appContext covers the service and notification work.
 */
class FenbeVoPlayerService(private var activity: Activity?, private var eventCallback: EventCallback) : PlayerStateChangeCallback, CountDownTimerCallback {

    /**
     * Taken once at construction, so this throws IllegalArgumentException if the activity is null
     * at that point. It stays valid after setActivity(null), which keeps service start/stop, the
     * session token and notification policy calls working.
     */
    private val appContext: Context = requireNotNull(activity?.applicationContext) { "Activity must not be null" }
    private var preset: Preset? = null
    /**
     * Assigned in getMediaController. getController reads it without an isInitialized check, so
     * playPreset must run before pausePreset or resumePreset. Only dispose checks it first.
     */
    private lateinit var controllerFuture: ListenableFuture<MediaController>
    private var playBellSoundPlayer: PlayBellSound? = null
    /**
     * Seconds between repeated strikes of the starting and ending bells; it is multiplied by 1000
     * for the timers, so the default 3.0 gives 3000 ms.
     */
    private var bellStrikeInterval = 3.0
    /**
     * Holds the starting-bell Rx subscription. setUpStartingBell replaces it, onFinish clears it
     * and dispose disposes it.
     */
    private var timerDisposable: CompositeDisposable = CompositeDisposable()
    /**
     * True once this class has set the interruption filter, or tried to; undoDoNotDisturb only
     * acts while it is true.
     */
    private var isNotificationDisabled = false
    private var timer: InsightPreciseTimer? = null
    /**
     * Whole seconds shown to the UI. During the warm-up and a finite session they are the seconds
     * remaining; in a count-up session onTick treats them as the seconds elapsed.
     */
    private var currentTime = 0.0
    /**
     * Last bell name and remaining-bell text pushed through notifyUI; they are read through
     * toString, so a null value is sent as "null".
     */
    private var bellName: String? = ""
    private var bellRemaining: String? = ""
    private var isPaused = false
    private var bellStrikeTimer: InsightPreciseTimer? = null
    /**
     * Every bell tracker started by the starting or ending bell is collected here so pause and
     * release can reach it. Only releasePlayer clears the list.
     */
    private val bellAudioTrackers: MutableList<AudioTracker> = mutableListOf()
    private var isWarmup = false
    private var isMeditationFinished = false
    private var isDNDEnable = false
    /**
     * Gates the starting-bell Rx stream, which reads it from a scheduler thread while pause and
     * resume write it on the main thread.
     */
    private val atomicResumed = AtomicBoolean()
    private var presetPlayerObject: PresetPlayerObject? = null
    /**
     * Seconds counted by extraTimer after the main timer finishes.
     */
    private var extraTime = 0
    private var extraTimer: InsightPreciseTimer? = null
    /**
     * Ensures updateInfiniteBell(true) is sent to PlayBellSound only once per session;
     * releasePlayer resets it.
     */
    private var hasInfinite = false

    /**
     * Replacing the activity affects only later calls; appContext still comes from the
     * constructor's activity.
     */
    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    fun setMethodInvokeCallBack(eventCallback: EventCallback) {
        this.eventCallback = eventCallback
    }

    /**
     * Loops the golden_om asset at volume 0, so the controller still has a playing item when no
     * ambient sound is chosen. The title is "Insight Timer" and the artist is "Warm Up" or the
     * meditation type.
     */
    private fun playAmbientSoundWithoutSound(preset: Preset) {
        activity?.let {
            // Because let is inline, this `return` leaves the whole function when no asset path is
            // mapped.
            val soundPath = Constants.AMBIENT_SOUNDS[AmbientSoundId.golden_om] ?: return
            val sound = getAssetUri(it, soundPath)
            sound?.let { sound_uri ->
                val playerName = if (isWarmup) "Warm Up" else preset.meditationType ?: ""
                createAndPlayMediaItem("golden_om", sound_uri, buildMediaMetadata("Insight Timer", playerName, null), 0f)
            }
        }
    }

    /**
     * Replaces whatever the controller is playing with the chosen ambient track. A local file is
     * preferred; otherwise the bundled asset mapped to the AmbientSoundId whose name equals
     * musicId is used.
     */
    private fun playAmbientSound(musicId: String, volume: Int?, soundPath: String?) {
        getController()?.stop()
        // A path that is set but no longer on disk falls through to the bundled asset instead of
        // failing.
        val localSongPath = if (soundPath == null || !File(soundPath).exists()) null else Uri.fromFile(File(soundPath))

        val soundId = localSongPath ?: activity?.let {
            val soundName = AmbientSoundId.values().firstOrNull { ambientSoundId ->
                ambientSoundId.name == musicId
            }
            val soundPath = Constants.AMBIENT_SOUNDS[soundName] ?: ""
            getAssetUri(act = it, soundPath)
        }

        val ambientSoundId = AmbientSoundId.values().firstOrNull { ambientSoundId ->
            ambientSoundId.name == musicId
        }
        // Artwork comes from the bundled image for a known ambient id. A musicId outside the enum
        // uses the preset's remote imageUrl instead.
        val imageUri = if (ambientSoundId != null) {
            activity?.let {
                val imagePath = Constants.AMBIENT_SOUND_IMAGE[ambientSoundId] ?: ""
                getAssetUri(act = it, imagePath)
            }
        } else {
            val imageUrl = preset?.ambientSound?.imageUrl
            imageUrl?.let { Uri.parse(it) }
        }

        soundId?.let { uri ->
            val ambient_volume: Float = (volume?.toFloat() ?: 100f) / 100f
            // The preset name becomes the title unless it is null or equal to the meditation type.
            // For example, name "Morning" with type "Breathing" gives title "Morning" and artist
            // "Breathing", while equal values give "Insight Timer".
            val playerName = if (preset?.name != preset?.meditationType) preset?.name
                    ?: "Insight Timer" else "Insight Timer"
            createAndPlayMediaItem(musicId, uri, buildMediaMetadata(playerName, preset?.meditationType ?: "", imageUri), ambient_volume)
        }
    }

    /**
     * Does nothing while the controller is not yet connected, because getController then returns
     * null.
     */
    private fun createAndPlayMediaItem(musicId: String, uri: Uri?, metaData: MediaMetadata?, adjustedVolume: Float) {
        val mediaItem = MediaItem.Builder()
            .setMediaId(musicId)
            .setUri(uri)
            .setMediaMetadata(metaData ?: MediaMetadata.EMPTY)
            .build()
        getController()?.apply {
            setMediaItem(mediaItem)
            setVolume(adjustedVolume)
            // repeat all
            setRepeatMode(2)
            prepare()
            play()
        }
    }

    fun playPreset(presetPlayerObject: PresetPlayerObject) {
        // A blank string or the literal "null" makes the call a no-op, and no state is changed.
        if (presetPlayerObject.preset.isBlank() || presetPlayerObject.preset == "null") return
        this.presetPlayerObject = presetPlayerObject
        // Do-not-disturb is applied before the service starts, so it is in force from the first
        // sound.
        isDNDEnable = presetPlayerObject.doNotDisturb ?: false
        checkDoNotDisturb()
        startService(presetPlayerObject)
    }

    /**
     * The PresetPlayerObject rides in the intent extra "extra_player_meta", which requires it to
     * be Parcelable or Serializable. Android O and later need startForegroundService for a
     * background start.
     */
    private fun startService(presetPlayerObject: PresetPlayerObject) {
        val intent = Intent(appContext, TimerMediaSessionService::class.java)
        intent.putExtra("extra_player_meta", presetPlayerObject)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            appContext.startForegroundService(intent)
        } else {
            appContext.startService(intent)
        }
        getMediaController()
    }

    // Connects a media controller to the timer's media session
    private fun getMediaController() {
        // The token points at the same service component started just before, so the controller
        // binds to that session.
        val sessionToken = SessionToken(appContext, ComponentName(appContext, TimerMediaSessionService::class.java))
        controllerFuture = MediaController.Builder(appContext, sessionToken).buildAsync()
        // The listener runs on the main thread once the connection finishes, and playback setup
        // starts only there. Everything in playPresetInternal therefore runs after the controller
        // exists.
        controllerFuture.addListener({ setMediaController() }, ContextCompat.getMainExecutor(appContext))
        getController()
    }

    /**
     * Continues into playPresetInternal only when getController returns a controller.
     */
    private fun setMediaController() {
        getController()?.apply {
            addListener(object : Player.Listener {})
            playPresetInternal()
        }
    }

    /**
     * The controller's audio is paused first, then the timers and bells.
     */
    fun pausePreset() {
        getController()?.pause()
        internalPausePreset()
    }

    private fun internalPausePreset() {
        // The guard makes repeated pauses harmless. Clearing atomicResumed makes the starting-bell
        // stream drop its ticks until resume.
        if (isPaused) return
        atomicResumed.set(false)
        timer?.pause()
        undoDoNotDisturb()
        // The strike timer is stopped, not paused, so pending second or third strikes of a
        // multi-strike bell are lost across a pause.
        bellStrikeTimer?.stop()
        for (audioTracker in bellAudioTrackers) {
            audioTracker.pause()
        }
        isPaused = true
        pauseBellSound()
    }

    fun resumePreset() {
        getController()?.play()
        internalResumePreset()
    }

    /**
     * Acts only after a pause: it resumes the timer, reapplies do-not-disturb and reopens the
     * starting-bell gate.
     */
    private fun internalResumePreset() {
        if (isPaused) {
            timer?.resume()
            checkDoNotDisturb()
            isPaused = false
            atomicResumed.set(true)
            playBellSoundPlayer?.resumeMediaPlayer()
        }
    }

    /**
     * Setting isPaused makes later pausePreset calls skip the timer work. The COMPLETED state is
     * reported as -1.
     */
    private fun meditationCompleted() {
        isPaused = true
        stateChanged(PlayerState.COMPLETED)
        isMeditationFinished = true
    }

    /**
     * Reports FINISH (2) before teardown, while stopPreset tears down without an event.
     */
    fun finishPreset() {
        stateChanged(PlayerState.FINISH)
        dispose()
    }

    fun stopPreset() {
        dispose()
    }

    /**
     * Registers the subscription with the given composite so clearing or disposing that composite
     * cancels it.
     */
    private fun Disposable.autoDispose(compositeDisposable: CompositeDisposable) {
        compositeDisposable.add(this)
    }

    /**
     * Strikes a bell up to three times by chaining timers. With the default -1 interval and a
     * count of 3, it plays now and schedules ringBell with 2 after 3000 ms. That call plays and
     * schedules ringBell with 1, which only plays, so strikes land at 0, 3 and 6 s. Counts of 1,
     * null or above 3 strike once.
     */
    internal fun ringBell(musicId: String, volume: Int?, bellRingCount: Int?, soundPath: String?, strikeInterval: Long = -1L) {
        // When an explicit interval is passed, this call only schedules the chain and does not
        // play a sound itself.
        if (strikeInterval == -1L) {
            val tracker = playBellSound(musicId, volume, soundPath)
            if (tracker != null) {
                bellAudioTrackers.add(tracker)
            }
        }
        // Stopping the old strike timer leaves at most one pending chain.
        bellStrikeTimer?.stop()
        when (bellRingCount) {
            2 -> {
                val displayTime: Long = if (strikeInterval == -1L) (bellStrikeInterval * 1000).toLong() else strikeInterval
                // The 500 ms tick does nothing; only onFinish matters, and it rings again without
                // an explicit interval.
                bellStrikeTimer = InsightPreciseTimer(displayTime, 500, object : CountDownTimerCallback {
                    override fun onFinish() {
                        ringBell(musicId, volume, 1, soundPath)
                    }

                    override fun onTick(timeInMilliseconds: Long) {}
                })
            }

            3 -> {
                val displayTime: Long = if (strikeInterval == -1L) (bellStrikeInterval * 1000).toLong() else strikeInterval
                bellStrikeTimer = InsightPreciseTimer(displayTime, 500, object : CountDownTimerCallback {
                    override fun onFinish() {
                        ringBell(musicId, volume, 2, soundPath)
                    }

                    override fun onTick(timeInMilliseconds: Long) {}
                })
            }

            else -> {}
        }
    }

    /**
     * Dispatches the ending bell. A null id does nothing, no_sound only queries the remaining
     * count and vibrate buzzes once. Any other id, including one outside BellId, goes to ringBell
     * with repeatTimes as the strike count.
     */
    private fun playSound(musicId: String?, bellRingCount: Int?, volume: Int?, soundPath: String?) {
        if (musicId == null) return
        when (BellId.values().firstOrNull { bellName ->
            bellName.name == musicId
        }) {
            BellId.no_sound -> {
                playBellSoundPlayer?.getBellRemainingCount()
            }

            BellId.vibrate -> {
                vibrateDevice()
                playBellSoundPlayer?.getBellRemainingCount()
            }

            else -> {
                ringBell(musicId, volume, bellRingCount, soundPath)
            }
        }
    }

    /**
     * Returns the started tracker, or null when no activity or sound path is available. Volume
     * defaults to 100.0.
     */
    private fun playBellSound(musicId: String?, volume: Int?, soundPath: String?): AudioTracker? {
        val bellPath: String?
        var tracker: AudioTracker? = null
        val activityContext = activity
        // An id outside BellId is treated as a custom sound file at soundPath, while a known id
        // uses the bundled path from BELL_SOUNDS. The two cases pass different boolean flags to
        // MP3AudioTracker.
        if (musicId == null || BellId.values().firstOrNull { bellName ->
                    bellName.name == musicId
                } == null) {
            if (soundPath != null && activityContext != null) {
                tracker = MP3AudioTracker(activityContext, soundPath, false, volume?.toDouble() ?: 100.0)
            }
        } else {
            bellPath = Constants.BELL_SOUNDS[BellId.values().firstOrNull { bellName ->
                bellName.name == musicId
            }]
            if (bellPath != null) {
                activityContext?.let {
                    tracker = MP3AudioTracker(it, bellPath, true, volume?.toDouble() ?: 100.0)
                }
            }
        }
        tracker?.play()
        return tracker
    }

    /**
     * Resets all per-session playback state. Trackers are stopped before the list is cleared, so
     * none keep playing unreferenced. It marks the meditation finished and clears the
     * infinite-bell flag for the next preset.
     */
    private fun releasePlayer() {
        timer?.stop()
        isPaused = false
        isWarmup = false
        extraTimer?.stop()
        for (audioTracker in bellAudioTrackers) {
            audioTracker.stop()
        }
        bellAudioTrackers.clear()
        undoDoNotDisturb()
        bellStrikeTimer?.stop()
        isMeditationFinished = true
        hasInfinite = false
        stopBellSound()
    }

    private fun pauseBellSound() {
        playBellSoundPlayer?.pauseMediaPlayer()
    }

    private fun stopBellSound() {
        playBellSoundPlayer?.stopMediaPlayer()
    }

    /**
     * Applies do-not-disturb only when the preset asked for it and it is not already applied.
     */
    private fun checkDoNotDisturb() {
        if (!isDNDEnable) return
        if (!isNotificationDisabled) {
            disablePullNotificationTouch()
        }
    }

    /**
     * Restores INTERRUPTION_FILTER_ALL only if this class changed the filter. The flag resets even
     * without policy access.
     */
    private fun undoDoNotDisturb() {
        if (!isNotificationDisabled) return
        val notificationManager = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (notificationManager.isNotificationPolicyAccessGranted) {
            notificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL)
        }
        isNotificationDisabled = false
    }

    /**
     * INTERRUPTION_FILTER_ALARMS lets only alarms interrupt. Without notification policy access
     * the filter is left alone, but the flag is still set.
     */
    private fun disablePullNotificationTouch() {
        val notificationManager = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (notificationManager.isNotificationPolicyAccessGranted) {
            notificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALARMS)
        }
        isNotificationDisabled = true
    }

    /**
     * Teardown order: do-not-disturb first, then the controller, the service, the starting-bell
     * subscriptions and finally timers and trackers. Once disposed, the composite rejects new
     * subscriptions, and setUpStartingBell creates a fresh one for the next session.
     */
    fun dispose() {
        undoDoNotDisturb()

        if (this::controllerFuture.isInitialized) {
            // Calls the controller only after the future completed, so get() never blocks here.
            if (controllerFuture.isDone && !controllerFuture.isCancelled) {
                getController()?.apply {
                    stop()
                    clearMediaItems()
                    release()
                }
            }
            // Media3's releaseFuture cancels a pending future or releases the controller once it
            // is ready.
            MediaController.releaseFuture(controllerFuture)
        }

        appContext.stopService(Intent(appContext, TimerMediaSessionService::class.java))
        timerDisposable.dispose()
        releasePlayer()
    }

    /**
     * Reparses the preset on each connection and builds the bell helper with the ending bell and
     * duration. Without an activity, playBellSoundPlayer is not replaced, and interval bells go to
     * whatever helper already exists.
     */
    private fun playPresetInternal() {
        val activity = activity
        presetPlayerObject?.let {
            // An empty string keeps the previously parsed preset.
            if (it.preset.isNotEmpty()) {
                preset = Gson().fromJson(it.preset, Preset::class.java)
            }
            if (it.bellStrikeInterval != null) {
                bellStrikeInterval = it.bellStrikeInterval
            }
            if (activity != null) {
                var vibratorManager: Vibrator? = null
                // Android 12 (S) and later obtain the vibrator through VibratorManager; older
                // versions ask for the Vibrator service directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    vibratorManager = (activity.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager?)?.defaultVibrator
                } else {
                    vibratorManager = activity.getSystemService(Vibrator::class.java)
                }
                if (vibratorManager != null) {
                    playBellSoundPlayer = PlayBellSound(vibratorManager, bellStrikeInterval, preset?.endingBell, preset?.executionDuration, activity)
                }
            }
            if (preset != null) {
                setUpTimerPlayer()
            }
        }
    }

    /**
     * The composite is recreated before any early return, so a disposed one from an earlier
     * session never rejects new subscriptions. The repeat count defaults to one strike.
     */
    private fun setUpStartingBell() {
        val musicId: String? = preset?.startingBell?.musicId
        val soundPath: String? = preset?.startingBell?.soundPath
        val volume: Int? = preset?.startingBell?.volume
        val count = preset?.startingBell?.repeatTimes ?: 1
        timerDisposable = CompositeDisposable()
        if (musicId == null) return
        when (BellId.values().firstOrNull { bellName ->
            bellName.name == musicId
        }) {
            // The no_sound and vibrate cases make no timed strikes, and vibrate buzzes once
            // whatever the count.
            BellId.no_sound -> {
                playBellSoundPlayer?.getBellRemainingCount()
            }

            BellId.vibrate -> {
                vibrateDevice()
            }

            else -> {
                // Strike the starting bell once per interval, only while the session runs, up to `count` times
                val delay: Long = (bellStrikeInterval * 1000).toLong()
                // The initial delay is 0, so the first strike comes at once and then every `delay`
                // ms. For example, an interval of 3.0 with count 3 strikes at 0 s, 3 s and 6 s of
                // running time. Ticks are delivered on the main thread because the consumer touches
                // bellAudioTrackers and posts UI updates. The filter sits before the take, so ticks
                // that arrive while paused are dropped and not counted. The full `count` strikes
                // still happen, at later interval boundaries after resume.
                val observer = Observable.interval(0L, delay, TimeUnit.MILLISECONDS, Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .filter { atomicResumed.get() }
                    .take(count.toLong())
                    .subscribe { _: Long ->
                        val tracker = playBellSound(musicId, volume, soundPath)
                        // The UI receives the bell's id rather than a display name for the
                        // starting bell.
                        bellName = musicId
                        notifyUI()
                        // The tracker is kept so pause and release can reach a strike that is
                        // still sounding.
                        if (tracker != null) {
                            bellAudioTrackers.add(tracker)
                        }
                    }
                // Registered so the clear in onFinish and the dispose in dispose cancel any
                // strikes still due.
                observer.autoDispose(timerDisposable)
            }
        }
    }

    /**
     * Vibrates once for 500 ms. Before Android O the long overload is used instead of a
     * VibrationEffect.
     */
    private fun vibrateDevice() {
        activity?.run {
            var vibratorManager: Vibrator? = null
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                vibratorManager = (getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager?)?.defaultVibrator
            } else {
                vibratorManager = getSystemService(Vibrator::class.java)
            }
            if (vibratorManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibratorManager.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE))
                } else {
                    vibratorManager.vibrate(500)
                }
            }
        }
    }

    /**
     * Schedules interval bells in PlayBellSound, measured in seconds from the start, after
     * dropping any earlier schedule. Sessions of 19 s or less get none. Fixed bells also apply to
     * count-up sessions, while random bells need a finite duration.
     */
    private fun setUpIntervalBells() {
        playBellSoundPlayer?.clear()
        preset?.let {
            // A from_start bell is kept if it falls before the end or the session is open-ended. A
            // before_end bell needs a finite duration longer than its offset, so it never applies
            // when the duration is -1.
            if (!it.intervalBell.random && (it.executionDuration > 19 || it.executionDuration == -1)) {
                for (i in it.intervalBell.intervalBells.indices) {
                    val bell = it.intervalBell.intervalBells[i]
                    if (bell.bellConfigurationType == "from_start") {
                        if (it.executionDuration == -1 || it.executionDuration > bell.startTime) {
                            addBellInMap(it.intervalBell.intervalBells[i])
                        }
                    } else if (bell.bellConfigurationType == "before_end") {
                        if (it.executionDuration > bell.startTime) {
                            addBellInMapForBeforeEndConfig(it.intervalBell.intervalBells[i])
                        }
                    }
                }
            } else if (it.intervalBell.random && it.executionDuration > 19) {
                // Random bells are spread between the first and the last 10 seconds, at most 50 of them

                var count = 0
                // Allows one random bell per 10 s after the first 10 s, capped at 50. For example,
                // 600 s gives 590 / 10 = 59, capped to 50, and 20 s gives 1.
                if (it.executionDuration - 10 > 9) {
                    count = min(50, (it.executionDuration - 10) / 10)
                }
                val templateBell = it.intervalBell.intervalBells[0]
                // The template's repeatBellCount further caps the number of random bells.
                if (count > templateBell.repeatBellCount) {
                    count = templateBell.repeatBellCount
                }

                // The span between the first and last 10 s is split into equal slots. For example,
                // 600 s with 50 bells gives 580 / 50 = 11.6 s per slot.
                val intervalGap = (it.executionDuration - 20).toDouble() / count

                // Keep a margin of 5 to 30 seconds inside each slot
                var gap = intervalGap * 0.2
                val min = 5.0
                val max = 30.0
                // A margin of 20% of the slot, clamped to 5–30 s; 11.6 × 0.2 = 2.32 becomes 5.0.
                gap = gap.coerceIn(min, max)
                for (j in 0 until count) {
                    // For slot 0 of the example, fromSec is 10.0, minVal is ceil(15.0) = 15 and
                    // maxVal is floor(16.6) = 16, so the bell rings at 15 or 16 s.
                    val fromSec = (j * intervalGap) + 10.0
                    val minVal = ceil(fromSec + gap).toInt()
                    val maxVal = floor(fromSec + intervalGap - gap).toInt()

                    var bellRingAt = 0
                    // For example, 300 s with 29 bells gives slots of 9.655 s. Slot 0 then has
                    // minVal 15 and maxVal 14, so the bell falls back to round(14.83) = 15 s.
                    if (minVal > maxVal) { // If gap not maintained, put it in middle
                        bellRingAt = (intervalGap / 2.0 + fromSec).roundToInt()
                    } else {
                        // nextInt excludes its upper bound, so the +1 makes maxVal itself
                        // possible.
                        bellRingAt = Random.nextInt(minVal, maxVal + 1)
                    }

                    // Random bells copy the template's name, id, strike count and sound path; only
                    // the ring time differs.
                    val bell = Bell()
                    bell.bellName = templateBell.bellName
                    bell.musicId = templateBell.musicId
                    bell.startTime = bellRingAt
                    bell.repeatTimes = templateBell.repeatTimes
                    bell.soundPath = templateBell.soundPath
                    addBellInMap(bell)
                }
            }
        }
        // Read after scheduling, so the first UI update shows the full count of interval bells.
        bellRemaining = playBellSoundPlayer?.getBellRemainingCount()
    }

    /**
     * Converts a before-end offset to a time from the start: 600 s with an offset of 60 gives 540.
     * With an unlimited repeat count, 60 / 20 = 3 repeats are tried at 560, 580 and 600. The last
     * one is dropped because it is not before the end.
     */
    private fun addBellInMapForBeforeEndConfig(intervalBell: Bell?) {
        intervalBell?.let { bell ->
            val executionTime = preset?.executionDuration!!
            val startTime = executionTime - bell.startTime

            val intervalBellDetail = BellDetail().apply {
                musicId = bell.musicId.toString()
                bellName = bell.bellName
                repeatBellCount = bell.repeatTimes
                this.startTime = startTime.toDouble()
                soundPath = bell.soundPath
            }
            // The interval-bell volume is applied only when the preset sets one; otherwise
            // BellDetail keeps its own default.
            preset?.intervalBell?.volume?.let {
                intervalBellDetail.volume = preset?.intervalBell?.volume?.toDouble()!!
            }

            playBellSoundPlayer?.initIntervalBell(intervalBellDetail)
            if (bell.needsRepeat) {
                val eachBellCount = if (bell.repeatBellCount != -1) {
                    bell.repeatBellCount
                } else {
                    val remainingTime = executionTime - startTime
                    remainingTime / bell.repeatInterval
                }
                for (i in 0 until eachBellCount) {
                    val repeatBell = Bell()
                    repeatBell.bellName = bell.bellName
                    repeatBell.musicId = bell.musicId
                    repeatBell.startTime = startTime + (bell.repeatInterval * (i + 1))
                    repeatBell.soundPath = bell.soundPath
                    repeatBell.repeatTimes = bell.repeatTimes
                    if (preset?.executionDuration!! > repeatBell.startTime) {
                        addBellInMap(repeatBell)
                    }
                }
            }
        }
    }

    /**
     * Registers one bell, then its repeats, each through a recursive call. For finite sessions an
     * unlimited repeat count becomes duration / interval − 1. For example, 600 / 120 − 1 = 4
     * repeats at 180, 300, 420 and 540 s for a bell at 60 s. Count-up sessions are handled by
     * checkForInfiniteBell instead.
     */
    private fun addBellInMap(intervalBell: Bell) {
        val intervalBellDetail = BellDetail()
        intervalBellDetail.musicId = intervalBell.musicId.toString()
        intervalBellDetail.bellName = intervalBell.bellName
        intervalBellDetail.repeatBellCount = intervalBell.repeatTimes
        intervalBellDetail.startTime = intervalBell.startTime.toDouble()
        intervalBellDetail.soundPath = intervalBell.soundPath
        preset?.intervalBell?.volume?.let {
            intervalBellDetail.volume = preset?.intervalBell?.volume?.toDouble()!!
        }
        playBellSoundPlayer?.initIntervalBell(intervalBellDetail)

        if (intervalBell.needsRepeat) {
            if (!checkForInfiniteBell(intervalBell)) {
                val eachBellCount = if (intervalBell.repeatBellCount != -1) {
                    intervalBell.repeatBellCount
                } else {
                    val finiteTime = preset?.executionDuration!!
                    finiteTime / intervalBell.repeatInterval - 1
                }
                for (i in 0 until eachBellCount) {
                    val repeatBell = Bell()
                    repeatBell.bellName = intervalBell.bellName
                    repeatBell.musicId = intervalBell.musicId
                    repeatBell.startTime = intervalBell.startTime + (intervalBell.repeatInterval * (i + 1))
                    repeatBell.repeatTimes = intervalBell.repeatTimes
                    repeatBell.soundPath = intervalBell.soundPath
                    // The count ignores the start time, so repeats at or past the end are filtered
                    // out here.
                    if (preset?.executionDuration == -1 || preset?.executionDuration!! > repeatBell.startTime) {
                        addBellInMap(repeatBell)
                    }
                }
            }
        }
    }

    /**
     * Returns false for finite sessions so addBellInMap expands the repeats itself, and true for
     * count-up sessions. A finite repeat count is expanded here; for example, a start of 60, an
     * interval of 30 and a count of 2 give 90 and 120 s. An unlimited count registers one bell
     * with infiniteInterval and leaves the repetition to PlayBellSound.
     */
    private fun checkForInfiniteBell(intervalBell: Bell): Boolean {
        if (preset?.executionDuration != -1) return false
        if (intervalBell.repeatBellCount != -1) {
            for (i in 1..intervalBell.repeatBellCount) {
                val repeatBell = BellDetail()
                repeatBell.musicId = intervalBell.musicId.toString()
                repeatBell.bellName = intervalBell.bellName
                preset?.intervalBell?.volume?.let {
                    repeatBell.volume = preset?.intervalBell?.volume?.toDouble()!!
                }
                repeatBell.repeatBellCount = intervalBell.repeatTimes
                repeatBell.startTime = (intervalBell.startTime + (intervalBell.repeatInterval * i)).toDouble()
                repeatBell.soundPath = intervalBell.soundPath
                playBellSoundPlayer?.initIntervalBell(repeatBell)
            }
            return true
        } else {
            if (!hasInfinite) {
                hasInfinite = true
                playBellSoundPlayer?.updateInfiniteBell(true)
            }
            val repeatBell = BellDetail()
            repeatBell.musicId = intervalBell.musicId.toString()
            repeatBell.bellName = intervalBell.bellName
            preset?.intervalBell?.volume?.let {
                repeatBell.volume = preset?.intervalBell?.volume?.toDouble()!!
            }
            repeatBell.startTime = intervalBell.startTime.toDouble()
            repeatBell.infiniteInterval = intervalBell.repeatInterval
            repeatBell.repeatBellCount = intervalBell.repeatTimes
            repeatBell.soundPath = intervalBell.soundPath
            playBellSoundPlayer?.initIntervalBell(repeatBell)
            return true
        }
    }

    /**
     * The starting-bell gate opens and interval bells are scheduled before any timer exists. The
     * warm-up runs first when preparationDuration is non-zero.
     */
    private fun setUpTimerPlayer() {
        atomicResumed.set(true)
        preset?.let {
            setUpIntervalBells()
            isMeditationFinished = false
            if (it.preparationDuration == 0) {
                startTimer()
                return
            } else {
                bellName = "Warm Up"
                notifyUI()
                startWarmUpTimer()
            }
        }
    }

    /**
     * The starting bell is set up first; ambient playback is posted to the UI thread. A null or
     * "no_sound" ambient id falls back to the silent loop, and a missing volume defaults to 100.
     */
    private fun setUpTimer() {
        setUpStartingBell()
        val ambientSound: String? = preset?.ambientSound?.musicId
        val soundPath: String? = preset?.ambientSound?.soundPath
        val volume: Int? = preset?.ambientSound?.volume ?: 100
        if (ambientSound != null && ambientSound != "no_sound") {
            activity?.runOnUiThread {
                playAmbientSound(ambientSound, volume, soundPath)
            }
        } else {
            preset?.let {
                activity?.runOnUiThread {
                    playAmbientSoundWithoutSound(it)
                }
            }
        }
    }

    /**
     * The warm-up timer has its own callback, so no interval bells are checked and no starting
     * bell rings until startTimer runs on its finish.
     */
    private fun startWarmUpTimer() {
        preset?.let {
            isWarmup = true
            playAmbientSoundWithoutSound(preset = it)
            currentTime = it.preparationDuration.toDouble()
            notifyUI()
            timer?.stop()
            timer = InsightPreciseTimer(1000L * it.preparationDuration, 1000L, object : CountDownTimerCallback {
                override fun onFinish() {
                    isWarmup = false
                    currentTime = 0.0
                    notifyUI()
                    timer?.stop()
                    startTimer()
                }

                override fun onTick(timeInMilliseconds: Long) {
                    // Integer division floors to whole seconds, so 4999 ms shows as 4.
                    currentTime = (timeInMilliseconds / 1000L).toDouble()
                    notifyUI()
                }
            })
        }
    }

    /**
     * The previous timer is stopped before being replaced. A duration of -1 builds the timer with
     * -1 for an open-ended session; otherwise the duration is converted to milliseconds.
     */
    private fun startTimer() {
        preset?.let {
            setUpTimer()
            if (it.executionDuration == -1) {
                currentTime = 0.0
                notifyUI()
                timer?.stop()
                timer = InsightPreciseTimer(-1, 1000, this)
            } else {
                currentTime = it.executionDuration.toDouble()
                notifyUI()
                timer?.stop()
                timer = InsightPreciseTimer(it.executionDuration * 1000L, 1000, this)
            }
        }
    }

    /**
     * Counts the extra seconds after completion and sends each value as UPDATE_EXTRA_TIME text;
     * its finish does nothing.
     */
    private fun startExtraTimer() {
        extraTimer?.stop()
        extraTimer = InsightPreciseTimer(-1, 1000, object : CountDownTimerCallback {
            override fun onFinish() {}

            override fun onTick(timeInMilliseconds: Long) {
                extraTime = (timeInMilliseconds / 1000L).toInt()
                notifyExtraTime()
            }
        })
    }

    /**
     * Maps each PlayerState to the integer the Flutter side expects, for example FINISH → 2. The
     * event is posted to the UI thread and never sent while the activity is null; the `when` has
     * to list every enum constant.
     */
    override fun stateChanged(state: PlayerState) {
        activity?.runOnUiThread {
            val value = when (state) {
                PlayerState.COMPLETED -> -1
                PlayerState.PLAY_PAUSED -> 0
                PlayerState.DISCARD -> 1
                PlayerState.FINISH -> 2
                PlayerState.FINISH_ALL -> 3
                PlayerState.ADD_EXTRA_TIME -> 4
            }
            eventCallback.sendEvent(buildStreamArgument("event_type" to EventType.PLAYER_STATE_CHANGED.ordinal, "value" to value))
        }
    }

    /**
     * Main timer finish: the UI shows 0, COMPLETED (-1) is reported and the preset is marked
     * completed. The ending bell then rings with its repeatTimes as the strike count, and the
     * extra-time count-up begins.
     */
    override fun onFinish() {
        // Drop the starting bell subscriptions while keeping the container usable
        timerDisposable.clear()
        currentTime = 0.0
        notifyUI()
        meditationCompleted()
        preset?.isCompleted = 1
        extraTime = 0
        playSound(musicId = preset?.endingBell?.musicId, bellRingCount = preset?.endingBell?.repeatTimes, volume = preset?.endingBell?.volume, preset?.endingBell?.soundPath)
        startExtraTimer()
    }

    /**
     * Each event carries the EventType ordinal, so reordering EventType changes the integers the
     * receiver sees.
     */
    override fun remainingBellCount(bellCount: String) {
        eventCallback.sendEvent(buildStreamArgument("event_type" to EventType.REMAINING_BELL_COUNT.ordinal, "value" to bellCount))
    }

    override fun updateBellName(bellName: String) {
        eventCallback.sendEvent(buildStreamArgument("event_type" to EventType.UPDATE_BELL_NAME.ordinal, "value" to bellName))
    }

    override fun durationChanged(duration: Int) {
        eventCallback.sendEvent(buildStreamArgument("event_type" to EventType.DURATION_CHANGED.ordinal, "value" to duration))
    }

    override fun updateExtraTime(extraTime: String) {
        eventCallback.sendEvent(buildStreamArgument("event_type" to EventType.UPDATE_EXTRA_TIME.ordinal, "value" to extraTime))
    }

    /**
     * Finite sessions convert remaining time to elapsed time before asking for due bells; for
     * example, 600 − 540 gives 60 s elapsed. Count-up sessions pass elapsed seconds directly. A
     * null result keeps the previous bell name and count.
     */
    override fun onTick(timeInMilliseconds: Long) {
        currentTime = (timeInMilliseconds / 1000L).toDouble()
        preset?.let {
            if (it.executionDuration == -1) {
                val array = playBellSoundPlayer?.checkForPlayMediaPlayer(currentTime)
                if (array != null) {
                    bellRemaining = array[0]
                    bellName = array[1]
                }
            } else {
                val array = playBellSoundPlayer?.checkForPlayMediaPlayer(it.executionDuration - currentTime
                )
                if (array != null) {
                    bellRemaining = array[0]
                    bellName = array[1]
                }
            }
            notifyUI()
        }
    }

    private fun notifyExtraTime() {
        activity?.runOnUiThread {
            updateExtraTime(extraTime.toString())
        }
    }

    /**
     * Sends duration, remaining count and bell name in that order, with the duration cut to a
     * whole Int. While warming up, bellName is reset to "Warm Up" after sending, so later updates
     * keep that label.
     */
    internal fun notifyUI() {
        activity?.runOnUiThread {
            durationChanged(currentTime.toInt())
            remainingBellCount(bellRemaining.toString())
            updateBellName(bellName.toString())
            if (isWarmup) {
                bellName = "Warm Up"
            }
        }
    }

    /**
     * The player title goes into the title field and the meditation title into the artist field.
     * Artwork is set only when a URI is given.
     */
    private fun buildMediaMetadata(playerTitle: String, meditationTitle: String, uri: Uri?): MediaMetadata {
        val builder = MediaMetadata.Builder()
            .setTitle(playerTitle)
            .setArtist(meditationTitle)
        if (uri != null) {
            builder.setArtworkUri(uri)
        }
        return builder.build()
    }

    /**
     * FlutterLoader maps a Flutter asset path to its key inside the APK's assets.
     */
    private fun getAssetKey(path: String): String {
        return FlutterInjector.instance().flutterLoader().getLookupKeyForAsset(path)
    }

    private fun getAssetUri(act: Activity, assetPath: String): Uri? {
        val key = "asset:///${getAssetKey(assetPath)}"
        val dataSource = DataSpec(Uri.parse(key))
        val dataSourceFactory = AssetDataSource(act)
        try {
            dataSourceFactory.open(dataSource)
            return dataSourceFactory.uri
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        } finally {
            dataSourceFactory.close()
        }
    }

    fun Context.resourceUri(resourceId: Int): Uri {
        val resources = this.resources
        return Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE).authority(resources.getResourcePackageName(resourceId)).appendPath(resources.getResourceTypeName(resourceId)).appendPath(resources.getResourceEntryName(resourceId)).build()
    }

    /**
     * Returns null until the controller future finishes, so callers simply skip controller work
     * before the connection. controllerFuture must already be assigned.
     */
    private fun getController(): MediaController? {
        return if (controllerFuture.isDone && !controllerFuture.isCancelled) controllerFuture.get() else null
    }

}
