/*
 * Keeps the panel's controls in two places. current is updated by every change, while a
 * BehaviorSubject that the panel observes only gets a new list when a change is to be shown.
 * Requests started elsewhere report back through the nested consumers and actions. On success they
 * log; on failure they call revert, which sets the control back and pushes a failure message id on
 * messages. Of the public subjects, only shareSubject and messages are fed in this class; the
 * others are only declared here.
 */
package unnamed

import co.welvotro.android.analytics.mparticle.MParticleLogger
import co.welvotro.android.firebase.models.User
import co.welvotro.android.libraryItem.ControlType
import co.welvotro.android.libraryItem.LibraryItemControl
import co.welvotro.android.share.ShareTarget
import co.welvotro.android.ui.module.journal.JournalTarget
import co.welvotro.android.utils.network.NetworkObserver
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import timber.log.Timber

/**
 * The library-item panel's presenter: the controls of one playable and session, their state, and
 * the requests that LibraryItemControlConsumer starts from a tap. Repeat mode and listening offline
 * need the premium pack ([packIds] holds it only for a premium user: the billing stand-in sells
 * none); the course ids are the courses bought, none through the stand-in.
 */
class LibraryItemControlsPresenter(
        val playableWithUserSettings: PlayableWithUserSettings,
        val userSession: UserSession,
        val playableFactory: PlayableFactory,
        val networkMonitor: NetworkMonitor,
        val mParticleLogger: MParticleLogger,
        val analyticsManager: AnalyticsManager,
        val preferences: PreferenceStore,
        melchiorPurchaseRepository: MelchiorPurchaseRepository) {

    /**
     * The init block reads each toggle's starting value from these settings.
     */
    data class PlayableWithUserSettings(val playable: Playable, val settings: PlayableUserSettings)
    data class UserSession(val sessionId: Long)
    data class ControlChange(val playable: Playable, val controlType: ControlType)
    data class Donation(val user: User, val playableId: String, val title: String)

    /**
     * Wraps the network observer so callers read connectivity as a property, read afresh on each
     * access.
     */
    class NetworkMonitor(private val observer: NetworkObserver) {
        val isOnline: Boolean get() = observer.isConnected
    }

    /**
     * Empty for every instance.
     */
    val courseIds: List<String> = emptyList()
    /**
     * Decided once at construction, so a later premium purchase does not change it for this
     * presenter.
     */
    val packIds: List<String> = if (melchiorPurchaseRepository.isPremium()) listOf(PREMIUM_PACK) else emptyList()
    /** Seconds into the playable, where a journal entry is written. */
    var journalPosition: Long = 0L
    /**
     * Holds the subscriptions to requests started here (sleep, repeat, download) so they can be
     * disposed together.
     */
    val disposables = CompositeDisposable()

    val internetRequiredSubject = PublishSubject.create<Unit>()
    val actionSubject = PublishSubject.create<Unit>()
    val controlChangedSubject = PublishSubject.create<ControlChange>()
    val journalSubject = PublishSubject.create<JournalTarget>()
    val donateSubject = PublishSubject.create<Donation>()
    val privateModeTooltipSubject = PublishSubject.create<Unit>()
    val repeatModeTooltipSubject = PublishSubject.create<Unit>()
    val sleepModeTooltipSubject = PublishSubject.create<Unit>()
    val playlistSubject = PublishSubject.create<Unit>()
    val shareSubject = PublishSubject.create<ShareTarget>()
    /**
     * Carries string resource ids of messages to show; revert and the offline check push
     * player_control_failed.
     */
    val messages = PublishSubject.create<Int>()

    /**
     * Replays the latest list to new subscribers and is seeded with the default controls, so the
     * panel gets a list at once.
     */
    private val controlsSubject: BehaviorSubject<List<LibraryItemControl>>
    val controls: Observable<List<LibraryItemControl>>
    /**
     * The working copy: updateControl always writes here, even when the subject is not told.
     */
    private var current: List<LibraryItemControl> = emptyList()

    init {
        val settings = playableWithUserSettings.settings
        val playable = playableWithUserSettings.playable
        // Ten controls in drawing order. Toggles take the saved setting, with a null setting
        // counting as off, and listen-offline starts from whether the playable is already
        // downloaded. Repeat and offline carry the premium pack id.
        controlsSubject = BehaviorSubject.createDefault(listOf(
                LibraryItemControl(ControlType.RW_FF),
                LibraryItemControl(ControlType.SHARE, requiresInternet = true),
                LibraryItemControl(ControlType.JOURNAL),
                LibraryItemControl(ControlType.DONATE, requiresInternet = true),
                LibraryItemControl(ControlType.PRIVATE_MODE, settings.privateMode ?: false, true),
                LibraryItemControl(ControlType.REPEAT_MODE, settings.repeatMode ?: false, true, PREMIUM_PACK),
                LibraryItemControl(ControlType.SLEEP_MODE, settings.sleepMode ?: false, true),
                LibraryItemControl(ControlType.BOOKMARK, settings.bookmarked ?: false, true),
                LibraryItemControl(ControlType.PLAYLISTS, requiresInternet = true),
                LibraryItemControl(ControlType.LISTEN_OFFLINE, playableFactory.isDownloaded(playable), true, PREMIUM_PACK)))
        // hide() gives the panel an Observable it cannot push values into.
        controls = controlsSubject.hide()
        // Seeds current from the same default list; orEmpty covers the subject's nullable value.
        current = controlsSubject.value.orEmpty()
    }

    /**
     * Reads current, so it also sees changes not yet shown; it is null if the type is not in the
     * list.
     */
    fun findControl(type: ControlType): LibraryItemControl? = current.firstOrNull { it.controlType == type }

    /** Sets the control's value; [show] tells the panel to draw the change. */
    fun updateControl(type: ControlType, value: Boolean, show: Boolean) {
        // Builds a new list instead of changing items, so lists already emitted stay as they were;
        // a type not in the list leaves every item as it was.
        val updated = current.map { if (it.controlType == type) it.copy(value = value) else it }
        current = updated
        if (show) controlsSubject.onNext(updated)
    }

    fun cancelSleepMode() {
        // Sleep mode is shown off before the request runs. If the request fails,
        // SleepModeErrorConsumer flips the now-false value back to true.
        updateControl(ControlType.SLEEP_MODE, false, true)
        // No scheduler is set here, so the request runs on whatever thread toggleSleepMode uses.
        disposables.add(playableFactory.toggleSleepMode(playableWithUserSettings.playable, false)
                .subscribe(SleepModeCompleteAction, SleepModeErrorConsumer(this)))
    }

    fun cancelRepeatMode() {
        // Same pattern as sleep mode: shown off first, then turned back on if the request fails.
        updateControl(ControlType.REPEAT_MODE, false, true)
        disposables.add(playableFactory.toggleRepeatMode(playableWithUserSettings.playable, false)
                .subscribe(RepeatModeCompleteAction, RepeatModeErrorConsumer(this)))
    }

    /** The donation control's "new" mark has been seen. */
    fun onDonationControlShown() {
        // Re-emits the working list, so changes made with show set to false reach the panel now.
        controlsSubject.onNext(current)
    }

    /**
     * Forwards the share target that the request produced to shareSubject.
     */
    class ShareSuccessConsumer(private val presenter: LibraryItemControlsPresenter) : Consumer<ShareTarget> {
        override fun accept(target: ShareTarget) = presenter.shareSubject.onNext(target)
    }

    class ShareErrorConsumer(private val presenter: LibraryItemControlsPresenter) : Consumer<Throwable> {
        /**
         * Logs the error and shows the generic failure message; no control is changed.
         */
        override fun accept(error: Throwable) {
            Timber.e(error)
            presenter.messages.onNext(R.string.player_control_failed)
        }
    }

    /**
     * These actions only log, because the control was set before the request.
     */
    object PrivateModeOnSuccessConsumer : Action {
        override fun run() = Timber.d("private mode on")
    }

    object PrivateModeOffSuccessConsumer : Action {
        override fun run() = Timber.d("private mode off")
    }

    /** Turning private mode on failed: the control goes back off. */
    class PrivateModeOnErrorConsumer(private val presenter: LibraryItemControlsPresenter) : Consumer<Throwable> {
        override fun accept(error: Throwable) = presenter.revert(ControlType.PRIVATE_MODE, false, error)
    }

    class PrivateModeOffErrorConsumer(private val presenter: LibraryItemControlsPresenter) : Consumer<Throwable> {
        /**
         * Turning private mode off failed, so the control goes back on.
         */
        override fun accept(error: Throwable) = presenter.revert(ControlType.PRIVATE_MODE, true, error)
    }

    object RepeatModeCompleteAction : Action {
        override fun run() = Timber.d("repeat mode changed")
    }

    class RepeatModeErrorConsumer(private val presenter: LibraryItemControlsPresenter) : Consumer<Throwable> {
        /**
         * Restores the opposite of what current holds now. E.g. cancelRepeatMode set false, so the
         * failure sets true. A missing control counts as false and also reverts to true.
         */
        override fun accept(error: Throwable) =
                presenter.revert(ControlType.REPEAT_MODE, !(presenter.findControl(ControlType.REPEAT_MODE)?.value ?: false), error)
    }

    object SleepModeCompleteAction : Action {
        override fun run() = Timber.d("sleep mode changed")
    }

    class SleepModeErrorConsumer(private val presenter: LibraryItemControlsPresenter) : Consumer<Throwable> {
        /**
         * Same rule as repeat: after cancelSleepMode set false, a failure sets true.
         */
        override fun accept(error: Throwable) =
                presenter.revert(ControlType.SLEEP_MODE, !(presenter.findControl(ControlType.SLEEP_MODE)?.value ?: false), error)
    }

    /** The server's answer to a bookmark: false (refused) puts the control back off. */
    class AddBookmarkSuccessConsumer(private val presenter: LibraryItemControlsPresenter) : Consumer<Boolean> {
        override fun accept(done: Boolean) {
            // A false answer with no error still reverts and shows the message, with nothing
            // logged.
            if (!done) presenter.revert(ControlType.BOOKMARK, false, null)
        }
    }

    class AddBookmarkErrorConsumer(private val presenter: LibraryItemControlsPresenter) : Consumer<Throwable> {
        override fun accept(error: Throwable) = presenter.revert(ControlType.BOOKMARK, false, error)
    }

    class RemoveBookmarkSuccessConsumer(private val presenter: LibraryItemControlsPresenter) : Consumer<Boolean> {
        /**
         * A refused removal puts the bookmark back on.
         */
        override fun accept(done: Boolean) {
            if (!done) presenter.revert(ControlType.BOOKMARK, true, null)
        }
    }

    class RemoveBookmarkErrorConsumer(private val presenter: LibraryItemControlsPresenter) : Consumer<Throwable> {
        override fun accept(error: Throwable) = presenter.revert(ControlType.BOOKMARK, true, error)
    }

    /** Whether the playable can be kept on the device. */
    object PlayableDownloadMapper : Function<Boolean, Boolean> {
        /**
         * Passes the flag through unchanged.
         */
        override fun apply(downloadable: Boolean): Boolean = downloadable
    }

    /** A downloadable playable is downloaded; the control shows it kept once done. */
    class ListenOfflineCheckConsumer(private val presenter: LibraryItemControlsPresenter) : Consumer<Boolean> {
        override fun accept(downloadable: Boolean) {
            // Not downloadable: only the failure message is shown, and the control is left as it
            // was.
            if (!downloadable) {
                presenter.messages.onNext(R.string.player_control_failed)
                return
            }
            val item = presenter.playableWithUserSettings
            // The download runs on the io scheduler and reports on the main thread. Success marks
            // the control as kept; failure sets it back off and shows the message.
            presenter.disposables.add(presenter.playableFactory.download(item.playable, item.settings)
                    .subscribeOn(Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe({ presenter.updateControl(ControlType.LISTEN_OFFLINE, true, true) },
                            { presenter.revert(ControlType.LISTEN_OFFLINE, false, it) }))
        }
    }

    /**
     * The shared failure path: logs the error when there is one, sets and shows the given value,
     * then emits player_control_failed. Callers pass the value to restore, not the one that
     * failed.
     */
    internal fun revert(type: ControlType, value: Boolean, error: Throwable?) {
        error?.let { Timber.e(it) }
        updateControl(type, value, true)
        messages.onNext(R.string.player_control_failed)
    }

    companion object {
        /**
         * Repeat and offline controls carry this id; packIds holds it only for a premium user.
         */
        const val PREMIUM_PACK = MelchiorPurchaseRepository.PREMIUM_SKU
    }
}
