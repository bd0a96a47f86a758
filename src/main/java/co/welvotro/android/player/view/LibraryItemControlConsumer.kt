/*
 * Turns each tapped LibraryItemControl into presenter work: it looks up the view's presenter,
 * blocks controls that need a network while offline, then branches on the control type. Most
 * branches send an event on one of the presenter's subjects, log analytics against the current
 * playable's title, and for toggles call presenter.updateControl before starting an Rx request.
 * Each request disposable is added to presenter.disposables, so disposing them cancels whatever is
 * still pending. Shared state lives on the presenter: preference flags that make each tooltip show
 * once, and the repeat and sleep controls, where turning one on cancels the other if its value is
 * set.
 */
package co.welvotro.android.player.view

import co.welvotro.android.analytics.InsightAnalyticsAction
import co.welvotro.android.analytics.InsightAnalyticsCategory
import co.welvotro.android.analytics.InsightAnalyticsScreen
import co.welvotro.android.libraryItem.ControlState
import co.welvotro.android.libraryItem.ControlType
import co.welvotro.android.libraryItem.LibraryItemControl
import co.welvotro.android.player.PlayableType
import co.welvotro.android.ui.module.journal.JournalTarget

import io.reactivex.Single
import io.reactivex.functions.Consumer

import timber.log.Timber

import unnamed.LibraryItemControlsPresenter
import unnamed.LibraryItemControlsPresenter.AddBookmarkErrorConsumer
import unnamed.LibraryItemControlsPresenter.AddBookmarkSuccessConsumer
import unnamed.LibraryItemControlsPresenter.ListenOfflineCheckConsumer
import unnamed.LibraryItemControlsPresenter.PlayableDownloadMapper
import unnamed.LibraryItemControlsPresenter.PrivateModeOffErrorConsumer
import unnamed.LibraryItemControlsPresenter.PrivateModeOffSuccessConsumer
import unnamed.LibraryItemControlsPresenter.PrivateModeOnErrorConsumer
import unnamed.LibraryItemControlsPresenter.PrivateModeOnSuccessConsumer
import unnamed.LibraryItemControlsPresenter.RemoveBookmarkErrorConsumer
import unnamed.LibraryItemControlsPresenter.RemoveBookmarkSuccessConsumer
import unnamed.LibraryItemControlsPresenter.RepeatModeCompleteAction
import unnamed.LibraryItemControlsPresenter.RepeatModeErrorConsumer
import unnamed.LibraryItemControlsPresenter.ShareErrorConsumer
import unnamed.LibraryItemControlsPresenter.ShareSuccessConsumer
import unnamed.LibraryItemControlsPresenter.SleepModeCompleteAction
import unnamed.LibraryItemControlsPresenter.SleepModeErrorConsumer
import unnamed.PlayableFactory.PlaylistAddConsumer
import unnamed.PlayableFactory.PlaylistAddErrorConsumer
import unnamed.addTo
import unnamed.journalTargetName

/**
 * Holds only the view and reads view.presenter again on every accept, so a consumer built before a
 * presenter is attached starts working once one is set.
 */
