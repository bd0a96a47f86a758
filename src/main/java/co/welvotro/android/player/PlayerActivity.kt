/*
 * Runs the full-screen media player, which shows a loading animation, reveals the playback
 * controls and reacts to playback, session, download and dialog events. At launch the activity
 * reads the playable from intent extras and builds a PlayerViewModel around a PlayerConnection. It
 * then subscribes to dozens of the view model's streams, each of which updates one part of the
 * layout or opens a dialog or another screen. User input (clicks, seek drags, touches while the
 * screen is dimmed) goes back into the view model. Shared mutable flags such as isInitialPlay,
 * isDimmed, draggingSeekThumb and colorHex tie the view callbacks to the stream handlers, so their
 * order matters.
 */
package co.welvotro.android.player

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.SeekBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import co.welvotro.android.InsightApplication
import co.welvotro.android.downloads.DownloadState
import co.welvotro.android.downloads.DownloadStatus
import co.welvotro.android.libraryItem.LibraryDownloadManager
import co.welvotro.android.player.med_friends.view.ActivityMedFriends
import co.welvotro.android.share.ShareTarget
import co.welvotro.android.ui.module.journal.JournalActivity
import co.welvotro.android.ui.module.volume.VolumeController
import co.welvotro.timer.ui.activity.BaseActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.target.Target
import io.reactivex.schedulers.Schedulers
import jp.wasabeef.glide.transformations.BlurTransformation
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.android.synthetic.main.it_ui_activity_player.*
import timber.log.Timber
import unnamed.ActivityManager
import unnamed.ActivityUtils
import unnamed.ConfirmRemoveDialog
import unnamed.CourseDetailsDialogFragment
import unnamed.CourseLauncher
import unnamed.DailyInsightRepository
import unnamed.DeviceUtils
import unnamed.DimensionUtils
import unnamed.MelchiorPurchaseRepository
import unnamed.MuteService
import unnamed.Option
import unnamed.PermissionRequester
import unnamed.Playable
import unnamed.PlayableDetailsDialogFragment
import unnamed.PlayableFactory
import unnamed.PlayableHelper
import unnamed.PlayerAnimator
import unnamed.PlayerConnection
import unnamed.PlayerState
import unnamed.PlayerViewModel
import unnamed.R
import unnamed.ShareBottomSheet
import unnamed.TimeFormatter
import unnamed.ViewUtils
import unnamed.bindUiElements
import unnamed.throttleClicks
import unnamed.untilTerminate

/**
 * Handler classes such as ErrorMessageHandler and FinishClickHandler receive this activity, which
 * is why several members are internal rather than private.
 */
class PlayerActivity : BaseActivity() {

    /**
     * The play and pause icons are loaded lazily on first use and then reused each time the play
     * button flips between them.
     */
    private val pauseDrawable by lazy {
        ContextCompat.getDrawable(this, R.drawable.it_ui_ic_player_pause)
    }
    private val playDrawable by lazy {
        ContextCompat.getDrawable(this, R.drawable.it_ui_ic_player_play)
    }
    /**
     * Lazy lookups with !! throw on first access if the layout has no view with that id, so they
     * are only touched after setContentView in onCreate.
     */
    private val playerContainer by lazy { findViewById<View>(R.id.it_ui_player_container)!! }
    private val finishButton by lazy { findViewById<View>(R.id.buttonFinish)!! }
    private val discardSessionButton by lazy { findViewById<View>(R.id.buttonDiscardSession)!! }
    /**
     * Holds the latest value of viewModel.completedToEnd; openMedFriends reads it to decide
     * whether the outro plays.
     */
    private var isCompletedToEnd = false
    @Inject
    lateinit var playableFactory: PlayableFactory
    @Inject
    lateinit var libraryDownloadManager: LibraryDownloadManager
    @Inject
    lateinit var melchiorPurchaseRepository: MelchiorPurchaseRepository
    @Inject
    lateinit var coursesLauncher: CourseLauncher
    @Inject
    lateinit var muteService: MuteService
    @Inject
    lateinit var dailyInsightRepository: DailyInsightRepository

    /**
     * Built by hand in onCreate rather than injected, so every member that uses it is only valid
     * after onCreate has run.
     */
    lateinit var viewModel: PlayerViewModel
    /**
     * Stays null until the first playerState emission; onWindowFocusChanged treats null like
     * Playing or Loading.
     */
    private var playerState: PlayerState? = null
    private var coverImage: String? = null
    private lateinit var volumeController: VolumeController
    private var dialog: AlertDialog? = null
    /**
     * True between a finger down and up/cancel on the seek bar. It gates both seeking and progress
     * updates so that playback updates and user drags do not fight over the thumb.
     */
    private var draggingSeekThumb = false
    private var navBarHeight = 0
    private var statusBarHeight = 0
    private var alertDialog: androidx.appcompat.app.AlertDialog? = null
    /**
     * Tint for the toggle icons, replaced by viewModel.colorHex emissions; the default "white" is
     * one of the colour names Color.parseColor accepts.
     */
    internal var colorHex: String = "white"
    /**
     * Set by setDisplayVisibility when the screen brightness is forced off; while true, the next
     * touch-down wakes the display instead of reaching any view.
     */
    private var isDimmed = false
    /**
     * Stays true until animateInitialMediaInfo's delayed reveal runs; until then each paused or
     * playing update goes through the initial reveal path.
     */
    private var isInitialPlay = true
    /**
     * Start of the loading animation, reset in onCreate; animateInitialMediaInfo uses it so the
     * player is revealed no earlier than two seconds after this moment.
     */
    private var initialLoadAnimationTime = System.currentTimeMillis()

