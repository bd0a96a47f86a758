/*
 * Loads the daily insight for the view model's playable ID, sending the result to
 * PlayerDailyInsightLoader and any error to PlayerDailyInsightErrorHandler, both built around the
 * view model.
 */
package co.welvotro.android.player

import unnamed.Logger2
import unnamed.PlayerDailyInsightErrorHandler
import unnamed.PlayerDailyInsightLoader
import unnamed.RxDisposables

internal class DailyInsightLoadHandler(val realm: PlayerActivity) : (Unit) -> Unit {
    override fun invoke(it: Unit) {
        val playableId = realm.viewModel.playableId
        // Without an ID nothing is requested; only an error is logged.
        if (playableId != null) {
            // The subscription is registered in the view model's disposables collection.
            RxDisposables.addDisposable(realm.viewModel.dailyInsightRepository.getDailyInsight(playableId).subscribe(PlayerDailyInsightLoader(realm.viewModel), PlayerDailyInsightErrorHandler(realm.viewModel)), realm.viewModel.disposables)
        } else {
            Logger2.e("playableId was null")
        }
    }
}
