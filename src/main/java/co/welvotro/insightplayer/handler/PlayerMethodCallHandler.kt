/*
 * Bridges a Flutter method channel to the native audio player: each incoming call is mapped
 * through Methods.find to a branch that reads its arguments and drives playback. Nearly every
 * branch picks one of two targets by audioService.backgroundEnabled: either the player held by
 * backgroundPlayer, or the controller returned by audioService.getController(). Play, PlayAll and
 * Preload fold the optional flags into a PlayerMeta through successive copy calls; on the service
 * path Play and PlayAll also reset seekPending, playerMode and audioQueue before startPlayback.
 * Getters reply with their value and return early, and every other branch falls through to one
 * shared reply of 2.
 */
package co.welvotro.insightplayer.handler

import android.content.Intent
import androidx.media3.common.MediaItem
import co.welvotro.insightplayer.models.Audio
import co.welvotro.insightplayer.models.AudioType
import co.welvotro.insightplayer.models.EXTRA_SUPPRESS_NOW_PLAYING
import co.welvotro.insightplayer.models.PlayerMeta
import co.welvotro.insightplayer.models.Playlist
import co.welvotro.insightplayer.models.RepeatMode
import co.welvotro.insightplayer.players.FadeVolumeTask
import co.welvotro.insightplayer.players.InsightMediaSessionService
import co.welvotro.insightplayer.service.AudioPlayerService
import co.welvotro.insightplayer.service.FadeVolumeCallback
import co.welvotro.insightplayer.service.FadeVolumeTimerTask
import co.welvotro.insightplayer.utils.Methods
import co.welvotro.insightplayer.utils.PlayerMode
import co.welvotro.insightplayer.utils.PlayerState
import com.google.gson.Gson
import io.flutter.FlutterInjector
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.Timer
import timber.log.Timber

/**
 * Holds no state of its own; all playback state lives in the AudioPlayerService it wraps, so
 * several handlers built on the same service would share that state.
 */