    companion object Starter {

        // Builds the same intent as the four-argument overload and adds the local media path,
        // which onCreate reads back as EXTRA_MEDIA_PATH.
        fun getIntent(
            context: Context,
            playableId: String,
            playableType: PlayableType,
            mediaImageUrl: String?,
            mediaPath: String
        ): Intent {
            return getIntent(context, playableId, playableType, mediaImageUrl).apply {
                putExtra("EXTRA_MEDIA_PATH", mediaPath)
            }
        }

        // The type is stored by its enum name so that onCreate can restore it with
        // PlayableType.valueOf. A null image URL is stored as is, and then no background is loaded
        // at start.
        fun getIntent(
            context: Context,
            playableId: String,
            playableType: PlayableType,
            mediaImageUrl: String?
        ): Intent {
            return Intent(context, PlayerActivity::class.java).apply {
                putExtra("EXTRA_PLAYABLE_ID", playableId)
                putExtra("EXTRA_PLAYABLE_TYPE", playableType.name)
                putExtra("EXTRA_MEDIA_IMAGE", mediaImageUrl)
            }
        }
    }

    /**
     * Wires the whole screen in one pass: injection, layout, orientation, system bar sizes and the
     * initial loading state. It then builds the view model from the intent extras and binds every
     * view model stream and view listener. Injection must happen before the view model is built,
     * because the constructor reads the injected fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        InsightApplication.component().inject(this)

        setContentView(R.layout.it_ui_activity_player)

        // Phones are locked to portrait. Tablets may rotate, and updateLayout scales the
        // guidelines and button widths for them, both here and again on each configuration change.
        var newOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        if (DeviceUtils.isTablet(this)) {
            updateLayout()
            newOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
        requestedOrientation = newOrientation

        // getIdentifier returns 0 when the platform has no such dimension, so the checks below
        // fall back to the app's own default heights.
        val navBarResourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        val statusBarId = resources.getIdentifier("status_bar_height", "dimen", "android")
        navBarHeight = if (navBarResourceId > 0) {
            resources.getDimensionPixelSize(navBarResourceId)
        } else {
            resources.getDimensionPixelSize(R.dimen.it_ui_dimen_default_navBar_height)
        }
        statusBarHeight = if (statusBarId > 0) {
            resources.getDimensionPixelSize(statusBarId)
        } else {
            resources.getDimensionPixelSize(R.dimen.it_ui_dimen_default_statusBar_height)
        }

        // The loading view starts visible and the playback groups start hidden;
        // animateInitialMediaInfo later swaps them once the first player info arrives.
        initialLoadAnimationTime = System.currentTimeMillis()
        groupPausedPublisherDetails.visibility = View.GONE
        textViewTimeLeft.visibility = View.GONE
        playerControlsView.visibility = View.GONE
        groupPlaying.visibility = View.GONE
        groupInitializing.visibility = View.VISIBLE

        if (!DeviceUtils.isContextInvalid(this@PlayerActivity)) {
            // The animated loading image skips both disk and memory caching, so it is decoded
            // fresh each time the screen opens.
            Glide.with(this)
                .load(R.drawable.it_ui_player_animated_bowl)
                .transition(DrawableTransitionOptions.withCrossFade())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(DrawableImageViewTarget(imageViewLoading))
        }

        // Routes the hardware volume keys to the media stream while this activity is in front.
        volumeControlStream = AudioManager.STREAM_MUSIC
        volumeController = findViewById<View>(R.id.volume_controller) as VolumeController

        val playableId = intent.getStringExtra("EXTRA_PLAYABLE_ID")
        // The parent id and title are read when present; neither getIntent overload sets them, so
        // they are null for intents built there.
        val playableParentId = intent.getStringExtra("EXTRA_PLAYABLE_PARENT_ID")
        val playableParentTitle = intent.getStringExtra("EXTRA_PLAYABLE_PARENT_TITLE")
        // A missing extra gives a null type. A name that matches no PlayableType constant makes
        // valueOf throw IllegalArgumentException.
        val playableType = intent.getStringExtra("EXTRA_PLAYABLE_TYPE")?.let(PlayableType::valueOf)
        val mediaPath = intent.getStringExtra("EXTRA_MEDIA_PATH")

        viewModel = PlayerViewModel(
            PlayerConnection(this@PlayerActivity),
            playableId,
            playableParentId,
            playableParentTitle,
            playableType,
            mediaPath,
            playableFactory,
            insightService,
            analyticsManager,
            melchiorPurchaseRepository,
            mParticleLogger,
            exits,
            networkObserver,
            loggedInUserRepository,
            dailyInsightRepository
        )

        // The same pause stream is bound twice: once to pause playback and once to a handler that
        // hides the controls.
        playerControlsView.mediaPauses.bindUiElements { viewModel.playerConnection.pause() }
        playerControlsView.mediaPauses.bindUiElements(HideControlsHandler(this))

        // A cover image passed by the caller takes priority; bindPlayableDetails only loads the
        // playable's own cover when this is still null.
        coverImage = intent.getStringExtra("EXTRA_MEDIA_IMAGE")
        coverImage?.let(::updateBackgroundImage)

        playerLibraryItemControlsButton.setOnClickListener {
            playerControlsView.show(true)
        }

        imageViewPlay.throttleClicks().subscribe { viewModel.onPlayPauseClicked() }

        viewModel.playerState
            .bindUiElements { playerState = it }
            .untilTerminate(exits)
        viewModel.errorMessage
            .bindUiElements(ErrorMessageHandler(this))
        // Each player info update picks the paused or the playing animation; both run the one-time
        // initial reveal instead while isInitialPlay is true.
        viewModel.playerInfo
            .bindUiElements {
                if (it.state == PlayerState.Paused) {
                    animatePausedState(it)
                } else {
                    animatePlaying(it)
                }
            }
        viewModel.playableMeta
            .bindUiElements { bindPlayableDetails(it) }
        viewModel.playableSessions
            .bindUiElements(PlayableSessionHandler(this))
        viewModel.dailyInsightLoadRequests
            .bindUiElements(DailyInsightLoadHandler(this))
        viewModel.progress
            .bindUiElements(::updateProgress)
        viewModel.colorHex
            .bindUiElements { colorHex = it }
        viewModel.seekBarEnabled
            .bindUiElements { playerSeekBar.isEnabled = it }
        // Consumes the first touch-down while dimmed so that it only wakes the screen. Returning
        // false otherwise lets normal touch handling continue.
        playerContainer.setOnTouchListener { _, event ->
            if (isDimmed && event.action == MotionEvent.ACTION_DOWN) {
                viewModel.onUserInteraction()
                true
            } else {
                false
            }
        }
        // share() gives both subscribers one upstream subscription to the throttled clicks. The
        // view model is notified first, then FinishClickHandler, in subscription order.
        val finishClicks = finishButton.throttleClicks().share()
        finishClicks
            .subscribe { viewModel.onFinishLaterClicked() }
            .untilTerminate(exits)
        finishClicks.bindUiElements(FinishClickHandler(this)).untilTerminate(exits)
        discardSessionButton.throttleClicks()
            .bindUiElements(DiscardSessionHandler(this))
        viewModel.mutePermissionRequests
            .bindUiElements(MutePermissionRequestHandler(this))
        viewModel.shareTargets
            .bindUiElements { showShareFragment(it) }
        viewModel.dailyReminderUpdates
            .bindUiElements { playerDailyReminderToggle.invalidate() }
        playerRewind.throttleClicks().subscribe { viewModel.rewind() }
        courseRewind.throttleClicks().subscribe { viewModel.rewind() }
        courseFastForward.throttleClicks().subscribe { viewModel.fastForward() }
        playerDailyReminderToggle.throttleClicks().subscribe { viewModel.onDailyReminderToggleClicked() }
        playerPrivateModeToggle.throttleClicks()
            .bindUiElements { viewModel.onPrivateModeToggleClicked() }
        viewModel.privateModeUpdates
            .bindUiElements { playerPrivateModeToggle.invalidate() }
        viewModel.dialogDismissals
            .bindUiElements { dialog?.dismiss() }
        viewModel.controllerClickable
            .bindUiElements { updatePlayerControllerClick(it) }
        viewModel.controllerClickable
            .bindUiElements(RewindEnabledHandler(this))
        // Only user drags turn into seeks. Progress set from code by updateProgress also fires
        // onProgressChanged, but draggingSeekThumb is false then, so no seek feeds back.
        playerSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (draggingSeekThumb) {
                    viewModel.seekTo(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        // The listener returns false in every branch, so the SeekBar still handles the touch
        // itself; this only records whether a drag is in progress.
        playerSeekBar.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    draggingSeekThumb = true
                    false
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    draggingSeekThumb = false
                    false
                }
                else -> false
            }
        }
        // Observed on the main thread because openMedFriends starts an activity. If the stream
        // fails, the error is logged and the player closes.
        viewModel.medFriendsShow
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { openMedFriends(it) },
                {
                    Timber.e(it)
                    finish()
                }
            )
            .untilTerminate(exits)
        viewModel.journalShow
            .bindUiElements(JournalShowHandler(this))
        viewModel.privateModeDialogRequests
            .bindUiElements(PrivateModeDialogHandler(this))
        // Shared for the same reason as the finish clicks: one throttled click reaches both the
        // view model and DownloadClickHandler.
        val downloadClicks = courseToolbarDownloadButton.throttleClicks().share()
        downloadClicks.bindUiElements { viewModel.onDownloadClicked() }
        downloadClicks.bindUiElements(DownloadClickHandler(this))
        courseToolbarCloseDownArrow.throttleClicks()
            .bindUiElements { onBackPressed() }
        courseToolbarCloseImageView.throttleClicks()
            .bindUiElements { onBackPressed() }
        courseToolbarShareImageView.throttleClicks().bindUiElements { viewModel.onShareClicked() }
        courseToolbarOverflowIcon.throttleClicks().bindUiElements { viewModel.onOverflowClicked() }
        viewModel.dailyReminderDialogRequests.bindUiElements(DailyReminderDialogHandler(this))
        // Pads the container by the status and navigation bar heights measured above, so content
        // clears the system bars.
        viewModel.insetRequests.bindUiElements {
            playerContainer.setPadding(0, statusBarHeight, 0, navBarHeight)
        }
        viewModel.displayVisibility.bindUiElements {
            setDisplayVisibility(it)
        }
        viewModel.keepScreenOn.bindUiElements {
            playerContainer.keepScreenOn = it
        }
        viewModel.completedToEnd
            .bindUiElements {
                isCompletedToEnd = it
            }.untilTerminate(exits)
        // A Daily Insight reports RESULT_OK to its caller before the player closes with its exit
        // transition.
        viewModel.closeRequests.bindUiElements {
            if (playableType == PlayableType.DailyInsight) {
                setResult(Activity.RESULT_OK)
            }
            supportFinishAfterTransition()
        }
        // Course days show a tinted on icon or a plain off icon on the toggle, library items show
        // or hide a small indicator, and every other type ignores private mode.
        viewModel.privateMode
            .bindUiElements { playableMetaWithBoolean ->
                when (playableMetaWithBoolean.playableMeta.type) {
                    PlayableType.CourseDay -> playerPrivateModeToggle.setImageDrawable(
                        getColouredDrawable(
                            R.drawable.it_ui_ic_player_private_on,
                            R.drawable.it_ui_ic_player_private_off,
                            colorHex,
                            playableMetaWithBoolean.value
                        )
                    )
                    PlayableType.LibraryItem -> playerPrivateModeIndicator.visibility =
                        if (playableMetaWithBoolean.value) View.VISIBLE else View.GONE
                    else -> Unit
                }
            }
            .untilTerminate(exits)
        // The tint uses whatever colorHex holds when this emits. A colour emitted later does not
        // recolour an icon that is already set.
        viewModel.dailyReminder
            .bindUiElements {
                playerDailyReminderToggle.setImageDrawable(
                    getColouredDrawable(
                        R.drawable.it_ui_ic_player_daily_reminder_on,
                        R.drawable.it_ui_ic_player_daily_reminder_off,
                        colorHex,
                        it.value
                    )
                )
            }
        viewModel.offlineErrors
            .bindUiElements {
                displayNotOnlineSnackBar()
            }
        viewModel.paywallRequests
            .bindUiElements(PaywallRequestHandler(this))
        viewModel.repeatMode
            .bindUiElements {
                playerRepeatModeIndicator.visibility = if (it.value) View.VISIBLE else View.GONE
            }
        viewModel.sleepMode
            .bindUiElements {
                playerSleepModeIndicator.visibility = if (it.value) View.VISIBLE else View.GONE
            }
        viewModel.confirmRemoveRequests
            .bindUiElements {
                showConfirmRemoveDialog()
            }
        viewModel.downloadStatus
            .bindUiElements {
                courseToolbarDownloadButton.updateStatus(it)
            }
        // After the permission is granted, the download starts only if both the playable and its
        // user settings are loaded. Progress is reported as Downloading 0.0, then Downloaded 1.0
        // on success or NotDownloaded 0.0 on failure. The download subscription is disposed when
        // the view model clears.
        viewModel.permissionRequests.bindUiElements { permission ->
            PermissionRequester.request(this, permission).granted.subscribe {
                val playerViewModel = viewModel
                val playable = playerViewModel.playable ?: return@subscribe
                val settings = playerViewModel.playableUserSettings ?: return@subscribe
                playerViewModel.downloadStatusUpdates.onNext(DownloadStatus(DownloadState.Downloading, 0.0))
                playerViewModel.playableFactory.download(playable, settings)
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        {
                            playerViewModel.downloadStatusUpdates.onNext(
                                DownloadStatus(DownloadState.Downloaded, 1.0)
                            )
                        },
                        {
                            playerViewModel.downloadStatusUpdates.onNext(
                                DownloadStatus(DownloadState.NotDownloaded, 0.0)
                            )
                        }
                    )
                    .untilTerminate(playerViewModel.clears)
            }
        }
            .untilTerminate(exits)

        // The open event is logged only when the intent carried a playable id.
        playableId?.let { mParticleLogger.logPlayableOpened(it) }
    }

    /**
     * Loads the blurred full-screen background at the image's original size with top priority. The
     * result is cached on disk for both source and result, and nothing is loaded if the context is
     * no longer valid for Glide.
     */
    private fun updateBackgroundImage(path: String) {
        if (DeviceUtils.isContextInvalid(this@PlayerActivity)) return
        Glide
            .with(this@PlayerActivity)
            .load(path)
            .centerCrop()
            .transform(BlurTransformation(40))
            .transition(DrawableTransitionOptions.withCrossFade())
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .priority(Priority.IMMEDIATE)
            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
            .into(imageViewBackground)
    }

