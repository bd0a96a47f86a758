package co.welvotro.insightplayer.service

import android.net.Uri
import ba.a_2
import co.welvotro.insightplayer.utils.PlayerMode
import co.welvotro.insightplayer.utils.dispose
import e0.A_2
import e0.B_2
import e0.C_2
import e0.F_2
import e0.H
import e0.I_2
import e0.c_2
import e0.u_2
import e0.w_2
import e0.x_2
import e0.y_2
import e0.z_2
import i5.o0_2
import ia.i_2
import ka.e_2
import ka.j_2
import java.util.Collections
import java.util.Objects
import java.util.concurrent.TimeUnit

/**
 * Loads the service's audio queue into the controller and starts playback, then starts position
 * updates unless background mode is enabled.
 */
class PlaybackStartRunnable(private val playerService: AudioPlayerService) : Runnable {
    override fun run() {
        // Nothing runs without a controller; the service is added as listener only after items are
        // queued and play is requested.
        playerService.controller?.let {
            val audioAttributes = c_2(2, 0, 1, 1, 0)
            playerService.controller?.setAudioAttributes(audioAttributes, playerService.ready)

            if (playerService.playerMode == PlayerMode.SINGLE) {
                // first() throws NoSuchElementException on an empty queue; in single mode only the
                // head of the queue is played.
                val audio = playerService.audioQueue.first()
                playerService.currentAudio = audio
                val uri = audio.uri
                val drmBuilder = x_2()
                h0.c_2.j(drmBuilder.b == null || drmBuilder.a != null)
                val mediaItem =
                    F_2(
                        "",
                        w_2(u_2()),
                        uri?.let {
                            // Built only for a non-null uri; otherwise the item carries no
                            // playback properties.
                            B_2(
                                Uri.parse(uri),
                                null, if (drmBuilder.a != null) y_2(drmBuilder) else null, null,
                                        Collections.emptyList(), null,
                                        o0_2.e, null, -9223372036854775807L)
                        },
                        A_2(z_2()), I_2(H().apply {
                            this.a = audio.audioMeta.title
                            this.b = audio.audioMeta.artist
                            this.c = audio.audioMeta.album
                            // Artwork is set only when the image meta and its uri are both
                            // present.
                            audio.audioMeta.imageMeta?.uri?.let { uri2 ->
                                this.m = Uri.parse(uri2)
                            }
                        }),
                        C_2.d
                    )
                playerService.controller?.setMediaItem(mediaItem)
                playerService.controller?.prepare()
                playerService.controller?.play()
            } else {
                // Items are added in queue order, so controller item indices match queue indices
                // for the seek and lookup below.
                playerService.audioQueue.forEach { audio ->
                    val uri = audio.uri
                    val drmBuilder = x_2()
                    h0.c_2.j(drmBuilder.b == null || drmBuilder.a != null)
                    val mediaItem =
                        F_2(
                            "",
                            w_2(u_2()),
                            uri?.let {
                                B_2(
                                    Uri.parse(uri),
                                    null, if (drmBuilder.a != null) y_2(drmBuilder) else null, null,
                                            Collections.emptyList(), null,
                                            o0_2.e, null, -9223372036854775807L)
                            },
                            A_2(z_2()), I_2(H().apply {
                                this.a = audio.audioMeta.title
                                this.b = audio.audioMeta.artist
                                this.c = audio.audioMeta.album
                                audio.audioMeta.imageMeta?.uri?.let { uri2 ->
                                    this.m = Uri.parse(uri2)
                                }
                            }),
                            C_2.d
                        )
                    playerService.controller?.addMediaItem(mediaItem)
                }
                // Seeking before prepare makes playback begin at item counter; counter must be a
                // valid queue index, or the lookup below throws IndexOutOfBoundsException.
                playerService.controller?.seekToDefaultPosition(playerService.counter)
                playerService.controller?.prepare()
                playerService.controller?.play()
                playerService.currentAudio = playerService.audioQueue[playerService.counter]
            }
            if (!playerService.backgroundEnabled) {
                // The old container is disposed unless its b flag is set, then replaced, so
                // updates from an earlier start stop.
                if (!playerService.disposables.b) playerService.disposables.dispose()
                playerService.disposables = a_2()
                // Position updates every 200 ms, produced on the io scheduler and observed on the main thread
                val unit = TimeUnit.MILLISECONDS
                val computationScheduler: e_2 = na.e_2.a
                Objects.requireNonNull(unit, "unit is null")
                Objects.requireNonNull(computationScheduler, "scheduler is null")
                // Initial delay and period are both 200, clamped to be non-negative.
                val interval = ia.e_2(Math.max(0L, 200L), Math.max(0L, 200L), unit, computationScheduler)
                val ioScheduler: j_2 = na.e_2.b
                Objects.requireNonNull(ioScheduler, "scheduler is null")
                val subscribedOn = i_2(interval, ioScheduler)
                val mainScheduler = Z9.b_2.a ?: throw NullPointerException("scheduler == null")
                val observed = subscribedOn.r(mainScheduler)
                val startDisposable = ha.b_2()
                try {
                    val errorObserver = ia.b_2(
                        startDisposable,
                        `AudioPlayerService$handlePositionUpdates$2`(playerService)
                    )
                    try {
                        // A NullPointerException passes through unchanged; any other failure is
                        // rethrown as a NullPointerException with the original as cause.
                        observed.F(
                            ia.c_2(
                                errorObserver,
                                `AudioPlayerService$handlePositionUpdates$1`(playerService)
                            )
                        )
                    }
                    catch (e1: NullPointerException) {
                        throw e1
                    }
                    catch (e1: Throwable) {
                        Da.b_2.X(e1)
                        com.bumptech.glide.c_2.A(e1)
                        val npe = NullPointerException(
                                "Actually not, but can't throw other exceptions due to RS"
                        )
                        npe.initCause(e1)
                        throw npe
                    }
                }
                catch (e1: NullPointerException) {
                    throw e1
                }
                catch (e1: Throwable) {
                    Da.b_2.X(e1)
                    com.bumptech.glide.c_2.A(e1)
                    val npe = NullPointerException(
                            "Actually not, but can't throw other exceptions due to RS"
                    )
                    npe.initCause(e1)
                    throw npe
                }
                // Passed to the new container, the one disposed and replaced on the next start.
                startDisposable.dispose(playerService.disposables)
            }
            it.addListener(playerService)
        }
    }
}
