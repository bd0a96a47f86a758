package co.welvotro.insight_timer_prod_flutter.timer.player

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.media.AudioManager
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.CountDownTimer
import android.os.IBinder
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import co.welvotro.insight_timer_prod_flutter.timer.models.Bell
import co.welvotro.insight_timer_prod_flutter.timer.models.Preset
import co.welvotro.insight_timer_prod_flutter.timer.models.PresetPlayerObject
import co.welvotro.insight_timer_prod_flutter.timer.timer.BellAudioTracker
import co.welvotro.insight_timer_prod_flutter.timer.timer.BellDetail
import co.welvotro.insight_timer_prod_flutter.timer.timer.PlayBellSound
import co.welvotro.insight_timer_prod_flutter.timer.timer.interfaces.PlayerStateChangeCallback
import co.welvotro.insight_timer_prod_flutter.timer.timer.interfaces.TimerPlayerActions
import co.welvotro.insight_timer_prod_flutter.timer.utils.AmbientSoundId
import co.welvotro.insight_timer_prod_flutter.timer.utils.BellId
import co.welvotro.insight_timer_prod_flutter.timer.utils.Constants
import co.welvotro.insight_timer_prod_flutter.timer.utils.DescriptionAdapter
import co.welvotro.insight_timer_prod_flutter.timer.utils.PlayerState
import co.welvotro.insight_timer_prod_flutter.timer.utils.appIconDrawableToBitmap

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.ext.mediasession.TimelineQueueNavigator
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.google.android.exoplayer2.upstream.AssetDataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.gson.Gson

import com.dortevik.zentimerlite2.R

import io.flutter.FlutterInjector

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.IOException
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import kotlin.math.ln

/**
 * Bound service that runs one preset at a time: warm-up, countdown, bells, looping ambient sound
 * and the foreground notification.
 */