    /**
     * Only the on state is tinted. For example, isToggled true with "white" returns the on
     * drawable tinted white, while false returns the off drawable untouched. A colour string that
     * Color.parseColor cannot read throws IllegalArgumentException.
     */
    private fun getColouredDrawable(
        onDrawableId: Int,
        offDrawableId: Int,
        hexColor: String,
        isToggled: Boolean
    ): Drawable? = if (!isToggled) {
        ResourcesCompat.getDrawable(resources, offDrawableId, null)
    } else {
        ResourcesCompat.getDrawable(resources, onDrawableId, null)
            .apply {
                DimensionUtils.setTint(this, Color.parseColor(hexColor))
            }
    }

    /**
     * Runs before any view sees the event, so while the screen is dimmed the waking touch-down
     * never reaches a button underneath.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (isDimmed && ev?.action == MotionEvent.ACTION_DOWN) {
            viewModel.onUserInteraction()
            return true
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Uses the message only when it is an Option.Some; null or any other Option shows the generic
     * playback failure text.
     */
    internal fun showErrorAndClose(errorMessage: Option<String>? = null) {
        val error = (errorMessage as? Option.Some)?.value ?: getString(R.string.failed_to_play_media)
        Toast.makeText(this, error, Toast.LENGTH_LONG).show()
        supportFinishAfterTransition()
    }

