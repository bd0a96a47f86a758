/*
 * Shows a library item's controls as labelled toggles and relays what the user does with them.
 * Either bind form ends in attach, which builds a LibraryItemControlsPresenter from the app's
 * object graph and subscribes to its streams on the main thread. Control lists are rendered into
 * the ten text views, and each tap goes back through taps to a LibraryItemControlConsumer. The
 * presenter's other streams open share sheets, the journal or donations, show toasts, or signal
 * mediaPauses. Detaching from the window ends both this view's and the presenter's subscriptions.
 */
package co.welvotro.android.player.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import co.welvotro.android.InsightApplication
import co.welvotro.android.analytics.mparticle.MParticleLogger
import co.welvotro.android.donations.view.DonationsActivity
import co.welvotro.android.libraryItem.ControlType
import co.welvotro.android.libraryItem.LibraryItemControl
import co.welvotro.android.player.PlayableType
import co.welvotro.android.player.PlayerActivity
import androidx.fragment.app.FragmentActivity
import co.welvotro.timer.data.InsightService
import io.reactivex.schedulers.Schedulers
import unnamed.Playable
import co.welvotro.android.ui.module.journal.JournalActivity
import co.welvotro.android.utils.network.NetworkObserver
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import unnamed.AnalyticsManager
import unnamed.LibraryItemControlsPresenter
import unnamed.MelchiorPurchaseRepository
import unnamed.PlayableFactory
import unnamed.PlayableHelper
import unnamed.PlayableUserSettings
import unnamed.PreferenceStore
import unnamed.R
import unnamed.ShareBottomSheet

/**
 * The player's panel of library-item controls (share, journal, donate, private/repeat/sleep mode,
 * bookmark, playlist, listen offline, rewind/fast-forward). [bind] makes its presenter for the
 * player's playable and session; each tap goes to a [LibraryItemControlConsumer]. A control that
 * leaves the player pauses the media ([mediaPauses]).
 */
class LibraryItemControlsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * Null until attach has run; each later attach replaces it.
     */
    var presenter: LibraryItemControlsPresenter? = null
        private set
    var bound = false
        private set

    /**
     * Emits once for each presenter action event, so the player can pause; hide() keeps callers
     * from pushing into the subject.
     */
    private val mediaPausesSubject = PublishSubject.create<Unit>()
    val mediaPauses: Observable<Unit> = mediaPausesSubject.hide()
    private val taps = PublishSubject.create<LibraryItemControl>()
    private val disposables = CompositeDisposable()

    /**
     * Each control type's text view, filled in init after inflation; the !! throws at construction
     * if the layout lacks one of these ids.
     */
    private val controlViews: Map<ControlType, TextView>

    init {
        LayoutInflater.from(context).inflate(R.layout.it_ui_library_item_controls_view, this, true)
        controlViews = mapOf(
                ControlType.RW_FF to R.id.libraryItemControlRwFf,
                ControlType.SHARE to R.id.libraryItemControlShare,
                ControlType.JOURNAL to R.id.libraryItemControlJournal,
                ControlType.DONATE to R.id.libraryItemControlDonate,
                ControlType.PRIVATE_MODE to R.id.libraryItemControlPrivateMode,
                ControlType.REPEAT_MODE to R.id.libraryItemControlRepeatMode,
                ControlType.SLEEP_MODE to R.id.libraryItemControlSleepMode,
                ControlType.BOOKMARK to R.id.libraryItemControlBookmark,
                ControlType.PLAYLISTS to R.id.libraryItemControlPlaylists,
                ControlType.LISTEN_OFFLINE to R.id.libraryItemControlListenOffline)
                .mapValues { findViewById<TextView>(it.value)!! }
        // The close button hides the panel with GONE, so it takes no layout space.
        findViewById<View>(R.id.libraryItemControlsClose)!!.setOnClickListener { show(false) }
        // Every tap pushed by render's click listeners reaches the consumer from here on.
        taps.subscribe(LibraryItemControlConsumer(this))
    }

    fun show(visible: Boolean) {
        visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Same as show.
     */
    fun setVisible(visible: Boolean) = show(visible)

    /** Makes the presenter for the player's playable and session, once. */
    fun bind(playableId: String, contentId: String?, type: PlayableType, activity: PlayerActivity, sessionId: Long) {
        // Returns without binding when the view model has no playable, or has one whose id or type
        // differs from the requested one.
        val playable = activity.viewModel.playable?.takeIf { it.id == playableId && it.type == type } ?: return
        // With no stored user settings, an all-null PlayableUserSettings is used.
        attach(playable, activity.viewModel.playableUserSettings ?: PlayableUserSettings(null, null, null), activity, sessionId)
    }

    /** Search's form: the controls of a library item read from the server, outside a player session. */
    fun bind(libraryItemId: String, playlist: Any?, playableType: PlayableType, context: Context, libraryItem9Analytics: Any?) {
        // Needs a FragmentActivity for the fragment manager and activity starts; any other context
        // binds nothing.
        val activity = context as? FragmentActivity ?: return
        // Fetched on the io scheduler and delivered on the main thread. A missing media url
        // becomes "", the cover falls back to imageUrl, and session id 0 is used. A failure only
        // shows the offline toast.
        disposables.add(InsightApplication.component().get(InsightService::class.java).getLibraryItem(libraryItemId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ item ->
                    attach(Playable(item.id, playableType, item.title, item.mediaUrl ?: "", publisher = item.publisher,
                            subtitle = item.publisher.name, duration = item.duration.length.toLong(),
                            coverImageUrl = item.coverImageUrl ?: item.imageUrl), PlayableUserSettings(null, null, null), activity, 0L)
                }, { Toast.makeText(context, R.string.courses_unavailable_offline, Toast.LENGTH_SHORT).show() }))
    }

    /**
     * Shared by both bind forms. Each stream is observed on the main thread because its handler
     * touches views, fragments or activities.
     */
    private fun attach(playable: Playable, settings: PlayableUserSettings, activity: FragmentActivity, sessionId: Long) {
        val graph = InsightApplication.component()
        val created = LibraryItemControlsPresenter(
                LibraryItemControlsPresenter.PlayableWithUserSettings(playable, settings),
                LibraryItemControlsPresenter.UserSession(sessionId),
                graph.get(PlayableFactory::class.java),
                LibraryItemControlsPresenter.NetworkMonitor(graph.get(NetworkObserver::class.java)),
                graph.get(MParticleLogger::class.java),
                graph.get(AnalyticsManager::class.java),
                graph.get(PreferenceStore::class.java),
                graph.get(MelchiorPurchaseRepository::class.java))
        presenter = created
        bound = true
        val main = AndroidSchedulers.mainThread()
        disposables.add(created.controls.observeOn(main).subscribe { render(it) })
        // Only the event's arrival matters; its value is dropped.
        disposables.add(created.actionSubject.observeOn(main).subscribe { mediaPausesSubject.onNext(Unit) })
        disposables.add(created.shareSubject.observeOn(main).subscribe {
            ShareBottomSheet.newInstance(it, false).show(activity.supportFragmentManager, null)
        })
        disposables.add(created.journalSubject.observeOn(main).subscribe {
            // The journal gets the item's cover image plus the library item id and the session id,
            // which is 0 for the search form.
            activity.startActivity(JournalActivity.createIntent(activity, PlayableHelper.getCoverImageUrl(playable))
                    .putExtra("library_item_id", it.id).putExtra("session_id", sessionId))
        })
        disposables.add(created.donateSubject.observeOn(main).subscribe {
            // Donations are addressed to the item's user id, with the playable id as the thread.
            activity.startActivity(Intent(activity, DonationsActivity::class.java)
                    .putExtra("EXTRA_PUBLISHER_ID", it.user.id).putExtra("EXTRA_THREAD_ID", it.playableId))
        })
        // Every stream here is turned into a string resource id and shown as a short toast. The
        // nested merge exists because RxJava's Observable.merge takes at most four sources.
        disposables.add(Observable.merge(created.internetRequiredSubject.map { R.string.courses_unavailable_offline },
                created.controlChangedSubject.map { R.string.player_control_needs_premium },
                created.messages,
                Observable.merge(created.privateModeTooltipSubject.map { R.string.player_private_mode_tooltip },
                        created.repeatModeTooltipSubject.map { R.string.player_repeat_mode_tooltip },
                        created.sleepModeTooltipSubject.map { R.string.player_sleep_mode_tooltip },
                        created.playlistSubject.map { R.string.player_added_to_playlist }))
                .observeOn(main)
                .subscribe { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() })
    }

    /**
     * Called for every control list the presenter emits, redrawing each listed control.
     */
    private fun render(controls: List<LibraryItemControl>) {
        val on = context.getString(R.string.player_control_on)
        val off = context.getString(R.string.player_control_off)
        // Indexed by the control type's ordinal, so the array must list labels in ControlType's
        // declaration order.
        val labels = context.resources.getStringArray(R.array.player_control_labels)
        for (control in controls) {
            // getValue throws NoSuchElementException for a type missing from controlViews.
            val view = controlViews.getValue(control.controlType)
            view.isSelected = control.value
            // Toggle types get an on/off suffix. For example, REPEAT_MODE with value true reads as
            // its label followed by ": " and the on string. Other types show the bare label.
            view.text = labels[control.controlType.ordinal] + when (control.controlType) {
                ControlType.PRIVATE_MODE, ControlType.REPEAT_MODE, ControlType.SLEEP_MODE, ControlType.BOOKMARK,
                ControlType.LISTEN_OFFLINE -> ": " + if (control.value) on else off
                else -> ""
            }
            // Replaced on each render, so a tap sends the control with its latest value.
            view.setOnClickListener { taps.onNext(control) }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // clear() rather than dispose() leaves the composite usable if the view is attached and
        // bound again.
        disposables.clear()
        presenter?.disposables?.clear()
    }
}
