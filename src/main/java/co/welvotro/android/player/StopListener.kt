/*
 * On a notification stop request, stops playback with true, then emits on stopSubject.
 */
package co.welvotro.android.player

class StopListener(val service: PlayerService) : PlayerNotificationHandler.OnStopListener {
    override fun onStop() {
        service.stopPlayback(true)
        service.stopSubject.onNext(Unit)
    }
}