    /**
     * The first back press only closes an open controls sheet. Otherwise playback stops and the
     * session ends; super is not called, so the activity is not finished directly here.
     */
    override fun onBackPressed() {
        if (playerControlsView.visibility == View.VISIBLE) {
            playerControlsView.show(false)
        } else {
            viewModel.isClosing = true
            viewModel.playerConnection.stop(true)
            viewModel.endSession(true, false)
        }
    }

    /**
     * The volume controller gets the key first; the platform default runs only when it reports the
     * key as unhandled.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean =
        volumeController.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event)

    /**
     * Enables or disables the seek buttons together; playing enables them and pausing disables
     * them, and the controllerClickable stream can also override them.
     */
    private fun updatePlayerControllerClick(isClickable: Boolean) {
        courseFastForward.isClickable = isClickable
        playerRewind.isClickable = isClickable
        courseRewind.isClickable = isClickable
    }

    /**
     * Delays the reveal until two seconds after initialLoadAnimationTime. For example, info
     * arriving 500 ms after the start gives 2000 + start - (start + 500) = 1500 ms. Once the two
     * seconds have passed, the delay is zero or negative and the timer fires without waiting.
     */
    private fun animateInitialMediaInfo(info: PlayerInfo) {
        val animationDuration = 2_000L

        Completable
            .timer(
                initialLoadAnimationTime + animationDuration - System.currentTimeMillis(),
                TimeUnit.MILLISECONDS,
                Schedulers.io()
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Swaps the loading group for the playing views. Course days and Daily Insights
                // also reveal the course toolbar, and the Boolean is true only for Daily Insight.
                PlayerAnimator.revealPlayer(groupInitializing, textViewTimeLeft, groupPlaying, playerModesGroup)
                when (info.playable?.type) {
                    PlayableType.CourseDay -> PlayerAnimator.revealCourseToolbar(
                        courseTextViewTitle,
                        courseTextViewSubTitle,
                        playerCourseToolbar,
                        false
                    )
                    PlayableType.DailyInsight -> PlayerAnimator.revealCourseToolbar(
                        courseTextViewTitle,
                        courseTextViewSubTitle,
                        playerCourseToolbar,
                        true
                    )
                    else -> Unit
                }
                imageViewPlay.setImageDrawable(
                    if (info.state == PlayerState.Paused) playDrawable else pauseDrawable
                )
                updateProgress(info)
                // isInitialPlay is cleared only here, inside the timer callback. The seek bar max
                // falls back to 0 when the playable or its duration is missing.
                isInitialPlay = false
                playerSeekBar.max = info.playable?.duration?.toInt() ?: 0
                // Hide the close arrow once the player has been shown for a while
                Observable.timer(30L, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { courseToolbarCloseDownArrow.visibility = View.GONE }
                    .untilTerminate(exits)
            }
            .untilTerminate(exits)
    }

    /**
     * After the first reveal, shows the pause icon and runs the state animations; the seek buttons
     * are enabled in both cases.
     */
    private fun animatePlaying(info: PlayerInfo) {
        if (isInitialPlay) {
            animateInitialMediaInfo(info)
        } else {
            imageViewPlay.setImageDrawable(pauseDrawable)
            animatePaused(info)
        }
        updatePlayerControllerClick(true)
    }

    /**
     * Mirror of animatePlaying: shows the play icon and disables the seek buttons.
     */
    private fun animatePausedState(info: PlayerInfo) {
        if (isInitialPlay) {
            animateInitialMediaInfo(info)
        } else {
            imageViewPlay.setImageDrawable(playDrawable)
            animatePaused(info)
        }
        updatePlayerControllerClick(false)
    }

    /**
     * The finish button reads "finish later" for course days and Daily Insights and "finish" for
     * everything else. Course days keep publisher details hidden, and Daily Insights hide the
     * discard button and the toolbar close icon. Every type then animates the paused controls, the
     * time left and the mode indicators for the current state.
     */
    private fun animatePaused(info: PlayerInfo) {
        when (info.playable?.type) {
            PlayableType.CourseDay -> {
                groupPausedPublisherDetails.visibility = View.GONE
                buttonFinish.text = getString(R.string.player_finish_later)
            }
            PlayableType.DailyInsight -> {
                buttonDiscardSession.visibility = View.INVISIBLE
                playerCourseToolbar.findViewById<AppCompatImageView>(R.id.courseToolbarCloseImageView)!!
                    .visibility = View.GONE
                PlayerAnimator.animatePublisherDetails(info.state, groupPausedPublisherDetails)
                PlayerAnimator.animateTitles(info.state, courseTextViewSubTitle, courseTextViewTitle)
                buttonFinish.text = getString(R.string.player_finish_later)
            }
            else -> {
                PlayerAnimator.animatePublisherDetails(info.state, groupPausedPublisherDetails)
                PlayerAnimator.animateTitles(info.state, courseTextViewSubTitle, courseTextViewTitle)
                buttonFinish.text = getString(R.string.player_finish)
            }
        }

        PlayerAnimator.animatePausedControls(info.state, groupPausedControls, playerSeekBar)
        PlayerAnimator.animateTimeLeft(info.state, textViewTimeLeft)
        PlayerAnimator.animateModes(info.state, playerModesGroup)
    }

    /**
     * Fills in the titles and publisher and shows the control group for the playable's type. For a
     * Daily Insight the rewind and fast-forward buttons are anchored to the playing guidelines
     * with 30dp outer margins.
     */
    internal fun bindPlayableDetails(playable: Playable) {
        textViewPublisherName.text = playable.publisher.name
        textViewName.text = playable.title
        courseTextViewSubTitle.text = playable.subtitle
        courseTextViewTitle.text = playable.title

        when (playable.type) {
            PlayableType.CourseDay -> {
                courseControlsGroup.visibility = View.VISIBLE
                playerToggleControlsGroup.visibility = View.VISIBLE
                buttonDiscardSession.visibility = View.GONE
            }
            PlayableType.LibraryItem -> {
                libraryControlsGroup.visibility = View.VISIBLE
                buttonDiscardSession.visibility = View.VISIBLE
            }
            PlayableType.DailyInsight -> {
                courseControlsGroup.visibility = View.VISIBLE
                courseToolbarCloseDownArrow.visibility = View.GONE
                courseToolbarOverflowIcon.visibility = View.GONE
                courseToolbarDownloadButton.visibility = View.GONE
                playerToggleControlsGroup.visibility = View.GONE
                courseToolbarCloseImageView.visibility = View.GONE

                buttonDiscardSession.visibility = View.GONE
                val rewind: View = courseRewind
                // The constraints are changed in place on the existing layout params, and only
                // when the parent is a ConstraintLayout.
                if (rewind.layoutParams is ConstraintLayout.LayoutParams) {
                    (rewind.layoutParams as ConstraintLayout.LayoutParams).leftToLeft =
                        R.id.playerPlayingGuideLineLeft
                }
                ViewUtils.setMargins(courseRewind, resources.getDimensionPixelSize(R.dimen.it_ui_dimen_30dp), 0, 0, 0)
                val fastForward: View = courseFastForward
                if (fastForward.layoutParams is ConstraintLayout.LayoutParams) {
                    (fastForward.layoutParams as ConstraintLayout.LayoutParams).rightToLeft =
                        R.id.playerPlayingGuideLineRight
                }
                ViewUtils.setMargins(courseFastForward, 0, 0, resources.getDimensionPixelSize(R.dimen.it_ui_dimen_30dp), 0)
            }
            else -> Unit
        }

        val imageUrl = playable.publisher.imageUrl
        if (imageUrl != null) {
            // Returning here when the context is invalid also skips the cover image step below.
            if (DeviceUtils.isContextInvalid(this@PlayerActivity)) return
            Glide
                .with(this@PlayerActivity)
                .load(imageUrl)
                .circleCrop()
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageViewPublisherAvatar)
        }

        // Loads the playable's own cover only when no cover came from the intent or from an
        // earlier call, so the background is set at most once per activity instance.
        PlayableHelper.getCoverImageUrl(playable)?.let { imgUrl ->
            if (coverImage == null) {
                coverImage = imgUrl
                updateBackgroundImage(imgUrl)
            }
        }
    }

