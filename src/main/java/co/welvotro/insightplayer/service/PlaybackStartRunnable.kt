/*
 * When run, it starts playback on the service's controller and does nothing if getController()
 * returns null. It sets music attributes, then loads either the first queued item alone or the
 * whole queue. It prepares and plays, and records the current audio. When background mode is off,
 * it restarts a 200 ms position ticker that the service's predicate filters and its consumer
 * handles. Last, it registers the service as a controller listener. Each later getController()
 * call is null-checked again.
 */
package co.welvotro.insightplayer.service

import android.net.Uri
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import co.welvotro.insightplayer.utils.PlayerMode
import co.welvotro.insightplayer.utils.dispose
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class PlaybackStartRunnable(private val playerService: AudioPlayerService) : Runnable {
    override fun run() {
        playerService.getController()?.let {
            val audioAttributes = AudioAttributes.Builder()
                .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC).setUsage(C.USAGE_MEDIA).build()
            // The second parameter of Player.setAudioAttributes is handleAudioFocus, so audio
            // focus is managed only while ready is true.
            playerService.getController()?.setAudioAttributes(audioAttributes, playerService.ready)

            if (playerService.playerMode == PlayerMode.SINGLE) {
                // first() throws NoSuchElementException when the queue is empty.
                val audio = playerService.audioQueue.first()
                playerService.currentAudio = audio
                val uri = audio.uri
                // The artwork URI stays null when the image metadata or its uri is null.
                val mediaItem = MediaItem.Builder()
                    .setUri(uri)
                    .setMediaMetadata(
                        MediaMetadata.Builder()
                            .setTitle(audio.audioMeta.title)
                            .setArtist(audio.audioMeta.artist)
                            .setAlbumTitle(audio.audioMeta.album)
                            .setArtworkUri(audio.audioMeta.imageMeta?.uri?.let { uri2 -> Uri.parse(uri2) })
                            .build()
                    )
                    .build()
                // setMediaItem replaces any items already loaded, so only this one plays.
                playerService.getController()?.setMediaItem(mediaItem)
                playerService.getController()?.prepare()
                playerService.getController()?.play()
            } else {
                // addMediaItem appends, so these items follow any items the controller already
                // holds, in queue order.
                playerService.audioQueue.forEach { audio ->
                    val uri = audio.uri
                    val mediaItem = MediaItem.Builder()
                        .setUri(uri)
                        .setMediaMetadata(
                            MediaMetadata.Builder()
                                .setTitle(audio.audioMeta.title)
                                .setArtist(audio.audioMeta.artist)
                                .setAlbumTitle(audio.audioMeta.album)
                                .setArtworkUri(audio.audioMeta.imageMeta?.uri?.let { uri2 -> Uri.parse(uri2) })
                                .build()
                        )
                        .build()
                    playerService.getController()?.addMediaItem(mediaItem)
                }
                // counter picks the start item. For example, with three queued items added to an
                // empty playlist, counter 1 starts at the second item and then sets currentAudio
                // to audioQueue[1]. An out-of-range counter makes that index access throw.
                playerService.getController()?.seekToDefaultPosition(playerService.counter)
                playerService.getController()?.prepare()
                playerService.getController()?.play()
                playerService.currentAudio = playerService.audioQueue[playerService.counter]
            }
            if (!playerService.backgroundEnabled) {
                // The old container is disposed unless it already is, then replaced, so
                // updates from an earlier start stop.
                if (!playerService.disposables.isDisposed) playerService.disposables.dispose()
                playerService.disposables = CompositeDisposable()
                // Position updates every 200 ms, produced on the io scheduler and observed on the main thread
                Observable.interval(200L, 200L, TimeUnit.MILLISECONDS, Schedulers.computation())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(PositionUpdatePredicate<Long>(playerService))
                    .subscribe(PositionUpdateConsumer<Long>(playerService))
                    .dispose(playerService.disposables)
            }
            // it is the controller captured at the top; the service is added as a listener on
            // every run, after play has been requested.
            it.addListener(playerService)
        }
    }
}
