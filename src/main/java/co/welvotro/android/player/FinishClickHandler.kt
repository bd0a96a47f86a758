/*
 * Handles the finish click: it logs a stop-without-completing timer event, saves progress for the
 * current playable according to its type, then stops playback and updates the player state.
 */
package co.welvotro.android.player

import co.welvotro.android.analytics.InsightAnalyticsAction
import co.welvotro.android.analytics.InsightAnalyticsCategory
import co.welvotro.android.analytics.InsightAnalyticsScreen
import unnamed.PlayableProgressErrorHandler
import unnamed.PlayableProgressSubscriber

internal class FinishClickHandler(val realm: PlayerActivity) : (Unit) -> Unit {
    override fun invoke(it: Unit) {
        realm.analyticsManager.trackEvent(InsightAnalyticsCategory.Timer, InsightAnalyticsAction.STOP_GUIDED_WITHOUT_COMPLETING, InsightAnalyticsScreen.SCREEN_GUIDED, "")
        val playable = realm.viewModel.currentPlayable
        // The position is read before stopPlayback runs, so the saved progress uses where playback
        // stood at the click.
        val position = realm.viewModel.playerController.currentPosition

        if (playable != null) {
            val progressTracker = realm.viewModel.progressTracker
            when (playable.type) {
                // The library item is fetched first; PlayableProgressSubscriber gets the progress
                // tracker and the captured position as a Long, and failures go to
                // PlayableProgressErrorHandler.
                PlayableType.LibraryItem -> {
                    progressTracker.libraryItemRepository.getLibraryItem(playable.id)
                            .subscribe(PlayableProgressSubscriber(progressTracker, position.toLong()), PlayableProgressErrorHandler)
                }
                // Daily insights save by ID only, with no position; other types save nothing.
                PlayableType.DailyInsight -> progressTracker.dailyInsightRepository.saveProgress(playable.id)
                else -> {
                }
            }
        }

        // These steps run whether or not a playable exists: completedToEnd emits true, the
        // controller is re-enabled, and the state updates with skipPlaybackBroadcast true and
        // completedPlayback false.
        realm.viewModel.stopPlayback()
        realm.viewModel.completedToEnd.onNext(true)
        realm.viewModel.playerController.setEnabled(true)
        realm.viewModel.updatePlayerState(skipPlaybackBroadcast = true, completedPlayback = false)
    }
}