    /**
     * Turns the screen backlight fully off or gives control back to the system setting. isDimmed
     * records the state for the touch handlers. The window attributes must be assigned back for
     * the change to take effect.
     */
    private fun setDisplayVisibility(visible: Boolean) {
        val wl = window.attributes
        wl.screenBrightness = if (visible) {
            WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
        } else {
            WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_OFF
        }
        isDimmed = !visible
        window.attributes = wl
    }

    /**
     * On regaining focus, system bars are hidden while playing, loading or before any state has
     * arrived; a paused player keeps them visible.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            if (playerState == PlayerState.Playing || playerState == PlayerState.Loading || playerState == null) {
                DimensionUtils.hideSystemUi(window)
            }
        }
    }

    /**
     * Both dialogs are dismissed so that neither outlives its activity's window.
     */
    override fun onDestroy() {
        super.onDestroy()
        dialog?.dismiss()
        alertDialog?.dismiss()
    }

    /**
     * Only tablets can change orientation here (phones are locked to portrait), so only they need
     * the layout percentages applied again.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (DeviceUtils.isTablet(this)) {
            updateLayout()
        }
    }

    /**
     * Applies the tablet-specific guideline positions and width percentages from integer
     * resources. The percentages then follow the current configuration's resource values.
     */
    private fun updateLayout() {
        ViewUtils.setGuidelinePercent(findViewById<Guideline>(R.id.playerPlayingGuideLineLeft), R.integer.player_playing_guideline_left)
        ViewUtils.setGuidelinePercent(findViewById<Guideline>(R.id.playerPlayingGuideLineRight), R.integer.player_playing_guideline_right)
        ViewUtils.setGuidelinePercent(findViewById<Guideline>(R.id.playerSeekBarLeftGuideline), R.integer.player_seekbar_guideline_left)
        ViewUtils.setGuidelinePercent(findViewById<Guideline>(R.id.playerSeekBarRightGuideline), R.integer.player_seekbar_guideline_right)
        ViewUtils.setGuidelinePercent(findViewById<Guideline>(R.id.seekButtonGuideLeft), R.integer.player_rewind_button_guideline)
        ViewUtils.setGuidelinePercent(findViewById<Guideline>(R.id.seekButtonGuideRight), R.integer.player_forward_button_guideline)
        ViewUtils.setWidthPercent(findViewById(R.id.playerDailyReminderToggle), R.integer.player_button_width_percent)
        ViewUtils.setWidthPercent(findViewById(R.id.playerRewindGuide), R.integer.player_button_width_percent)
        ViewUtils.setWidthPercent(findViewById(R.id.imageViewPlay), R.integer.player_button_width_percent)
        ViewUtils.setWidthPercent(findViewById(R.id.courseRewind), R.integer.player_button_width_percent)
        ViewUtils.setWidthPercent(findViewById(R.id.playerRewind), R.integer.player_button_width_percent)
        ViewUtils.setWidthPercent(findViewById(R.id.courseFastForward), R.integer.player_button_width_percent)
        ViewUtils.setWidthPercent(findViewById(R.id.playerPrivateModeToggle), R.integer.player_button_width_percent)
        ViewUtils.setGuidelinePercent(findViewById<Guideline>(R.id.guideLineForPlayingControlsBottom), R.integer.player_playing_group_bottom_guideline_percent)
        ViewUtils.setGuidelinePercent(findViewById<Guideline>(R.id.guideLineForPausedControls), R.integer.player_pause_control_guideline_percent)
        ViewUtils.setWidthPercent(findViewById(R.id.buttonDiscardSession), R.integer.player_pause_control_button_width_percent)
        ViewUtils.setWidthPercent(findViewById(R.id.buttonFinish), R.integer.player_pause_control_button_width_percent)
        ViewUtils.setGuidelinePercent(findViewById<Guideline>(R.id.guideLineForPausedPublisherDetails), R.integer.player_publisher_detail_guideline_percent)
        ViewUtils.setWidthPercent(findViewById(R.id.imageViewPublisherAvatar), R.integer.player_publisher_avatar_width_percent)
        ViewUtils.setWidthPercent(findViewById(R.id.imageViewLoading), R.integer.player_loading_image_width_percent)
        ViewUtils.setGuidelinePercent(findViewById<Guideline>(R.id.guideLineForTimeLeft), R.integer.player_time_left_view_guideline_percent)
        ViewUtils.setWidthPercent(findViewById(R.id.playerLibraryItemControlsButton), R.integer.player_button_width_percent)
        ViewUtils.setWidthPercent(findViewById(R.id.courseTextViewTitle), R.integer.player_course_title_width_percent)
    }

