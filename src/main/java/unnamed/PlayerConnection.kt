package unnamed

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import co.welvotro.android.player.PlayerService
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * The player screen's link to the old [PlayerService]: [start] binds to the service and has it play
 * the playable; the controls reach the bound service.
 */
class PlayerConnection(private val context: Context) : ServiceConnection {
    private val services = BehaviorSubject.create<PlayerService>()
    private var pending: Playable? = null
    private var bound = false

    /** The service, once bound. */
    val connected: Observable<PlayerService> = services.hide()
    val service: PlayerService? get() = services.value

    fun start(playable: Playable) {
        val current = service
        if (current != null) {
            current.start(playable)
            return
        }
        pending = playable
        if (!bound) {
            bound = context.bindService(Intent(context, PlayerService::class.java), this, Context.BIND_AUTO_CREATE)
        }
    }

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        val playerService = (binder as? PlayerService.LocalBinder)?.service ?: return
        pending?.let { playerService.start(it) }
        pending = null
        services.onNext(playerService)
    }

    override fun onServiceDisconnected(name: ComponentName?) {}

    fun isPlaying(): Boolean = service?.player?.playWhenReady == true

    fun pause() {
        service?.pauseGently()
    }

    fun play() {
        service?.playGently()
    }

    /** Position in milliseconds. */
    fun seekTo(position: Long) {
        service?.player?.seekTo(position)
    }

    fun fastForward() {
        service?.fastForward()
    }

    fun rewind() {
        service?.rewind()
    }

    /** Stops playback (keeping the position reached with [savePosition]) and lets the service go. */
    fun stop(savePosition: Boolean) {
        service?.stopPlayback(savePosition)
        if (bound) {
            bound = false
            context.unbindService(this)
        }
    }
}