class LibraryItemControlConsumer(private val view: LibraryItemControlsView) : Consumer<LibraryItemControl> {
    /**
     * Every branch reads presenter.playableWithUserSettings.playable afresh, so the action applies
     * to whatever playable the presenter holds at the moment of the tap.
     */
    override fun accept(control: LibraryItemControl) {
        // With no presenter the tap is dropped silently: no event, no analytics.
        val presenter = view.presenter ?: return
        // Only controls flagged requiresInternet are blocked; others go ahead offline. For
        // example, offline plus requiresInternet true emits on internetRequiredSubject and returns
        // before any analytics or state change.
        if (!presenter.networkMonitor.isOnline && control.requiresInternet) {
            presenter.internetRequiredSubject.onNext(Unit)
            return
        }

        // A control type with no branch below has no effect.
        when (control.controlType) {
            // Nothing is toggled locally; listeners of controlChangedSubject get a ControlChange
            // for this playable, and the logger gets both the playable with the session id and the
            // playable id alone.
            ControlType.RW_FF -> {
                presenter.actionSubject.onNext(Unit)
                presenter.mParticleLogger.logRwFf(presenter.playableWithUserSettings.playable, presenter.userSession.sessionId)
                presenter.mParticleLogger.logRwFfPlayable(presenter.playableWithUserSettings.playable.id)
                presenter.controlChangedSubject.onNext(LibraryItemControlsPresenter.ControlChange(
                        presenter.playableWithUserSettings.playable, ControlType.RW_FF))
                presenter.analyticsManager.trackEvent(InsightAnalyticsCategory.MELCHIOR_CONVERSION, InsightAnalyticsAction.RW_FF, InsightAnalyticsScreen.NINE_SQUARE, presenter.playableWithUserSettings.playable.title)
            }
            // The share result goes to consumers bound to the presenter; keeping the disposable in
            // presenter.disposables lets a pending share be cancelled with the rest.
            ControlType.SHARE -> {
                presenter.actionSubject.onNext(Unit)

                val share = presenter.playableFactory.getShare(presenter.playableWithUserSettings.playable)
                        .subscribe(ShareSuccessConsumer(presenter),
                                ShareErrorConsumer(presenter))
                share.addTo(presenter.disposables)
            }
            // Unlike the other branches, the journal target is emitted before actionSubject; it
            // combines the playable id, the presenter's journalPosition and the playable's
            // journalTargetName.
            ControlType.JOURNAL -> {
                presenter.journalSubject.onNext(JournalTarget(
                        presenter.playableWithUserSettings.playable.id, presenter.journalPosition, presenter.playableWithUserSettings.playable.journalTargetName))
                presenter.actionSubject.onNext(Unit)
                presenter.analyticsManager.trackEvent(InsightAnalyticsCategory.NINE_SQUARE, InsightAnalyticsAction.JOURNAL, InsightAnalyticsScreen.NINE_SQUARE, presenter.playableWithUserSettings.playable.title)
            }
            // The same publisher, id and title go to donateSubject, the analytics title and the
            // logger.
            ControlType.DONATE -> {
                presenter.actionSubject.onNext(Unit)
                presenter.donateSubject.onNext(LibraryItemControlsPresenter.Donation(
                        presenter.playableWithUserSettings.playable.publisher, presenter.playableWithUserSettings.playable.id, presenter.playableWithUserSettings.playable.title))
                presenter.analyticsManager.trackEvent(
                        InsightAnalyticsCategory.NINE_SQUARE,
                        InsightAnalyticsAction.DONATE,
                        InsightAnalyticsScreen.NINE_SQUARE,
                        presenter.playableWithUserSettings.playable.title)
                presenter.mParticleLogger.logDonation(presenter.playableWithUserSettings.playable.publisher, presenter.playableWithUserSettings.playable.id, presenter.playableWithUserSettings.playable.title)
                // Written as true on every donate tap, then onDonationControlShown is called after
                // it, so the presenter sees the flag already stored.
                presenter.preferences.putBoolean("NEW_INDICATOR_ON_DONATION_CONTROL_SHOWN", true)
                presenter.onDonationControlShown()
            }
            // Analytics is recorded before the control lookup, so the event is logged even if no
            // private-mode control is found.
            ControlType.PRIVATE_MODE -> {
                presenter.analyticsManager.trackEvent(InsightAnalyticsCategory.NINE_SQUARE, InsightAnalyticsAction.PRIVATE_MODE, InsightAnalyticsScreen.NINE_SQUARE, presenter.playableWithUserSettings.playable.title)
                // A missing control ends accept here, not only this branch.
                val privateModeControl = presenter.findControl(ControlType.PRIVATE_MODE) ?: return
                val playableToTogglePrivate = presenter.playableWithUserSettings.playable
                // Course days outside the presenter's course ids only record a conversion event
                if (playableToTogglePrivate.type == PlayableType.CourseDay && !presenter.courseIds.contains(playableToTogglePrivate.courseId)) {
                    presenter.analyticsManager.trackEvent(InsightAnalyticsCategory.COURSE_CONVERSION, InsightAnalyticsAction.LISTEN_OFFLINE, InsightAnalyticsScreen.NINE_SQUARE, presenter.playableWithUserSettings.playable.title)
                } else {
                    // ENABLED turns private mode on, SELECTED turns it off; any other state does
                    // nothing.
                    when (privateModeControl.state) {
                        ControlState.ENABLED -> {
                            // only show this tooltip dialog once
                            if (presenter.preferences.getBoolean("pk_show_private_mode_tooltip_dialog", true)) {
                                presenter.privateModeTooltipSubject.onNext(Unit)
                                // The preference defaults to true, so the tooltip emits on the
                                // first enable only and the flag is cleared right after.
                                presenter.preferences.putBoolean("pk_show_private_mode_tooltip_dialog", false)
                            }

                            // The control is updated before the request runs, so the UI shows the
                            // new state at once; only the error consumer receives the presenter.
                            presenter.updateControl(ControlType.PRIVATE_MODE, true, true)
                            val privateModeRequest = presenter.playableFactory.togglePrivateMode(playableToTogglePrivate, true)
                                    .subscribe(PrivateModeOnSuccessConsumer, PrivateModeOnErrorConsumer(presenter))
                            privateModeRequest.addTo(presenter.disposables)
                        }
                        ControlState.SELECTED -> {
                            // Mirror of the enable path with false, and no tooltip.
                            presenter.updateControl(ControlType.PRIVATE_MODE, false, true)
                            val privateModeRequest = presenter.playableFactory.togglePrivateMode(playableToTogglePrivate, false)
                                    .subscribe(PrivateModeOffSuccessConsumer, PrivateModeOffErrorConsumer(presenter))
                            privateModeRequest.addTo(presenter.disposables)
                        }
                    }
                }
            }
            // No analytics before the lookup here, so a missing repeat-mode control logs nothing.
            ControlType.REPEAT_MODE -> {
                val repeatModeControl = presenter.findControl(ControlType.REPEAT_MODE) ?: return
                when {
                    // When the control's packId is not among the presenter's packIds, the tap is
                    // only logged and reported as a ControlChange; repeat mode is not toggled.
                    !presenter.packIds.contains(repeatModeControl.packId) -> {
                        presenter.mParticleLogger.logRepeatMode(presenter.playableWithUserSettings.playable, presenter.userSession.sessionId)
                        presenter.controlChangedSubject.onNext(LibraryItemControlsPresenter.ControlChange(presenter.playableWithUserSettings.playable, ControlType.REPEAT_MODE))
                        presenter.analyticsManager.trackEvent(InsightAnalyticsCategory.MELCHIOR_CONVERSION, InsightAnalyticsAction.REPEAT_MODE, InsightAnalyticsScreen.NINE_SQUARE, presenter.playableWithUserSettings.playable.title)
                    }
                    else -> {
                        presenter.analyticsManager.trackEvent(InsightAnalyticsCategory.NINE_SQUARE, InsightAnalyticsAction.REPEAT_MODE, InsightAnalyticsScreen.NINE_SQUARE, presenter.playableWithUserSettings.playable.title)
                        when (repeatModeControl.state) {
                            ControlState.ENABLED -> {
                                // only show this tooltip dialog once
                                if (presenter.preferences.getBoolean("pk_show_repeat_mode_tooltip_dialog", true)) {
                                    presenter.repeatModeTooltipSubject.onNext(Unit)
                                    presenter.preferences.putBoolean("pk_show_repeat_mode_tooltip_dialog", false)
                                }

                                // Order matters: the repeat control is set, then an active sleep
                                // mode (its control's value true) is cancelled, then the request
                                // starts, so both modes are never left on by this path.
                                presenter.updateControl(ControlType.REPEAT_MODE, true, true)
                                val cancelSleepModeControl = presenter.findControl(ControlType.SLEEP_MODE)
                                if (cancelSleepModeControl != null && cancelSleepModeControl.value) {
                                    presenter.cancelSleepMode()
                                }
                                val repeatModeRequest = presenter.playableFactory.toggleRepeatMode(presenter.playableWithUserSettings.playable, true)
                                        .subscribe(RepeatModeCompleteAction, RepeatModeErrorConsumer(presenter))
                                repeatModeRequest.addTo(presenter.disposables)
                            }
                            ControlState.SELECTED -> {
                                // Turning repeat off is fully handled by cancelRepeatMode; no
                                // tooltip or request is made here.
                                presenter.cancelRepeatMode()
                            }
                        }
                    }
                }
            }
            // Same shape as repeat mode but with no packIds check, and analytics is sent before
            // the lookup.
            ControlType.SLEEP_MODE -> {
                presenter.analyticsManager.trackEvent(InsightAnalyticsCategory.NINE_SQUARE, InsightAnalyticsAction.SLEEP_MODE, InsightAnalyticsScreen.NINE_SQUARE, presenter.playableWithUserSettings.playable.title)
                val sleepModeControl = presenter.findControl(ControlType.SLEEP_MODE) ?: return
                when (sleepModeControl.state) {
                    ControlState.ENABLED -> {
                        // only show this tooltip dialog once
                        if (presenter.preferences.getBoolean("pk_show_sleep_mode_tooltip_dialog", true)) {
                            presenter.sleepModeTooltipSubject.onNext(Unit)
                            presenter.preferences.putBoolean("pk_show_sleep_mode_tooltip_dialog", false)
                        }

                        // Trace: sleep control ENABLED and repeat control value true gives
                        // updateControl(SLEEP_MODE, true, true), then cancelRepeatMode(), then
                        // toggleSleepMode(playable, true).
                        presenter.updateControl(ControlType.SLEEP_MODE, true, true)
                        val cancelRepeatModeControl = presenter.findControl(ControlType.REPEAT_MODE)
                        if (cancelRepeatModeControl != null && cancelRepeatModeControl.value) {
                            presenter.cancelRepeatMode()
                        }
                        val sleepModeRequest = presenter.playableFactory.toggleSleepMode(presenter.playableWithUserSettings.playable, true)
                                .subscribe(SleepModeCompleteAction, SleepModeErrorConsumer(presenter))
                        sleepModeRequest.addTo(presenter.disposables)
                    }
                    ControlState.SELECTED -> {
                        // Turning sleep off is fully handled by cancelSleepMode.
                        presenter.cancelSleepMode()
                    }
                }
            }
            ControlType.BOOKMARK -> {
                presenter.analyticsManager.trackEvent(InsightAnalyticsCategory.NINE_SQUARE, InsightAnalyticsAction.BOOKMARK, InsightAnalyticsScreen.NINE_SQUARE, presenter.playableWithUserSettings.playable.title)
                // Analytics has already been sent, so a missing bookmark control still counts as a
                // tap.
                val bookmarkControl = presenter.findControl(ControlType.BOOKMARK) ?: return
                when (bookmarkControl.state) {
                    ControlState.ENABLED -> {
                        // The control is flipped on before the type check, so non-library
                        // playables also show the new state until the error consumer runs.
                        presenter.updateControl(ControlType.BOOKMARK, true, true)
                        val playable = presenter.playableWithUserSettings.playable
                        // only library items can be bookmarked
                        val bookmarkRequest = when (playable.type) {
                            PlayableType.LibraryItem -> {
                                // updateBookmark runs immediately while the Single is built, not
                                // on subscription; the repository's addBookmark Single is the
                                // value of this block.
                                presenter.playableFactory.updateBookmark(playable, true)
                                presenter.playableFactory.libraryItemRepository.addBookmark(playable.id)
                            }
                            else -> Single.error<Boolean>(IllegalStateException("This type ${playable.type} does not support adding bookmarks"))
                        }
                        // Both branches give a Single<Boolean>, so unsupported types reach
                        // AddBookmarkErrorConsumer through the same subscribe as real failures.
                        val bookmarkDisposable = bookmarkRequest.subscribe(AddBookmarkSuccessConsumer(presenter), AddBookmarkErrorConsumer(presenter))
                        bookmarkDisposable.addTo(presenter.disposables)
                    }
                    ControlState.SELECTED -> {
                        // Mirror of the add path: the control is set to false first, then
                        // removeBookmark for library items or an error Single otherwise.
                        presenter.updateControl(ControlType.BOOKMARK, false, true)
                        val playable = presenter.playableWithUserSettings.playable
                        val bookmarkRequest = when (playable.type) {
                            PlayableType.LibraryItem -> {
                                presenter.playableFactory.updateBookmark(playable, false)
                                presenter.playableFactory.libraryItemRepository.removeBookmark(playable.id)
                            }
                            else -> Single.error<Boolean>(IllegalStateException("This type ${playable.type} does not support removing bookmarks"))
                        }
                        // Failures of either kind go to RemoveBookmarkErrorConsumer with the
                        // presenter.
                        val bookmarkDisposable = bookmarkRequest.subscribe(RemoveBookmarkSuccessConsumer(presenter), RemoveBookmarkErrorConsumer(presenter))
                        bookmarkDisposable.addTo(presenter.disposables)
                    }
                }
            }
            // No control lookup is done for playlists, so this branch never returns early.
            ControlType.PLAYLISTS -> {
                val playable = presenter.playableWithUserSettings.playable
                when (playable.type) {
                    PlayableType.LibraryItem -> {
                        // Only library items are sent to the repository; the add consumer gets the
                        // playable factory, and the error consumer takes no arguments.
                        presenter.playableFactory.libraryItemRepository.addToPlaylist(playable.id)
                                .subscribe(PlaylistAddConsumer(presenter.playableFactory), PlaylistAddErrorConsumer)
                                .addTo(presenter.disposables)
                    }
                    else -> {
                        // Other types are only logged with Timber; no error reaches the user from
                        // here.
                        Timber.e(IllegalStateException("This type ${playable.type} does not support adding to playlist"))
                    }
                }

                // Emitted for every playable type, including ones that could not be added.
                presenter.playlistSubject.onNext(Unit)
                presenter.analyticsManager.trackEvent(InsightAnalyticsCategory.NINE_SQUARE, InsightAnalyticsAction.PLAYLISTS, InsightAnalyticsScreen.NINE_SQUARE, presenter.playableWithUserSettings.playable.title)
            }
            // The control is needed only for its packId in the library-item branch, but a missing
            // control ends accept for every type.
            ControlType.LISTEN_OFFLINE -> {
                val listenOfflineControl = presenter.findControl(ControlType.LISTEN_OFFLINE) ?: return
                when (presenter.playableWithUserSettings.playable.type) {
                    PlayableType.LibraryItem -> {
                        when {
                            // Library items outside the presenter's packIds are only logged and
                            // reported as a ControlChange; no download check runs.
                            !presenter.packIds.contains(listenOfflineControl.packId) -> {
                                presenter.mParticleLogger.logListenOffline(presenter.playableWithUserSettings.playable, presenter.userSession.sessionId)
                                presenter.controlChangedSubject.onNext(LibraryItemControlsPresenter.ControlChange(presenter.playableWithUserSettings.playable, ControlType.LISTEN_OFFLINE))
                                presenter.analyticsManager.trackEvent(InsightAnalyticsCategory.MELCHIOR_CONVERSION, InsightAnalyticsAction.LISTEN_OFFLINE, InsightAnalyticsScreen.NINE_SQUARE, presenter.playableWithUserSettings.playable.title)
                            }
                            else -> {
                                presenter.analyticsManager.trackEvent(InsightAnalyticsCategory.NINE_SQUARE, InsightAnalyticsAction.LISTEN_OFFLINE, InsightAnalyticsScreen.NINE_SQUARE, presenter.playableWithUserSettings.playable.title)
                                // checkDownloadable is mapped with PlayableDownloadMapper and the
                                // result goes to ListenOfflineCheckConsumer; errors are only
                                // logged with Timber.
                                val listenOfflineCheckRequest = presenter.playableFactory.checkDownloadable(presenter.playableWithUserSettings.playable)
                                        .map(PlayableDownloadMapper)
                                        .subscribe(ListenOfflineCheckConsumer(presenter), Consumer<Throwable> { Timber.e(it) })
                                listenOfflineCheckRequest.addTo(presenter.disposables)
                            }
                        }
                    }
                    PlayableType.CourseDay -> {
                        when {
                            // Course days are gated on the playable's courseId being in courseIds
                            // rather than on packIds; outside it only a course conversion event is
                            // sent.
                            !presenter.courseIds.contains(presenter.playableWithUserSettings.playable.courseId) -> {
                                presenter.analyticsManager.trackEvent(InsightAnalyticsCategory.COURSE_CONVERSION, InsightAnalyticsAction.LISTEN_OFFLINE, InsightAnalyticsScreen.NINE_SQUARE, presenter.playableWithUserSettings.playable.title)
                            }
                            else -> {
                                presenter.analyticsManager.trackEvent(InsightAnalyticsCategory.NINE_SQUARE, InsightAnalyticsAction.LISTEN_OFFLINE, InsightAnalyticsScreen.NINE_SQUARE, presenter.playableWithUserSettings.playable.title)
                                // Same download check as for library items.
                                val listenOfflineCheckRequest = presenter.playableFactory.checkDownloadable(presenter.playableWithUserSettings.playable)
                                        .map(PlayableDownloadMapper)
                                        .subscribe(ListenOfflineCheckConsumer(presenter), Consumer<Throwable> { Timber.e(it) })
                                listenOfflineCheckRequest.addTo(presenter.disposables)
                            }
                        }
                    }
                    else -> {
                        // Other playable types skip both the pack and course gates and always run
                        // the download check.
                        presenter.analyticsManager.trackEvent(InsightAnalyticsCategory.NINE_SQUARE, InsightAnalyticsAction.LISTEN_OFFLINE, InsightAnalyticsScreen.NINE_SQUARE, presenter.playableWithUserSettings.playable.title)
                        val listenOfflineCheckRequest = presenter.playableFactory.checkDownloadable(presenter.playableWithUserSettings.playable)
                                .map(PlayableDownloadMapper)
                                .subscribe(ListenOfflineCheckConsumer(presenter), Consumer<Throwable> { Timber.e(it) })
                        listenOfflineCheckRequest.addTo(presenter.disposables)
                    }
                }
            }
        }
    }
}