    /**
     * Skips updates while the user drags the thumb or when the duration is unknown or zero. For
     * example, a duration of 600 with position 150 passes 450 to formatMinutes and moves the thumb
     * to 150.
     */
    private fun updateProgress(it: PlayerInfo) {
        if ((it.playable?.duration ?: 0L) > 0L && !draggingSeekThumb) {
            textViewTimeLeft.text = TimeFormatter.formatMinutes(
                (it.playable?.duration ?: 0L) - it.position
            )
            playerSeekBar.progress = it.position
        }
    }

    /**
     * Shows the sheet on whichever activity is currently in front, which may not be this one. It
     * is skipped with a log entry if that activity is not an AppCompatActivity or is finishing. A
     * missing user counts as premium.
     */
    private fun showShareFragment(shareTarget: ShareTarget) {
        val topActivity = ActivityManager.getInstance().currentActivity
        (topActivity as? AppCompatActivity)
            ?.takeIf { !it.isFinishing }
            ?.let {
                val isPremiumSubscriber =
                    loggedInUserRepository.loggedInUser?.isPremium ?: true
                val shareFragment = ShareBottomSheet.newInstance(shareTarget, isPremiumSubscriber)
                shareFragment.show(it.supportFragmentManager, shareFragment.tag)
            } ?: Timber.e("try to popup share bottom sheet dialog but foreground activity is not AppCompatActivity")
    }