class PlayerMethodCallHandler(val audioService: AudioPlayerService) :
    MethodChannel.MethodCallHandler {

    /**
     * Each branch ends in one of two ways: it calls result once and returns, or it falls through
     * to the final success(2). A second result call on the same call would not be valid.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (Methods.find(call.method)) {
            Methods.Play -> {
                val gson = Gson()
                // Starts in SINGLE mode; every later flag is applied with copy, so an argument
                // that is absent keeps the PlayerMeta default instead of being overwritten with
                // null.
                var meta = PlayerMeta(playerMode = PlayerMode.SINGLE)
                call.argument<String>("audio")?.let {
                    // Gson decodes the JSON string into Audio; it yields null for a JSON null, and
                    // malformed JSON makes it throw.
                    var audio = gson.fromJson(it, Audio::class.java)
                    audio?.let {
                        if (audio.type == AudioType.ASSET) {
                            audio.uri?.let { uri ->
                                val assetLookupKey = FlutterInjector.instance().flutterLoader()
                                    .getLookupKeyForAsset(uri)
                                audio = audio.copy(uri = "asset:///$assetLookupKey")
                            }
                        }
                        // Uses the rewritten audio, because the var was reassigned inside the
                        // inner let.
                        meta = meta.copy(audio = audio)
                    }
                }
                call.argument<Boolean>("respectAudioFocus")?.let {
                    meta =
                        meta.copy(respectAudioFocus = it)
                }
                call.argument<Boolean>("isBackground")?.let {
                    meta =
                        meta.copy(isBackground = it)
                }
                call.argument<Boolean>("isDNDEnable")?.let {
                    meta =
                        meta.copy(isDNDEnable = it)
                }
                call.argument<Boolean>("hideControls")?.let {
                    meta =
                        meta.copy(hideControls = it)
                }
                call.argument<Boolean>("hidePlayPause")?.let {
                    meta =
                        meta.copy(hidePlayPause = it)
                }
                // In background mode the whole meta goes to the background player's load, and the
                // service's queue and flags are left untouched.
                if (audioService.backgroundEnabled) {
                    audioService.backgroundPlayer?.load(meta)
                } else {
                    // A missing respectAudioFocus counts as false. Only this service branch sets
                    // ready in Play; PlayAll sets it on both paths.
                    audioService.ready = meta.respectAudioFocus ?: false
                    // Clears any seek flag left over from an earlier SeekPosition, so the new
                    // playback does not inherit it.
                    audioService.seekPending = false
                    audioService.playerMode = meta.playerMode
                    meta.audio?.let {
                        val queue = audioService.audioQueue
                        // The queue is cleared before the single audio is added, so it holds
                        // exactly one item. If the audio argument is absent or null, the old queue
                        // is kept as it is.
                        queue.clear()
                        queue.add(it)
                    }
                    audioService.startPlayback(meta)
                }
            }

            Methods.PlayAll -> {
                val gson = Gson()
                // Mirrors Play, but in PLAYLIST mode, and the payload is a decoded Playlist rather
                // than a single Audio.
                var meta = PlayerMeta(playerMode = PlayerMode.PLAYLIST)
                call.argument<String>("playlist")?.let {
                    gson.fromJson(it, Playlist::class.java)?.let { playlist ->
                        meta = meta.copy(playlist = playlist)
                    }
                }
                call.argument<Boolean>("respectAudioFocus")?.let {
                    meta =
                        meta.copy(respectAudioFocus = it)
                }
                call.argument<Boolean>("isBackground")?.let {
                    meta =
                        meta.copy(isBackground = it)
                }
                call.argument<Boolean>("isDNDEnable")?.let {
                    meta =
                        meta.copy(isDNDEnable = it)
                }
                call.argument<Boolean>("hideControls")?.let {
                    meta =
                        meta.copy(hideControls = it)
                }
                call.argument<Boolean>("hidePlayPause")?.let {
                    meta =
                        meta.copy(hidePlayPause = it)
                }
                // Unlike Play, ready is set before the branch, so it changes in background mode
                // too.
                audioService.ready = meta.respectAudioFocus ?: false
                if (audioService.backgroundEnabled) {
                    audioService.backgroundPlayer?.load(meta)
                } else {
                    audioService.seekPending = false
                    audioService.playerMode = meta.playerMode
                    // The queue is replaced only when the playlist and its audios list both
                    // decode. Otherwise the previous queue stays.
                    meta.playlist?.audios?.let {
                        val queue = audioService.audioQueue
                        queue.clear()
                        queue.addAll(it)
                    }
                    // A missing playlist or startingIndex starts at item 0. The index is not
                    // range-checked here against the queue size.
                    audioService.counter = meta.playlist?.startingIndex ?: 0
                    audioService.startPlayback(meta)
                }
            }

            Methods.Resume -> {
                if (audioService.backgroundEnabled) {
                    // Background mode toggles playWhenReady on the player directly; the service
                    // path uses the controller's play and pause instead.
                    audioService.backgroundPlayer?.player?.run {
                        playWhenReady = true
                    }
                } else {
                    audioService.getController()?.play()
                }
            }

            Methods.Pause -> {
                if (audioService.backgroundEnabled) {
                    audioService.backgroundPlayer?.player?.run {
                        playWhenReady = false
                    }
                } else {
                    audioService.getController()?.pause()
                }
            }

            Methods.Stop -> {
                if (audioService.backgroundEnabled) {
                    // Stop only halts the player and leaves it allocated, while Release below
                    // frees it.
                    audioService.backgroundPlayer?.player?.stop()
                } else {
                    audioService.getController()?.stop()
                }
            }

            Methods.Release -> {
                if (audioService.backgroundEnabled) {
                    // The order matters: the meta and playlist are cleared first, then the player
                    // is released before its reference is dropped. Only then is RELEASED reported,
                    // and finally the subscriptions are disposed.
                    audioService.backgroundPlayer?.run {
                        playerMeta = null
                        playlist.clear()
                        player?.release()
                        player = null
                        playerStateCallback.sendPlayerState(PlayerState.RELEASED)
                        disposables.dispose()
                    }
                } else {
                    // On the service path, teardown is left entirely to audioService.release().
                    audioService.release()
                }
            }

            Methods.Next -> {
                if (audioService.backgroundEnabled) {
                    // Background mode sets playWhenReady after the skip so playback carries on.
                    // The service path only seeks and keeps the current play state.
                    audioService.backgroundPlayer?.player?.run {
                        seekToNextMediaItem()
                        playWhenReady = true
                    }
                } else {
                    audioService.getController()?.seekToNextMediaItem()
                }
            }

            Methods.Previous -> {
                if (audioService.backgroundEnabled) {
                    audioService.backgroundPlayer?.player?.run {
                        seekToPreviousMediaItem()
                        playWhenReady = true
                    }
                } else {
                    audioService.getController()?.seekToPreviousMediaItem()
                }
            }

            Methods.SeekPosition -> {
                // The position arrives as a Dart int and is widened to Long. If it is missing, the
                // seek goes to 0, the start of the item.
                val position = call.argument<Int>("position")?.toLong() ?: 0
                if (audioService.backgroundEnabled) {
                    audioService.backgroundPlayer?.run {
                        // pendingResume is set before the seek, and the seek stays within the
                        // current item.
                        pendingResume = true
                        player?.run {
                            seekTo(currentMediaItemIndex, position)
                            playWhenReady = true
                        }
                    }
                } else {
                    // seekPending is raised before the controller seeks; Play and PlayAll clear it
                    // again.
                    audioService.seekPending = true
                    audioService.getController()?.seekTo(position)
                }
            }

            Methods.SeekIndex -> {
                val index = call.argument<Int>("index") ?: 0
                if (audioService.backgroundEnabled) {
                    // In background mode, an index seek happens only when the player is in
                    // PLAYLIST mode; otherwise the call is silently ignored. The service path does
                    // not check this.
                    audioService.backgroundPlayer?.takeIf { it.playerMode == PlayerMode.PLAYLIST }
                        ?.run {
                            player?.run {
                                // Jumps to the start (position 0) of the item at that index. A
                                // missing index means item 0.
                                seekTo(index, 0)
                            }
                        }
                } else {
                    audioService.getController()?.seekTo(index, 0)
                }
            }

            Methods.SetVolume -> {
                // The Dart double becomes a Float. A missing volume becomes 0.0, which mutes the
                // player.
                val volume = (call.argument<Double>("volume") ?: 0.0).toFloat()
                if (audioService.backgroundEnabled) {
                    audioService.backgroundPlayer?.setVolume(volume)
                } else {
                    audioService.getController()?.setVolume(volume)
                }
            }

            Methods.GetVolume -> {
                // Stays 0 when there is no background player or no controller. If the background
                // player exists but its player is null, the reply is 1.
                var volume = 0f
                if (audioService.backgroundEnabled) {
                    audioService.backgroundPlayer?.run {
                        volume = player?.volume ?: 1f
                    }
                } else {
                    audioService.getController()?.let {
                        volume = it.volume
                    }
                }
                result.success(volume)
                return
            }

            Methods.SetRepeatMode -> {
                // 0 = off, 1 = repeat one, 2 = repeat all
                call.argument<String>("repeatMode")?.let {
                    // The string must match a RepeatMode constant name exactly. Any other name
                    // makes valueOf throw before a result is sent.
                    when (RepeatMode.valueOf(it)) {
                        RepeatMode.OFF -> {
                            if (audioService.backgroundEnabled) {
                                audioService.backgroundPlayer?.player?.setRepeatMode(0)
                            } else {
                                audioService.getController()?.setRepeatMode(0)
                            }
                        }

                        RepeatMode.SINGLE -> {
                            if (audioService.backgroundEnabled) {
                                audioService.backgroundPlayer?.player?.setRepeatMode(1)
                            } else {
                                audioService.getController()?.setRepeatMode(1)
                            }
                        }

                        RepeatMode.PLAYLIST -> {
                            if (audioService.backgroundEnabled) {
                                audioService.backgroundPlayer?.player?.setRepeatMode(2)
                            } else {
                                audioService.getController()?.setRepeatMode(2)
                            }
                        }
                    }
                }
            }

            Methods.GetDuration -> {
                val value: Long = if (audioService.backgroundEnabled) {
                    // The fallbacks differ: a missing player gives -1, a missing background player
                    // gives 0, and a missing controller gives 0. A player's own unknown-duration
                    // value is returned unchanged.
                    audioService.backgroundPlayer?.let { it.player?.duration ?: -1L } ?: 0L
                } else {
                    audioService.getController()?.duration ?: 0
                }
                result.success(value)
                return
            }

            Methods.GetCurrentPosition -> {
                val value: Long = if (audioService.backgroundEnabled) {
                    // Uses the same fallback scheme as GetDuration: -1 for a missing player, and 0
                    // for a missing background player or controller.
                    audioService.backgroundPlayer?.let { it.player?.currentPosition ?: -1L } ?: 0L
                } else {
                    audioService.getController()?.currentPosition ?: 0
                }
                result.success(value)
                return
            }

            Methods.GetCurrentPlayingAudioIndex -> {
                val value = if (audioService.backgroundEnabled) {
                    // Every missing link in the chain falls back to index 0.
                    audioService.backgroundPlayer?.player?.currentMediaItemIndex ?: 0
                } else {
                    audioService.getController()?.currentMediaItemIndex ?: 0
                }
                result.success(value)
                return
            }

            Methods.Dispose -> {
                // Unlike Release, Dispose calls audioService.release() even when background mode
                // is on.
                audioService.release()
            }

            Methods.LogEnable -> {
                call.argument<Boolean>("isEnable")?.let {
                    // Only true has an effect: each such call plants a DebugTree, and false does
                    // not remove trees that were planted earlier.
                    if (it) {
                        Timber.plant(Timber.DebugTree())
                    }
                }
            }

            Methods.AddSessionListener -> {
                // This and the next three branches reply at once and return early, so they never
                // reach success(2). IsConnected replies notImplemented instead.
                result.success(null)
                return
            }

            Methods.RemoveSessionListener -> {
                result.success(null)
                return
            }

            Methods.IsConnected -> {
                result.notImplemented()
                return
            }

            Methods.ChromeCastwait -> {
                result.success(null)
                return
            }

            Methods.SetShouldCancelStartup -> {
                val value = call.argument<Boolean>("shouldCancelStartup")
            }

            Methods.Retry -> {
                val gson = Gson()
                call.argument<String>("audio")?.let {
                    val audio = gson.fromJson(it, Audio::class.java)
                    audio?.let {
                        // An explicit index argument wins. Without one, the player's current item
                        // is used, and 0 if there is none.
                        val index = call.argument<Int>("index")
                        if (audioService.backgroundEnabled) {
                            audioService.backgroundPlayer?.run {
                                // The position is captured before the media item is replaced, so
                                // playback can resume where it failed.
                                val position = player?.currentPosition ?: 0
                                if (playerMode == PlayerMode.PLAYLIST) {
                                    val indexInPlaylist = index ?: player?.currentMediaItemIndex ?: 0
                                    // The stored playlist entry is replaced even when the new
                                    // audio has no uri; in that case the player items are left
                                    // unchanged.
                                    playlist[indexInPlaylist] = audio
                                    audio.uri?.let { uri ->
                                        player?.removeMediaItem(indexInPlaylist)
                                        player?.addMediaItem(indexInPlaylist, MediaItem.fromUri(uri))
                                        player?.playWhenReady = false
                                        Timber.d("Retry:$uri")
                                        player?.prepare()
                                        player?.seekTo(indexInPlaylist, position)
                                        player?.playWhenReady = true
                                    }
                                } else {
                                    audio.uri?.let { uri ->
                                        player?.setMediaItem(MediaItem.fromUri(uri), position)
                                        Timber.d("Retry:$uri")
                                        player?.playWhenReady = false
                                        player?.prepare()
                                        player?.playWhenReady = true
                                    }
                                }
                            }
                        } else {
                            // Follows the same recipe as the background path, but goes through the
                            // controller and the service's audioQueue, and checks
                            // audioService.playerMode.
                            val position = audioService.getController()?.currentPosition ?: 0
                            if (audioService.playerMode == PlayerMode.PLAYLIST) {
                                val indexInPlaylist =
                                    index ?: audioService.getController()?.currentMediaItemIndex ?: 0
                                // audioQueue is kept in step with the controller's items by
                                // writing into the same index.
                                audioService.audioQueue[indexInPlaylist] = audio
                                audio.uri?.let { uri ->
                                    Timber.d("Retry:$uri")
                                    audioService.getController()?.removeMediaItem(indexInPlaylist)
                                    audioService.getController()?.addMediaItem(indexInPlaylist, MediaItem.fromUri(uri))
                                    audioService.getController()?.playWhenReady = false
                                    audioService.getController()?.prepare()
                                    audioService.getController()?.seekTo(indexInPlaylist, position)
                                    audioService.getController()?.playWhenReady = true
                                }
                            } else {
                                audio.uri?.let { uri ->
                                    Timber.d("Retry:$uri")
                                    audioService.getController()?.setMediaItem(MediaItem.fromUri(uri), position)
                                    audioService.getController()?.playWhenReady = false
                                    audioService.getController()?.prepare()
                                    audioService.getController()?.playWhenReady = true
                                }
                            }
                        }
                    }
                }
            }

            Methods.FadeVolume -> {
                val fromVolume = call.argument<Double>("fromVolume")
                val toVolume = call.argument<Double>("toVolume")
                val duration = call.argument<Double>("duration")
                val shouldResetVolumeAfterCompletion =
                    call.argument<Boolean>("shouldResetVolumeAfterCompletion") ?: false
                // A fade starts only if all three numbers are present; otherwise the call does
                // nothing but still replies 2.
                if (fromVolume != null && toVolume != null && duration != null) {
                    if (audioService.backgroundEnabled) {
                        audioService.backgroundPlayer?.run {
                            // The callback is built before the player null check, so it is created
                            // even when no fade runs.
                            val callback = FadeVolumeCallback(
                                shouldResetVolumeAfterCompletion,
                                audioService,
                                fromVolume
                            )
                            val notNullPlayer = player ?: return@run
                            // Any running fade is cancelled first, so at most one timer per target
                            // drives the volume.
                            fadeTimer?.cancel()
                            fadeTimer = null
                            // The volume jumps to fromVolume at once. If fromVolume equals
                            // toVolume, no timer is started.
                            notNullPlayer.volume = fromVolume.toFloat()
                            if (fromVolume == toVolume) return@run
                            fadeTimer = Timer().also {
                                // The timer ticks every 100 ms, that is every 0.1 s, so this gives
                                // the step per tick. For example, from 0.0 to 1.0 over duration 2
                                // gives 0.1 / 2 = 0.05 per tick, which takes 20 ticks.
                                val increment = (toVolume - fromVolume) * 0.1 / duration
                                val fromVolumeFloat = fromVolume.toFloat()
                                val task =
                                    FadeVolumeTask(
                                        this,
                                        callback,
                                        fromVolumeFloat,
                                        toVolume.toFloat(),
                                        increment
                                    )
                                // Runs with no initial delay and a 100 ms period; FadeVolumeTask
                                // receives both endpoints and the step.
                                it.scheduleAtFixedRate(task, 0, 100)
                            }
                        }
                    } else run {
                        // With no controller, the fade is skipped entirely.
                        val controller = audioService.getController() ?: return@run
                        audioService.fadeTimer?.cancel()
                        audioService.fadeTimer = null
                        val fromVolumeFloat = fromVolume.toFloat()
                        controller.volume = fromVolumeFloat
                        if (fromVolume == toVolume) return@run
                        audioService.fadeTimer = Timer().also {
                            val toVolumeFloat = toVolume.toFloat()
                            // This is the same step as the background path, written differently:
                            // duration / 0.1 is the tick count. For example, 1.0 to 0.0 over 2
                            // gives -1 / 20 = -0.05 per tick.
                            val increment = ((toVolumeFloat - fromVolumeFloat).toFloat()
                                    / (duration / (100.toDouble() / 1000)))
                            val task =
                                FadeVolumeTimerTask(
                                    audioService,
                                    shouldResetVolumeAfterCompletion,
                                    fromVolumeFloat,
                                    toVolumeFloat,
                                    increment
                                )
                            // The timer is stored on audioService, so the next FadeVolume call on
                            // the service path cancels it.
                            it.scheduleAtFixedRate(task, 0, 100)
                        }
                    }
                }
            }

            Methods.UpdateSystemTrackControls -> {
                // A missing flag counts as false, which hides that system control.
                val showNext = call.argument<Boolean?>("showSystemNextTrackControl") ?: false
                val showPrevious =
                    call.argument<Boolean?>("showSystemPreviousTrackControl") ?: false
                audioService.updateTrackControls(showNext, showPrevious)
            }

            Methods.SetNowPlayingSuppressed -> {
                val suppressed = call.argument<Boolean?>("suppressed") ?: false

                // Suppression is forwarded only on the service path and only once playback
                // metadata exists.
                if (!audioService.backgroundEnabled && audioService.playerMeta != null) {
                    // The extra is delivered to the already running InsightMediaSessionService
                    // through startService rather than through the controller.
                    val intent = Intent(audioService.context, InsightMediaSessionService::class.java).apply {
                        putExtra(EXTRA_SUPPRESS_NOW_PLAYING, suppressed)
                    }
                    audioService.context.startService(intent)
                }
            }

            Methods.Preload -> {
                val gson = Gson()
                // Builds the same SINGLE-mode meta as Play, but only hands it to preloadAudio,
                // without touching the queue, the mode or the seek flags.
                var meta = PlayerMeta(playerMode = PlayerMode.SINGLE)
                call.argument<String>("audio")?.let {
                    gson.fromJson(it, Audio::class.java)?.let { audio ->
                        meta = meta.copy(audio = audio)
                    }
                }
                call.argument<Boolean>("respectAudioFocus")?.let {
                    meta =
                        meta.copy(respectAudioFocus = it)
                }
                call.argument<Boolean>("isBackground")?.let {
                    meta =
                        meta.copy(isBackground = it)
                }
                call.argument<Boolean>("isDNDEnable")?.let {
                    meta =
                        meta.copy(isDNDEnable = it)
                }
                call.argument<Boolean>("hideControls")?.let {
                    meta =
                        meta.copy(hideControls = it)
                }
                call.argument<Boolean>("hidePlayPause")?.let {
                    meta =
                        meta.copy(hidePlayPause = it)
                }
                audioService.preloadAudio(meta)
            }
        }
        // This is the shared reply for every call whose branch does not return early, including
        // any method that has no branch of its own.
        result.success(2)
    }
}