class TimerPlayer : Service(), TimerPlayerActions,
    PlayerNotificationManager.NotificationListener,
    Player.Listener {
    private var activity: Activity? = null

    private var extraTimer: CountDownTimer? = null
    /**
     * Seconds counted after the meditation completed.
     */
    private var extraTime = 0

    companion object Companion {
        private const val NOTIFICATION_ID = 101
    }

    /**
     * Seconds shown to the UI. Counts down during warm-up and finite presets, up for endless ones.
     */
    private var currentTime: Double = 0.0
    private var hasInfinite = false
    private var isPaused = false
    private var isReleased = false
    private var bellStrikeTimer: CountDownTimer? = null
    private var isWarmUp: Boolean = false
    private var isInfiniteTimer: Boolean = false
    private var preset: Preset? = null
    /**
     * In seconds; multiplied by 1000 wherever a delay is built.
     */
    private var bellStrikeInterval: Double? = 3.0
    private var doNotDisturb: Boolean? = false
    private var defaultRingerMode: Int = AudioManager.RINGER_MODE_NORMAL
    private var isMeditationFinished: Boolean = false
    private var isMeditationRunning = true
    private var bellName: String? = ""
    private var bellRemaining: String? = ""
    private var playBellSoundPlayer: PlayBellSound? = null

    // ExoPlayer
    private var player: ExoPlayer? = null
    /**
     * Gates both the second counter and the starting-bell strikes, and is set from the pause,
     * resume and setup calls.
     */
    private val atomicResumed = AtomicBoolean()

    // notification of the running timer
    private lateinit var playerNotificationManager: PlayerNotificationManager

    private var isNotificationDisabled: Boolean = false

    private var playerStateChangeCallback: PlayerStateChangeCallback? = null

    private var timerDisposable = CompositeDisposable()

    /**
     * @instance [MediaSessionCompat] reference of MediaSessionCompat
     */
    private val mediaSession by lazy {
        MediaSessionCompat(this, "timer_playback")
    }

    /**
     * @instance [MediaSessionConnector] reference of media session
     */
    private val mediaSessionConnector by lazy {
        MediaSessionConnector(mediaSession)
    }

    /**
     * @property [bellAudioTrackers] to hold works of trackers
     */
    private val bellAudioTrackers = ArrayList<BellAudioTracker>()

    fun addBellInMap(intervalBell : Bell) {
        val bellDetail = BellDetail()
        bellDetail.musicId = intervalBell.musicId.toString()
        bellDetail.bellName = intervalBell.bellName
        bellDetail.repeatBellCount = intervalBell.repeatTimes
        bellDetail.startTime = intervalBell.startTime.toDouble()
        // The volume comes from the preset's interval-bell settings, not from the individual bell.
        preset?.intervalBell?.volume?.let {
            bellDetail.volume = preset?.intervalBell?.volume?.toDouble()!!
        }
        playBellSoundPlayer?.initIntervalBell(bellDetail)


        // Endless bells were already registered by checkForInfiniteBell, which returns true for
        // them, so they are not expanded here.
        if (intervalBell.needsRepeat && !checkForInfiniteBell(intervalBell)) {
            val repeatBellCount = if (intervalBell.repeatBellCount != -1) {
                intervalBell.repeatBellCount
            } else {
                // A count of -1 means repeat until the end. The first bell is already registered,
                // hence the -1. For example 600 s with a 120 s interval gives 4 repeats at
                // start+120…start+480. A repeat at or after the end is dropped by the check below.
                preset!!.executionDuration / intervalBell.repeatInterval - 1
            }

            for (i in 0 until repeatBellCount) {
                val bell = Bell()

                bell.bellName = intervalBell.bellName
                bell.musicId = intervalBell.musicId
                bell.startTime = intervalBell.startTime + (intervalBell.repeatInterval * (i + 1))
                bell.repeatTimes = intervalBell.repeatTimes

                // An endless preset accepts every repeat. A finite one keeps only bells strictly
                // before its end.
                if (preset?.executionDuration == -1 || preset?.executionDuration!! > bell.startTime) {
                    addBellInMap(bell)
                }
            }
        }
    }

    fun addBellInMapForBeforeEndConfig(intervalBell : Bell?) {
        if(intervalBell != null){
            // Before-end bells store their offset from the end. For example a 600 s preset with
            // startTime 60 rings at 540 s. From here on every start time is counted from the
            // beginning.
            val startTime = preset!!.executionDuration - intervalBell.startTime
            val bellDetail = BellDetail()
            bellDetail.musicId = intervalBell?.musicId.toString()
            bellDetail.bellName = intervalBell.bellName
            bellDetail.repeatBellCount = intervalBell.repeatTimes
            bellDetail.startTime = startTime.toDouble()
            preset?.intervalBell?.volume?.let {
                bellDetail.volume = preset?.intervalBell?.volume?.toDouble()!!
            }
            playBellSoundPlayer?.initIntervalBell(bellDetail)
            if (intervalBell.needsRepeat) {
                val repeatBellCount = if (intervalBell.repeatBellCount != -1) {
                    intervalBell.repeatBellCount
                } else {
                    (preset!!.executionDuration - startTime) / intervalBell.repeatInterval
                }
                for (i in 0 until repeatBellCount) {
                    val bell = Bell()
                    bell.bellName = intervalBell.bellName
                    bell.musicId = intervalBell.musicId
                    bell.startTime = startTime + (intervalBell.repeatInterval * (i + 1))
                    bell.repeatTimes = intervalBell.repeatTimes
                    if (preset!!.executionDuration > bell.startTime) {
                        addBellInMap(bell)
                    }
                }
            }
        }
    }

    /**
     * Adds a subscription to the composite so that it is disposed together with it
     *
     * @param disposable Disposable Subscriber reference
     * @param composite CompositeDisposable
     */
    private fun autoDispose(
        disposable: Disposable,
        composite: CompositeDisposable
    ): Unit {

        composite.add(disposable)
    }

    /**
     * switches the ringer and the interruption filter to the quiet mode
     * when do not disturb is enabled
     */
    private fun checkForDoNotDisturbMode() {
        if (doNotDisturb == true) {
            // Below API 23 the ringer is switched to vibrate and the previous mode is saved for
            // undoRingerMode. From 23 the interruption filter is used instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                val audioManager =
                    baseContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                if (!isNotificationDisabled) defaultRingerMode = audioManager.ringerMode
                if (audioManager.ringerMode != AudioManager.RINGER_MODE_VIBRATE) {
                    audioManager.ringerMode = AudioManager.RINGER_MODE_VIBRATE
                }
            }
            if (!isNotificationDisabled)
                disablePullNotificationTouch()

        }
    }


    /**
     * logic to check whether the bell is of infinite time or not
     * For a preset without end the bell details are registered here
     * @return true when the preset has no end and the bell's repeats were registered here
     */
    private fun checkForInfiniteBell(intervalBell: Bell): Boolean {
        // Only presets without an end (-1) are handled here. Finite presets return false and get
        // expanded by the caller.
        if (preset?.executionDuration == -1) {
            if (intervalBell.repeatBellCount == -1) {
                // hasInfinite makes updateInfiniteBell(true) be sent only once, however many
                // endless bells there are.
                if (!hasInfinite) {
                    hasInfinite = true
                    playBellSoundPlayer?.updateInfiniteBell(true)
                }
                val bellDetail = BellDetail()
                bellDetail.musicId = intervalBell.musicId.toString()
                bellDetail.bellName = intervalBell.bellName
                preset?.intervalBell?.volume?.let {
                    bellDetail.volume = preset?.intervalBell?.volume?.toDouble()!!
                }
                bellDetail.startTime = intervalBell.startTime.toDouble()
                // An endless preset has no last time to expand repeats up to, so the spacing is
                // handed over instead of creating copies.
                bellDetail.infiniteInterval = intervalBell.repeatInterval
                bellDetail.repeatBellCount = intervalBell.repeatTimes
                playBellSoundPlayer?.initIntervalBell(bellDetail)
                return true
            } else {
                // Here j starts at 1, since the caller already registered the bell itself, and
                // the count is of repeats, as in the caller's expansion for a finite preset. For
                // example startTime 60, interval 30 and a count of 3 give 90, 120 and 150.
                for (j in 1..intervalBell.repeatBellCount) {
                    val bellDetail = BellDetail()
                    bellDetail.musicId = intervalBell.musicId.toString()
                    bellDetail.bellName = intervalBell.bellName
                    preset?.intervalBell?.volume?.let {
                        bellDetail.volume = preset?.intervalBell?.volume?.toDouble()!!
                    }
                    bellDetail.repeatBellCount = intervalBell.repeatTimes
                    bellDetail.startTime = (intervalBell.startTime + (j * intervalBell.repeatInterval)).toDouble()
                    playBellSoundPlayer?.initIntervalBell(bellDetail)
                }
                return true
            }
        }

        return false
    }

    /**
     * From API level 26, in order to send notifications, you need
     * to set up a notification channel.
     */
    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = getString(R.string.notification_channel_name)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val mChannel =
                NotificationChannel(getString(R.string.notification_channel_id), name, importance)
            // The ongoing timer notification is updated repeatedly, so the channel carries no
            // sound, lights or vibration.
            mChannel.setSound(null, null)
            mChannel.enableLights(false)
            mChannel.enableVibration(false)
            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            val notificationManager =
                getSystemService(NotificationManager::class.java) as NotificationManager
            notificationManager.createNotificationChannel(mChannel)
        }
    }

    /**
     * @method createTempNotificationWarmUp() create a temporary notification until we reappear it
     * with the player notification
     */
    private fun createTempNotificationWarmUp() {
        // create the notification channel
        createNotificationChannel()

        // create the pending intent to launch the activity
        val pendingIntent = PendingIntent.getActivity(
            this,
            0, Intent(this, this.activity?.javaClass),
            PendingIntent.FLAG_IMMUTABLE
        )

        val tempNotificationBuilder = NotificationCompat.Builder(
            this,
            getString(R.string.notification_channel_id)
        )
            .setContentTitle("Warm up")
            .setContentIntent(pendingIntent)
            .setSound(null)
            .setOngoing(true)
            .setLargeIcon(
                this.appIconDrawableToBitmap()
            )
            .setSmallIcon(R.drawable.ic_notification)
            .setCategory(null)
        // create the notification and assign the foreground service
        startForeground(NOTIFICATION_ID, tempNotificationBuilder.build())
    }

    /**
     * only let alarms interrupt while the timer runs
     * and remember that the filter has been changed
     */
    private fun disablePullNotificationTouch() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Check if the notification policy access has been granted for the app.
            if (notificationManager.isNotificationPolicyAccessGranted) {
                notificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALARMS)
            }
        }
        isNotificationDisabled = true
    }

    /**
     * tells the listener that the player has finished
     */
    override fun finish() {
        playerStateChangeCallback?.stateChanged(PlayerState.FINISH)
    }

    /**
     * @param path [String] path of the asset
     * @return [String] the lookup key of the asset
     */
    private fun getAssetKey(path: String): String? {
        return FlutterInjector.instance().flutterLoader()
            .getLookupKeyForAsset(path)
    }

    /**
     * private callback when timer is completely done
     * we update the flags
     * firing corresponding callback event

     */

    private fun meditationCompleted() {
        isPaused = true
        isMeditationFinished = true
        isMeditationRunning = false
        playerStateChangeCallback?.stateChanged(PlayerState.COMPLETED)
    }

    private fun notifyExtraTime() {
        playerStateChangeCallback?.updateExtraTime("$extraTime")
    }

    /**
     * Notifies the UI
     */
    private fun notifyUI() {
        playerStateChangeCallback?.durationChanged(currentTime.toInt())
        playerStateChangeCallback?.remainingBellCount("$bellRemaining")
        playerStateChangeCallback?.updateBellName("$bellName")
        if (isWarmUp)
            // Set after the callbacks, so the label reaches the UI on the next notifyUI.
            bellName = "Warm Up"
    }

    inner class LocalBinder : Binder() {
        fun getService() = this@TimerPlayer
    }

    override fun onBind(intent: Intent?): IBinder? {
        return LocalBinder()
    }

    /**
     * onNotificationCancelled
     * When notification is dismissed by the user this function will now stop working on the background
     * @param notificationId [Int]  this is integer that affiliate with the notification
     * @param dismissedByUser [Boolean] this is boolean value that indicates whether notification dismissed by the user or notification manager
     */
    override fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {
        // Dismissing the notification stops the service.
        stopSelf()
    }


    /**
     * onNotificationPosted
     * When notification posted we will make it foreground running
     * @param notificationId [Int] notification id
     * @param notification  [Notification] notification object
     * @param ongoing [Boolean] notification status
     */
    override fun onNotificationPosted(
        notificationId: Int,
        notification: Notification,
        ongoing: Boolean
    ) {
        // From API 29 startForeground takes a service type. The media playback type is passed
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.startForeground(
                notificationId,
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
            )
        } else {
            this.startForeground(notificationId, notification)
        }
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        // Keeps the media session's playback state in step with the player.
        mediaSessionConnector.invalidateMediaSessionPlaybackState()
    }


    /**
     * pause the ambient timer sound
     */
    private fun pauseAmbientSound() {
        player?.playWhenReady = false
    }

    private fun pauseBellSound() {
        playBellSoundPlayer?.pauseMediaPlayer()
    }

    private fun pauseTimerPlayer() {
        // Cleared first so no tick is counted while the rest of the pause runs. A pending repeat
        // strike is dropped, not resumed.
        atomicResumed.set(false)
        undoRingerMode()
        bellStrikeTimer?.cancel()
        bellAudioTrackers.forEach { bellAudioTracker ->
            bellAudioTracker.pause(false)
        }

        isMeditationRunning = false
        isPaused = true

        // need to pause ambient sound separately
        // because ambient sound played with the help of exo player
        // we need to handle the callback of the player
        pauseAmbientSound()
        pauseBellSound()
    }

    /**
     * play the ambient sound from the assets with a new ExoPlayer that is
     * attached to the notification manager and the media session
     * @param ambientSoundId [String] id of the ambient sound
     * @param volume [Int] volume of the ambient sound
     */
    private fun playAmbientSound(ambientSoundId: String, volume: Int?) {
        // valueOf throws IllegalArgumentException for a name that is not an AmbientSoundId
        // constant.
        val soundId = AmbientSoundId.valueOf(ambientSoundId)
        Constants.AMBIENT_SOUNDS[soundId]?.let { path ->
            try {
                // Loads the raw audio ambient sound file bundled in the application
                // using its relative path.
                getAssetKey(path)?.let {
                    player =  ExoPlayer.Builder(this)

                        .setLoadControl(DefaultLoadControl())

                        .setTrackSelector(DefaultTrackSelector(this))
                        .setWakeMode(C.WAKE_MODE_NETWORK)
                        .build()

                    // Opening the asset is what resolves dataSource.uri. The player is only set up
                    // and started when it is non-null.
                    val dataSource = AssetDataSource(this)
                    val dataSpec = DataSpec(Uri.parse("asset:///$it"))
                    try {
                        dataSource.open(dataSpec)
                    } catch (e: AssetDataSource.AssetDataSourceException) {
                        e.printStackTrace()
                    }
                    val uri = dataSource.uri
                    try {
                        dataSource.close()
                    } catch (e: AssetDataSource.AssetDataSourceException) {
                        e.printStackTrace()
                    }
                    if (uri != null) {
                        player?.apply {
                            playWhenReady = true

                            volume?.let {
                                // Maps a 0–99 volume to a gain on a log curve: 1 - ln(100 - v) /
                                // ln(100). For example 0 gives 0.0, 50 about 0.15, 90 gives 0.5
                                // and 99 gives 1.0, so most of the audible range sits at the top
                                // of the scale.
                                this.volume = (1 - (ln(100 - it.toDouble()) / ln(100.0))).toFloat()
                            }
                            setMediaItem(MediaItem.fromUri(uri))

                            // replay the ambient sound
                            repeatMode = Player.REPEAT_MODE_ALL

                            // listen to the player events
                            addListener(this@TimerPlayer)

                            // prepare the player
                            prepare()
                        }

                        // set the player to notification manager
                        playerNotificationManager.setPlayer(player)

                        // set the player to the media session
                        mediaSessionConnector.setPlayer(player)

                        // start playing
                        player?.playWhenReady = true
                    }

                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }


    }

    /**
     * play the bell sound
     * @param bellSoundId [String] musicId is id of music
     * @param volume [volume] integer which provided from the preset
     */
    private fun playBellSound(bellSoundId: String?, volume: Int?): BellAudioTracker? {
        if (bellSoundId == null) return null

        // valueOf throws IllegalArgumentException for an id that is not a BellId constant.
        val soundId = BellId.valueOf(bellSoundId)

        // An id with no raw resource plays nothing.
        val assetId = Constants.BELL_RAW_SOUNDS_NAME[soundId] ?: return null

        try {
            // Needs setActivity to have supplied an activity first.
            val rawRes = activity!!.resources.openRawResource(assetId)
            val bellAudioTracker = BellAudioTracker(rawRes, volume!!.toDouble())
            bellAudioTracker.load()
            return bellAudioTracker
        } catch (e: IOException) {
            Log.e("exception", e.toString())
        }
        return null
    }

    /**
     * Rings the bell and strikes it again after the strike interval
     * when the bell has to ring more than once
     * @param bellRingCount [Integer] number of strikes
     * @param strikeInterval [Long] delay before the next strike, -1 rings the bell now
     */
     internal fun ringBell(bellName: String, volume: Int?, bellRingCount: Int?, strikeInterval: Long = -1) {
        // play the bell sound
        if (strikeInterval == -1.toLong()) {
            val tracker = playBellSound(bellName, volume)

            if (tracker != null)
                bellAudioTrackers.add(tracker)
        }

        // will ring bell again for 2 times
        if (bellRingCount == 2) {
            // Only the latest pending strike is held, which is what pauseTimerPlayer and
            // releasePlayer cancel.
            bellStrikeTimer =
                object : CountDownTimer(
                    if (strikeInterval != -1.toLong()) strikeInterval else (bellStrikeInterval!! * 1000).toLong(),
                    500
                ) {
                    override fun onTick(millisUntilFinished: Long) {
                    }

                    override fun onFinish() {
                        this@TimerPlayer.ringBell(bellName, volume, 1)
                    }
                }
            bellStrikeTimer?.start()

        }   // we need to ring the bell again 1 time
        else if (bellRingCount == 3) {
            bellStrikeTimer =
                object : CountDownTimer(
                    if (strikeInterval != -1.toLong()) strikeInterval else (bellStrikeInterval!! * 1000).toLong(),
                    500
                ) {
                    override fun onTick(millisUntilFinished: Long) {
                    }

                    override fun onFinish() {

                        this@TimerPlayer.ringBell(bellName, volume, 2)
                    }
                }

            bellStrikeTimer?.start()
        }
    }

    private fun playSound(musicId: String?, bellRingCount: Int?, volume: Int?) {
        if (musicId != null) {
            val soundId = BellId.valueOf(musicId)
            when (soundId) {
                BellId.no_sound -> {
                    playBellSoundPlayer?.getBellRemainingCount()
                }
                BellId.vibrate -> {
                    vibrateDevice()
                    playBellSoundPlayer?.getBellRemainingCount()
                }
                else -> {
                    ringBell(musicId, volume, bellRingCount)
                }
            }
        }
    }

    private fun releasePlayer() {
        // onUnbind and release both lead here, so the flag makes a second call a no-op. playPreset
        // clears it again.
        if(isReleased) return
        isReleased = true

        extraTimer?.cancel()

        // destroy the trackers
         bellAudioTrackers.forEach {
            it.destroy(true)
        }

        // removing trackers
        bellAudioTrackers.clear()

        // stop the running subscriptions
        timerDisposable.clear()

        // restore the ringer mode
        undoRingerMode()

        isMeditationRunning = false

        bellStrikeTimer?.cancel()

        stopBellSound()
        stopAmbientSound()
        mediaSessionConnector.setPlayer(null)
    }

    private fun resumeAmbientSound() {
        player?.playWhenReady = true
    }

    private fun resumeBellSound() {
        playBellSoundPlayer?.resumeMediaPlayer()
    }

    /**
     * resume the preset
     */
    private fun resumeTimerPlayer() {
        // Pausing undid do not disturb, so it is reapplied before the ticks resume.
        checkForDoNotDisturbMode()
        isMeditationRunning = true
        isPaused = false

        atomicResumed.set(true)
        resumeAmbientSound()
        resumeBellSound()
    }


    /**
     * @method setNotificationBar() : set the notification bar
     */
    private fun setNotificationBar() {
        playerNotificationManager = PlayerNotificationManager.Builder(
            this,
            NOTIFICATION_ID,
            getString(R.string.notification_channel_id)
        )
            .setNotificationListener(this)
            .setChannelNameResourceId(R.string.notification_channel_name)
            .setChannelDescriptionResourceId(R.string.notification_channel_description)
            .setMediaDescriptionAdapter(DescriptionAdapter(this, preset, isWarmUp))
            .build()
        // Only play/pause remain: there is no position to seek to or track to skip to.
        playerNotificationManager.apply {
            setPriority(NotificationCompat.PRIORITY_HIGH)
            setMediaSessionToken(mediaSession.sessionToken)
            setSmallIcon(R.drawable.ic_notification)
            setColor(ContextCompat.getColor(this@TimerPlayer, android.R.color.black))
            setUseChronometer(false)
            setUseFastForwardAction(false)
            setUseFastForwardActionInCompactView(false)
            setUseNextAction(false)
            setUseNextActionInCompactView(false)
            setUsePreviousAction(false)
            setUsePreviousActionInCompactView(false)
            setUseRewindAction(false)
            setUseStopAction(false)
        }
        mediaSessionConnector.setQueueNavigator(object :
            TimelineQueueNavigator(mediaSession) {
            override fun getMediaDescription(
                player: com.google.android.exoplayer2.Player,
                windowIndex: Int
            ): MediaDescriptionCompat {
                // A duration of -1 marks the length as unknown, since the ambient track loops for
                // the whole session.
                val metaDataBuilder = MediaMetadataCompat.Builder()
                metaDataBuilder.putLong(
                    MediaMetadataCompat.METADATA_KEY_DURATION,
                    -1
                )
                mediaSession.setMetadata(metaDataBuilder.build())

                return metaDataBuilder.build().description
            }
        })
        val metaDataBuilder = MediaMetadataCompat.Builder()
        metaDataBuilder.putLong(
            MediaMetadataCompat.METADATA_KEY_DURATION,
            -1
        )
        mediaSession.setMetadata(metaDataBuilder.build())
    }

    /**
     * Sets up interval bells as a function of the playback duration
     * Resets the existing interval bells for a previous audio files
     * @note interval bell is the bell that needs to play between the
     * duration of the preset as needed.
     */
    private fun setUpIntervalBells() {
        playBellSoundPlayer?.clear()

        preset?.let {
            val intervalBellData = it.intervalBell!!
            // Fixed interval bells are only set up for presets longer than 19 s or endless ones.
            if (!intervalBellData.random && (it.executionDuration > 19.toInt() || it.executionDuration == -1)) {
                for (i in intervalBellData.intervalBells.indices) {
                    if (intervalBellData.intervalBells[i].bellConfigurationType == "from_start" && (it.executionDuration == -1 || it.executionDuration > intervalBellData.intervalBells[i].startTime)) {
                        this.addBellInMap(intervalBellData.intervalBells[i])
                    } else {
                        if (intervalBellData.intervalBells[i].bellConfigurationType == "before_end" && it.executionDuration > intervalBellData.intervalBells[i].startTime) {
                            this.addBellInMapForBeforeEndConfig(intervalBellData.intervalBells[i])
                        }
                    }
                }
            } else {
                // determine how bells need to ring
                if (intervalBellData.random && it.executionDuration > 19) {
                    // subtract 10 secs (for start and end of the preset)
                    var bellRingCountInitial =
                        if ((it.executionDuration - 10) > 9) (it.executionDuration - 10) / 10 else 0

                    // if user set a bell count less than intervals that we created
                    // we need to return the user set value.
                    if (bellRingCountInitial > intervalBellData.intervalBells[0].repeatBellCount) {
                        bellRingCountInitial = intervalBellData.intervalBells[0].repeatBellCount
                    }

                    var startTime = 0
                    for (i in 0 until bellRingCountInitial) {
                        // start time will the start time + bell interval
                        startTime += (it.executionDuration - 10) / bellRingCountInitial
                        val bell = Bell()
                        bell.bellName = intervalBellData.intervalBells[0].bellName
                        bell.musicId = intervalBellData.intervalBells[0].musicId
                        bell.startTime = startTime
                        bell.repeatTimes = intervalBellData.intervalBells[0].repeatTimes

                        // add it to the interval bell
                        this.addBellInMap(bell)
                    }
                }
            }
        }
        bellRemaining = playBellSoundPlayer?.getBellRemainingCount()
    }

    /**
     * Sets up the initial starting bell
     */
    private fun setUpStartingBell() {
        preset?.startingBell?.musicId?.let { musicId ->
            val soundId = BellId.valueOf(musicId)
            when (soundId) {
                BellId.no_sound -> {
                    playBellSoundPlayer?.getBellRemainingCount()
                }
                BellId.vibrate -> {
                    vibrateDevice()
                }
                else -> {
                    // The first strike comes at once, then one every bellStrikeInterval seconds.
                    // Because the filter sits before take, strikes skipped during a pause do not
                    // use up the repeat count. For example 3.0 s and 3 repeats ring at 0, 3 and 6
                    // s of running time.
                    val subscription =
                        Observable.interval(
                            0L, (bellStrikeInterval!! * 1000).toLong(),
                            TimeUnit.MILLISECONDS
                        )
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .filter { value -> atomicResumed.get() }
                            .take(
                                preset?.startingBell?.repeatTimes!!.toLong()
                            )
                            .subscribe {
                                val musicIdInitial = preset?.startingBell?.musicId
                                val volume = preset?.startingBell?.volume
                                val tracker =
                                    playBellSound(musicIdInitial, volume)

                                bellName = musicId
                                // update the UI with the bell that is ringing
                                this.notifyUI()

                                // if tracker is not null then add it to
                                // the list of audios currently being played
                                if (tracker != null)
                                    bellAudioTrackers.add(tracker)
                            }
                    // Kept in timerDisposable so the clear at the end of warm-up, at completion or
                    // on release stops any remaining strikes.
                    autoDispose(subscription, timerDisposable)
                }
            }
        }
    }

    /**
     * @method setUpTimer() : handle the timer functionality
     */
    private fun setUpTimer() {
        isWarmUp = false
        setUpStartingBell()

        preset?.ambientSound?.musicId?.let { ambientSoundId ->
            playAmbientSound(ambientSoundId, preset?.ambientSound?.volume)
        } ?: run {
            checkForDoNotDisturbMode()
            playAmbientSound("no_sound", 0)
        }
    }

    /**
     * @method setUpTimerPlayer() : set the timer and manage its state along with the bell
     */
    private fun setUpTimerPlayer() {
        // The timer must be marked resumed before any tick or starting-bell strike can pass the
        // filters.
        atomicResumed.set(true)

        // Endless presets start the displayed time at 0.
        if (preset != null && preset?.executionDuration == -1) {
            currentTime = 0.0
        }

        setUpIntervalBells()

        // A preparation time of 0 skips warm-up.
        if (preset != null && preset?.preparationDuration == 0) {

            // set up timer
            setUpTimer()

            // need to start the timer
            startMeditationTimer()

        } else {
            isWarmUp = true
            bellName = "Warm Up"
            this.checkForDoNotDisturbMode()
            // Warm-up still builds a player with the silent "no_sound" track. That player is
            // handed to the notification manager, which posts the player notification and keeps
            // the service in the foreground.
            this.playAmbientSound("no_sound", 0)
            if (preset != null) {
                preset!!.preparationDuration
                // Warm-up counts down from the preparation time.
                currentTime = preset!!.preparationDuration.toDouble()
            }
            this.notifyUI()

            this.startTimer(preset?.preparationDuration!!, false)
        }
    }

    private fun startMeditationTimer() {
        if (preset != null && preset?.executionDuration != -1) {
            isInfiniteTimer = false
            val executionDuration: Int = preset!!.executionDuration
            currentTime = preset!!.executionDuration.toDouble()
            isWarmUp = false
            this.notifyUI()
            startTimer(preset!!.executionDuration, isInfiniteTimer)
        } else if (preset != null && preset?.executionDuration == -1) {
            isInfiniteTimer = true
            currentTime = 0.0
            this.notifyUI()
            // For an endless preset the value is only a tick target for startTimer to compare
            // with. Displayed time counts up from 0.
            startTimer(10000, isInfiniteTimer)
        }
    }

    private fun startTimer(preparationDuration: Int, isInfiniteLoop: Boolean) {
        var elapsedTime = AtomicInteger()

        // Ticks while paused are dropped by the filter, not delayed, so elapsedTime only advances
        // while the timer is resumed.
        val subscription = Observable.interval(1000L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .filter { value -> atomicResumed.get() }
            .map { value -> elapsedTime.incrementAndGet() }
            .skip((elapsedTime.get()).toLong())
            .subscribe { it ->
                if (it == preparationDuration) {
                    // End of warm-up. The clear must come before setUpTimer, which adds the
                    // starting-bell subscription to the same composite; clearing afterwards would
                    // cancel it. CompositeDisposable.clear keeps the composite usable, unlike
                    // dispose.
                    if (isWarmUp) {
                        timerDisposable.clear()
                        bellName = ""
                        currentTime = 0.0
                        elapsedTime = AtomicInteger()
                        isWarmUp = false
                        player?.playWhenReady = false
                        // The warm-up player is released because setUpTimer builds a new ExoPlayer
                        // through playAmbientSound.
                        player?.release()
                        this.notifyUI()
                        this.setUpTimer()
                        this.startMeditationTimer()
                    } else {
                        if (isInfiniteLoop) {
                            atomicResumed.set(true)

                        } else {
                            // Stops the per-second ticks first. The ending bell uses a
                            // CountDownTimer, so the clear does not cut it off.
                            timerDisposable.clear()
                            currentTime = 0.0
                            this.notifyUI()
                            meditationCompleted()
                            preset?.isCompleted = 1
                            // Extra time restarts from 0 for each completion.
                            extraTime = 0
                            playSound(
                                preset?.endingBell?.musicId,
                                preset?.endingBell?.repeatTimes,
                                preset?.endingBell?.volume
                                )

                            // need to play extra
                            startExtraTimer()
                        }
                    }
                } else {
                    if (!isInfiniteLoop) {
                        // Remaining seconds. For example a 600 s target after 30 counted ticks
                        // shows 570.
                        currentTime = (preparationDuration - elapsedTime.get()).toDouble()
                        if (!isWarmUp) {
                            var stringToPass: Array<String>? = null
                            playBellSoundPlayer?.also { playBellSoundPlayer ->
                                val startTime = preset!!.executionDuration - currentTime
                                stringToPass =
                                    playBellSoundPlayer.checkForPlayMediaPlayer(startTime)
                            }

                            stringToPass?.also {
                                bellRemaining = stringToPass!![0]
                                bellName = stringToPass!![1]
                            }
                            if (currentTime.toInt() * 10 % 2 == 0) this.notifyUI()
                        } else {
                            if (currentTime.toInt() * 10 % 2 == 0) this.notifyUI()
                        }
                    } else {
                        // An endless preset counts up from 0 instead of down.
                        currentTime += 1
                        var stringsToPass: Array<String>? = null
                        playBellSoundPlayer?.also { playBellSoundPlayer ->
                            stringsToPass =
                                playBellSoundPlayer.checkForPlayMediaPlayer(currentTime)
                        }
                        stringsToPass?.also {
                            bellRemaining = it[0]
                            bellName = it[1]
                        }
                        if (currentTime.toInt() * 10 % 2 == 0) this.notifyUI()
                    }
                }
            }

        autoDispose(subscription, timerDisposable)

    }

    private fun stopAmbientSound() {
        try {

            // remove the player from notification manager
            playerNotificationManager.setPlayer(null);

            // need to stop the player
            player!!.playWhenReady = false
            player!!.release()


        } catch (e: java.lang.Exception) {

        }
    }

    private fun stopBellSound() {
        playBellSoundPlayer?.stopMediaPlayer()
    }


    /***
     * Turn off do not disturb mode
     */
    private fun undoRingerMode() {
        if (doNotDisturb == true) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                val audioManager =
                    baseContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                if (audioManager.ringerMode != defaultRingerMode) {
                    audioManager.ringerMode = defaultRingerMode
                }
            }
            // Resets the filter to INTERRUPTION_FILTER_ALL and clears the flag, so the next resume
            // applies the quiet mode again.
            if (isNotificationDisabled) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val notificationManager =
                        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    // Check if the notification policy access has been granted for the app.
                    if (notificationManager.isNotificationPolicyAccessGranted) {
                        notificationManager.setInterruptionFilter(
                            NotificationManager.INTERRUPTION_FILTER_ALL
                        )
                    }
                }
                isNotificationDisabled = false
            }
        }
    }

    private fun vibrateDevice() {
        val vibrator =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val vibratorManager =
                    getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
                vibratorManager.defaultVibrator
            } else {
                // Backward compatibility for Android versions less than 12.
                @Suppress("DEPRECATION")
                getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            }
        // VibrationEffect needs API 26. Both branches vibrate for 500 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(
                VibrationEffect.createOneShot(
                    500,
                    VibrationEffect.DEFAULT_AMPLITUDE
                )
            )
        } else {
            vibrator.vibrate(500)
        }
    }

    /**
     * release the player when the service is unbound
     */
    override fun onUnbind(intent: Intent?): Boolean {
        releasePlayer()
        // Returning false means onRebind is not called on a later bind.
        return false
    }

    /**
     * pause the preset
     */
    override fun pausePreset() {
        pauseTimerPlayer()
    }

    /**
     * play the preset
     * @param presetPlayerObject [PresetPlayerObject]
     */
    override fun playPreset(presetPlayerObject: PresetPlayerObject) {
        try {
            // An empty preset string keeps the previously parsed preset.
            if (presetPlayerObject.preset.isNotEmpty()) {
                preset = Gson().fromJson(
                    presetPlayerObject.preset,
                    Preset::class.java
                )
            }
            if (presetPlayerObject?.bellStrikeInterval != null)
                bellStrikeInterval = presetPlayerObject.bellStrikeInterval
            if (presetPlayerObject?.doNotDisturb != null)
                doNotDisturb = presetPlayerObject.doNotDisturb

            PlayBellSound(
                this.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator,
                bellStrikeInterval, preset?.endingBell,
                preset?.executionDuration,
                this.activity
            ).also {
                playBellSoundPlayer = it
                hasInfinite = false
            }
            this.checkForDoNotDisturbMode()
            // Without a preset nothing is started, but the bell player and do not disturb are
            // already applied above.
            if (preset != null) {
                isReleased = false
                setNotificationBar()
                setUpTimerPlayer()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun release() {
        releasePlayer()
    }

    override fun onDestroy() {
        mediaSession.release()
        super.onDestroy()
    }

    /**
     * resume the audio
     */
    override fun resumePreset() {
        resumeTimerPlayer()
    }

    /**
     *  counts the extra time after the meditation has ended,
     *  restarting itself every ten seconds
     */
    internal fun startExtraTimer() {
        // A 10 s countdown with 1 s ticks restarts itself on finish. Extra time therefore keeps
        // counting until releasePlayer cancels it.
        extraTimer?.cancel()
        extraTimer = object : CountDownTimer(10000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                extraTime++
                notifyExtraTime()
            }

            override fun onFinish() {
                this@TimerPlayer.startExtraTimer()
            }

        }
        extraTimer?.start()
    }

    override fun setActivity(activity: Activity?) {
        this.activity = activity
        // Starts the foreground state at once with a placeholder notification. The player
        // notification uses the same NOTIFICATION_ID, so it replaces this one when posted.
        createTempNotificationWarmUp()
    }

    override fun setPlayerStateCallback(playerStateChangeCallback: PlayerStateChangeCallback) {
        this.playerStateChangeCallback = playerStateChangeCallback
    }

    override fun stopPreset() {
        // yet to be implemented
    }

    /**
     * keep the service running; restart it sticky when started with an action
     */

     override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A start with an action is restarted without redelivering the intent.
        if (intent != null && intent.action != null) {
            return START_STICKY
        }
        return START_REDELIVER_INTENT or START_FLAG_RETRY
    }
}