    /**
     * Opens the course details sheet only when the playable has both a parent id and a title
     * colour; otherwise nothing happens.
     */
    internal fun showPrivateModeDialogFragment(playable: Playable) {
        val courseId = playable.parentId
        val titleHex = playable.titleHex
        if (titleHex != null && courseId != null) {
            val fragment = CourseDetailsDialogFragment()
            fragment.arguments = Bundle().apply {
                putString("EXTRA_COURSE_ID", courseId)
                putString("EXTRA_COLOR_HEX", titleHex)
            }
            fragment.show(supportFragmentManager, fragment.tag)
        }
    }

    /**
     * Same precondition as the private mode sheet. It also passes the playable id and its type as
     * a serializable enum.
     */
    internal fun showDailyReminderDialogFragment(playable: Playable) {
        val courseId = playable.parentId
        val titleHex = playable.titleHex
        if (titleHex != null && courseId != null) {
            val fragment = PlayableDetailsDialogFragment()
            fragment.arguments = Bundle().apply {
                putString("EXTRA_COURSE_ID", courseId)
                putString("EXTRA_COLOR_HEX", titleHex)
                putString("EXTRA_PLAYABLE_ID", playable.id)
                putSerializable("EXTRA_PLAYABLE_TYPE", playable.type)
            }
            fragment.show(supportFragmentManager, fragment.tag)
        }
    }

