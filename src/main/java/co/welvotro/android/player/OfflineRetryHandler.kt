/*
 * Retry action: when online, re-emits the current playable to playableSubject, skipping this if
 * there is none; when offline, signals retrySubject instead.
 */
package co.welvotro.android.player

internal class OfflineRetryHandler(val realm: PlayerActivity) : (Unit) -> Unit {
    override fun invoke(it: Unit) {
        if (realm.viewModel.networkStatus.isOnline) {
            val playable = realm.viewModel.currentPlayable

            if (playable != null) {
                realm.viewModel.playableSubject.onNext(playable)
            }
        } else {
            realm.viewModel.retrySubject.onNext(Unit)
        }
    }
}