    /**
     * Any mute permission dialog already showing is closed before a fresh one is built, so at most
     * one is tracked in the dialog field.
     */
    internal fun showRequestMutePermissionDialog() {
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
        dialog = muteService.createPermissionDialog(this).create()
        dialog?.show()
    }

    /**
     * The retry action calls OfflineRetryHandler directly with Unit.
     */
    private fun displayNotOnlineSnackBar() =
        getString(R.string.courses_unavailable_offline).let {
            ActivityUtils.makeSnackbar(this, playerContainer, it)
                .setAction(R.string.common_retry) { OfflineRetryHandler(this)(Unit) }
                .show()
        }

    /**
     * Replaces any earlier confirmation. The positive action closes the dialog and then removes
     * the daily reminder.
     */
    private fun showConfirmRemoveDialog() {
        alertDialog?.dismiss()
        alertDialog = ConfirmRemoveDialog.create(this) { _, _ ->
            alertDialog?.dismiss()
            viewModel.removeDailyReminder()
        }
        alertDialog?.show()
    }

    /**
     * Passes the session and item ids to the journal and finishes the player, so back from the
     * journal does not return here. Nothing happens if the player is already finishing.
     */
    internal fun openJournal(info: PlayerViewModel.PlayerSessionInfoWithPlayableMetaAndPlayableSettings) {
        val sessionId = info.sessionInfo.dbSessionId
        val id = info.playableMeta.id
        val imgUrl = PlayableHelper.getCoverImageUrl(info.playableMeta)
        val intent = JournalActivity.createIntent(this@PlayerActivity, imgUrl)
        intent.putExtra("session_id", sessionId)
        intent.putExtra("library_item_id", id)
        if (!isFinishing) {
            ActivityUtils.startActivityWithTransition(this, intent)
            finish()
        }
    }

    /**
     * The intro is skipped only when sleep mode is explicitly on, so a null setting still plays
     * it. The outro follows isCompletedToEnd. A Daily Insight also reports RESULT_OK before the
     * player finishes.
     */
    private fun openMedFriends(info: PlayerViewModel.PlayerSessionInfoWithPlayableMetaAndPlayableSettings) {
        val imgUrl = PlayableHelper.getCoverImageUrl(info.playableMeta)
        val sessionId = info.sessionInfo.dbSessionId
        val id = info.playableMeta.id
        val type = info.playableMeta.type
        val durationInSeconds = info.playableMeta.duration
        val shouldIntro = !(info.settings.sleepMode ?: false)
        val shouldOutro = isCompletedToEnd
        val launchLocation = ActivityMedFriends.LaunchLocation.LIBRARY_ITEM_PLAYER

        val intent = ActivityMedFriends.getIntent(
            this@PlayerActivity,
            imgUrl,
            sessionId,
            info.sessionInfo,
            id,
            type,
            durationInSeconds,
            shouldIntro,
            shouldOutro,
            launchLocation
        )
        if (!isFinishing) {
            startActivity(intent)
            if (info.playableMeta.type == PlayableType.DailyInsight) {
                setResult(Activity.RESULT_OK)
            }
            finish()
        }
    }
}
