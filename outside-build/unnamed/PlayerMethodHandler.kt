/*
 * Routes Flutter method-channel calls to one of two playback backends: the `playback` object and
 * its ExoPlayer-style player when `useExoPlayer` is set, or otherwise the controller's own media
 * player and fields. Each branch reads its arguments from the call and, for Play, PlayAll and
 * Preload, builds a PlayerMeta by repeated `copy` before handing it to the chosen backend. Query
 * branches answer with their own value and return early. Every branch that does not return falls
 * through to the shared `success(2)` reply at the end. State is held on the controller (audio
 * list, mode, index, timers, stored meta), so successive calls work on the same shared player
 * state.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import co.welvotro.insightplayer.models.Audio
import co.welvotro.insightplayer.models.AudioType
import co.welvotro.insightplayer.models.PlayerMeta
import co.welvotro.insightplayer.models.Playlist
import co.welvotro.insightplayer.models.RepeatMode
import co.welvotro.insightplayer.players.InsightMediaSessionService
import co.welvotro.insightplayer.utils.Methods
import co.welvotro.insightplayer.utils.PlayerMode
import co.welvotro.insightplayer.utils.PlayerState
import com.google.gson.Gson
import io.flutter.FlutterInjector
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.Collections
import java.util.Timer
import kotlin.jvm.internal.Ref

/**
 * Holds no state of its own. Every call reads or mutates fields on `controller` or its `playback`,
 * so the order of calls from Dart decides what each one sees.
 */
class PlayerMethodHandler(val controller: AudioPlayerService) : MethodChannel.MethodCallHandler {

    /**
     * Branches that produce a value call `result.success` and `return`. All others, including the
     * control commands, end at the single `success(2)` below, so each call is answered exactly
     * once.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {

        // Taken once per call. Because `playback` is a local `val`, the GetVolume, GetDuration,
        // GetCurrentPosition and GetCurrentPlayingAudioIndex branches can smart-cast it after
        // their null checks.
        val context = controller.context
        val audioList = controller.audioList
        val playback = controller.playback
        val useExoPlayer = controller.useExoPlayer

        val method = Methods.find(call.method)

        when (method) {

            // Builds a single-track meta. Each optional argument replaces the PlayerMeta default
            // only when it is present and non-null, so missing keys keep the defaults.
            Methods.Play -> {
                val gson = Gson()
                var meta = PlayerMeta(playerMode = PlayerMode.SINGLE)

                call.argument<String>("audio")?.let {
                    // Gson returns null for a JSON `null` payload, hence the check before use.
                    // When no audio is parsed, the meta keeps no audio.
                    var audio = gson.fromJson(it, Audio::class.java)

                    if (audio != null) {
                        if (audio.type == AudioType.ASSET && audio.uri != null) {
                            audio = audio.copy(
                                uri = "asset:///${
                                    FlutterInjector.instance().flutterLoader()
                                        .getLookupKeyForAsset(audio.uri)
                                }"
                            )
                        }

                        meta = meta.copy(audio = audio)
                    }
                }

                call.argument<Boolean>("respectAudioFocus")
                    ?.let { meta = meta.copy(respectAudioFocus = it) }

                call.argument<Boolean>("isBackground")
                    ?.let { meta = meta.copy(isBackground = it) }

                call.argument<Boolean>("isDNDEnable")
                    ?.let { meta = meta.copy(isDNDEnable = it) }

                call.argument<Boolean>("hideControls")
                    ?.let { meta = meta.copy(hideControls = it) }

                call.argument<Boolean>("hidePlayPause")
                    ?.let { meta = meta.copy(hidePlayPause = it) }

                // Play is the only branch that reads the two system track-control flags. PlayAll
                // and Preload leave them at their defaults, and UpdateSystemTrackControls changes
                // them later.
                call.argument<Boolean>("showSystemNextTrackControl")
                    ?.let { meta = meta.copy(showSystemNextTrackControl = it) }

                call.argument<Boolean>("showSystemPreviousTrackControl")
                    ?.let { meta = meta.copy(showSystemPreviousTrackControl = it) }

                // The ExoPlayer path hands the whole meta to `loadMedia` and does not touch the
                // controller fields set in the other branch.
                if (useExoPlayer) {
                    playback?.loadMedia(playerMeta = meta)
                } else {

                    controller.respectAudioFocus = meta.respectAudioFocus

                    // Clears any seek flag left by SeekPosition, which sets it to true, before new
                    // playback starts.
                    controller.isSeeking = false
                    controller.playerMode = PlayerMode.SINGLE

                    // The list is replaced only when an audio was parsed. Without one, the
                    // previous list stays while the meta is still stored and playback still
                    // started.
                    meta.audio?.let {
                        audioList.clear()
                        audioList.add(it)
                    }

                    // Stored before starting. SetNowPlayingSuppressed only acts once this is
                    // non-null.
                    controller.playerMeta = meta
                    controller.startPlayback(meta)
                }
            }

            // The ExoPlayer path toggles `playWhenReady`, which keeps the prepared media. The
            // other path calls the media player's pause. A missing player makes the call do
            // nothing.
            Methods.Pause -> {
                if (useExoPlayer)
                    playback?.player?.playWhenReady = false
                else
                    controller.mediaPlayer()?.pause()
            }

            Methods.Resume -> {
                if (useExoPlayer)
                    playback?.player?.playWhenReady = true
                else
                    controller.mediaPlayer()?.play()
            }

            // On the ExoPlayer path, Stop keeps the player, current audio and list, and only stops
            // playback and gives up audio focus. Release tears everything down. Without ExoPlayer,
            // both commands call `controller.release()`.
            Methods.Stop -> {
                if (useExoPlayer) {
                    playback?.let {
                        it.player?.stop()
                        it.abandonAudioFocus()
                    }
                } else {
                    controller.release()
                }
            }

            // The order matters: clear the track data, drop focus, release and null the player,
            // then report RELEASED so listeners already see no player, and dispose subscriptions
            // last.
            Methods.Release -> {
                if (useExoPlayer) {
                    playback?.let {
                        it.currentAudio = null
                        it.audioList.clear()

                        it.abandonAudioFocus()

                        it.player?.release()
                        it.player = null
                        it.stateListener.onStateChanged(PlayerState.RELEASED)

                        it.disposables.dispose()
                    }
                } else {
                    controller.release()
                }
            }

            Methods.PlayAll -> {
                val gson = Gson()
                // Same argument handling as Play, but it carries a playlist and never reads the
                // system track-control flags.
                var playerMeta = PlayerMeta(playerMode = PlayerMode.PLAYLIST)

                call.argument<String>("playlist")?.let {
                    gson.fromJson(it, Playlist::class.java)?.let { playlist ->
                        playerMeta = playerMeta.copy(playlist = playlist)
                    }
                }

                call.argument<Boolean>("respectAudioFocus")
                    ?.let { playerMeta = playerMeta.copy(respectAudioFocus = it) }

                call.argument<Boolean>("isBackground")
                    ?.let { playerMeta = playerMeta.copy(isBackground = it) }

                call.argument<Boolean>("isDNDEnable")
                    ?.let { playerMeta = playerMeta.copy(isDNDEnable = it) }

                call.argument<Boolean>("hideControls")
                    ?.let { playerMeta = playerMeta.copy(hideControls = it) }

                call.argument<Boolean>("hidePlayPause")
                    ?.let { playerMeta = playerMeta.copy(hidePlayPause = it) }

                // Set before the branch, so unlike Play, both backends update the controller's
                // focus flag here.
                controller.respectAudioFocus = playerMeta.respectAudioFocus

                if (useExoPlayer) {
                    playback?.loadMedia(playerMeta)
                } else {

                    controller.isSeeking = false
                    controller.playerMode = PlayerMode.PLAYLIST

                    // If the playlist or its audios are missing, the old list stays, while the
                    // index below still resets.
                    playerMeta.playlist?.audios?.let {
                        audioList.clear()
                        audioList.addAll(it)
                    }

                    // The start position within the list. For example, `startingIndex` 3 starts at
                    // the fourth audio, and a missing playlist starts at 0.
                    controller.currentIndex = playerMeta.playlist?.startingIndex ?: 0
                    controller.playerMeta = playerMeta
                    controller.startPlayback(playerMeta)

                }
            }

            // On the ExoPlayer path, skipping also forces `playWhenReady`, so Next resumes
            // playback even when paused. The media-player path only seeks. Previous behaves the
            // same way.
            Methods.Next -> {
                if (useExoPlayer) {
                    playback?.player?.seekToNextMediaItem()

                    playback?.player?.playWhenReady = true
                } else {
                    controller.mediaPlayer()?.seekToNextMediaItem()
                }
            }

            Methods.Previous -> {
                if (useExoPlayer) {
                    playback?.player?.seekToPreviousMediaItem()

                    playback?.player?.playWhenReady = true
                } else {
                    controller.mediaPlayer()?.seekToPreviousMediaItem()
                }
            }

            Methods.SeekPosition -> {
                // The Dart int is widened to Long. A missing position seeks to 0, the start of the
                // current item.
                val position = (call.argument<Int?>("position") ?: 0).toLong()
                if (useExoPlayer) {
                    playback?.let {

                        // Set before seeking and before playback is forced on. The position is
                        // applied within the current item, so the track does not change.
                        it.pendingPlayback = true

                        it.player?.let { player ->
                            player.seekTo(
                                position,
                                player.currentMediaItemIndex,
                                false
                            )
                        }


                        it.player?.playWhenReady = true
                    }
                } else {
                    // Marks a seek in progress for the controller. Play and PlayAll reset it to
                    // false.
                    controller.isSeeking = true
                    controller.mediaPlayer()?.seekTo(position)
                }
            }

            Methods.SeekIndex -> {
                // A missing index means the first item. The seek always lands at position 0 of the
                // chosen item.
                val index = call.argument<Int?>("index") ?: 0

                if (useExoPlayer) {
                    playback?.let {
                        // The ExoPlayer path ignores SeekIndex outside playlist mode, while the
                        // media-player path seeks in any mode. Note the differing argument orders:
                        // (position, index, flag) versus (index, position).
                        if (it.playerMode == PlayerMode.PLAYLIST) {
                            it.player?.seekTo(0, index, false)
                        }
                    }
                } else {
                    controller.mediaPlayer()?.seekTo(index, 0)
                }
            }

            Methods.SetVolume -> {
                // Dart sends a double, for example 0.5 becomes 0.5f. A missing volume becomes 0,
                // which mutes rather than leaving the volume unchanged.
                val volume =
                    (call.argument<Double?>("volume") ?: 0).toFloat()

                if (useExoPlayer) {
                    playback?.setVolume(volume)
                } else {
                    controller.mediaPlayer()?.setVolume(volume)
                }
            }

            Methods.GetVolume -> {
                // Fallbacks differ by case: no playback reports 0, playback without a player
                // reports 1, and no media player reports 0. `refreshVolume` runs before the read
                // so the reported value is current.
                val volume: Float?
                if (useExoPlayer) {
                    if (playback == null) {
                        volume = 0F
                    } else {
                        volume = playback.player.let {
                            it?.refreshVolume()
                            it?.volume ?: 1F
                        }
                    }
                } else {
                    volume = controller.mediaPlayer()?.volume ?: 0F
                }
                result.success(volume)
                return
            }

            Methods.SetRepeatMode -> {
                call.argument<String>("repeatMode")?.let {
                    // `valueOf` throws IllegalArgumentException for any name that is not an enum
                    // constant. This exception is not caught in this handler. A missing argument
                    // does nothing.
                    val repeatMode = RepeatMode.valueOf(it)
                    // 0 = repeat off, 1 = repeat one, 2 = repeat all
                    if (useExoPlayer) {
                        playback?.let {
                            when (repeatMode) {
                                RepeatMode.OFF -> {
                                    it.player?.repeatMode = 0
                                }
                                RepeatMode.SINGLE -> {
                                    it.player?.repeatMode = 1
                                }
                                RepeatMode.PLAYLIST -> {
                                    it.player?.repeatMode = 2
                                }
                            }
                        }
                    } else {
                        when (repeatMode) {
                            RepeatMode.OFF -> {
                                controller.mediaPlayer()?.setRepeatMode(0)
                            }
                            RepeatMode.SINGLE -> {
                                controller.mediaPlayer()?.setRepeatMode(1)
                            }
                            RepeatMode.PLAYLIST -> {
                                controller.mediaPlayer()?.setRepeatMode(2)
                            }
                        }
                    }
                }
            }

            Methods.GetDuration -> {
                // Fallbacks: 0 when there is no playback or media player, and -1 when playback
                // exists but its player is null. GetCurrentPosition uses the same pattern.
                val duration: Long
                if (useExoPlayer) {
                    duration = if (playback == null) {
                        0
                    } else {
                        playback.player.let {
                            it?.duration ?: -1
                        }
                    }

                } else {
                    duration = controller.mediaPlayer()?.duration ?: 0
                }
                result.success(duration)
                return
            }

            Methods.GetCurrentPosition -> {
                val position: Long
                if (useExoPlayer) {
                    position = if (playback == null) {
                        0
                    } else {
                        playback.player.let {
                            it?.currentPosition ?: -1
                        }
                    }

                } else {
                    position = controller.mediaPlayer()?.currentPosition ?: 0
                }
                result.success(position)
                return
            }

            Methods.GetCurrentPlayingAudioIndex -> {
                // Every missing-player case reports index 0, which is indistinguishable from
                // really being on the first item.
                val currentIndex: Int?
                if (useExoPlayer) {
                    if (playback == null) {
                        currentIndex = 0
                    } else {
                        currentIndex = playback.player.let {
                            it?.currentMediaItemIndex ?: 0
                        }

                    }
                } else {
                    currentIndex = controller.mediaPlayer()?.currentMediaItemIndex ?: 0

                }
                result.success(currentIndex)
                return
            }

            // Unlike Release, Dispose always uses the controller's release regardless of backend.
            Methods.Dispose -> {
                controller.release()
            }

            // These session and cast calls are acknowledged with null and return early, skipping
            // the shared `success(2)`.
            Methods.AddSessionListener -> {
                result.success(null)
                return
            }

            Methods.RemoveSessionListener -> {
                result.success(null)
                return
            }

            Methods.IsConnected -> {
                // Reports the method as not implemented, so the Dart side receives a
                // MissingPluginException-style result instead of a value.
                result.notImplemented()
                return
            }


            Methods.ChromeCastwait -> {
                result.success(null)
                return
            }

            Methods.LogEnable -> {
                // Only a true flag plants the debug tree. False or missing leaves logging as it is
                // and does not remove a planted tree.
                if (call.argument<Boolean?>("isEnable") ?: false) {
                    PlayerLogger.plant(DebugLogTree())
                }
            }

            Methods.SetShouldCancelStartup -> {
                var shouldCancelStartup =
                    call.argument<Boolean?>("shouldCancelStartup")
            }

            Methods.Retry -> {
                // Replaces one audio with a freshly parsed copy and reloads it at the same
                // position. Nothing happens unless the audio argument parses.
                val gson = Gson()
                val audio = call.argument<String?>("audio")?.let { gson.fromJson(it, Audio::class.java) }

                audio?.let {
                    var index = call.argument<Int?>("index")
                    if (useExoPlayer) {
                        playback?.let {
                            // Captured before the media item is replaced, because replacing or
                            // re-preparing the item would lose the playback position.
                            val currentPosition = it.player?.currentPosition ?: 0

                            if (it.playerMode == PlayerMode.PLAYLIST) {
                                // The explicit index wins, then the player's current item, then 0.
                                index = index ?: it.player?.currentMediaItemIndex ?: 0

                                // The index must lie inside `audioList`, or the set throws
                                // IndexOutOfBoundsException. The list entry is updated even when
                                // the new audio has no URI, which leaves the player unchanged.
                                it.audioList[index!!] = audio

                                audio.uri?.let { uri ->

                                    it.player?.apply {
                                        // Removing and then re-adding at the same index keeps the
                                        // playlist order. For example, with 5 items and index 2,
                                        // the list drops to 4 and returns to 5 with the new item
                                        // at 2.
                                        removeMediaItem(index!!)

                                        addMediaItem(index!!, MediaItem.fromUri(uri))

                                        // Playback is held off until the item is prepared and
                                        // positioned, then resumed, so the replaced item does not
                                        // start from 0 first.
                                        playWhenReady = false

                                        PlayerLogger.log("Retry:$uri")

                                        prepare()
                                        seekTo(currentPosition, index!!, false)
                                        playWhenReady = true
                                    }
                                }
                            } else {
                                audio.uri?.let { uri ->
                                    it.player?.apply {
                                        // Single mode swaps the only item. It passes the saved
                                        // position as the start position, so no separate seek is
                                        // needed.
                                        setMediaItem(MediaItem.fromUri(uri), currentPosition)

                                        PlayerLogger.log("Retry:$uri")

                                        playWhenReady = false
                                        prepare()
                                        playWhenReady = true
                                    }
                                }
                            }
                        }
                    } else {
                        // Same flow as the ExoPlayer branch, but through the controller's media
                        // player and `audioList`. Note that `seekTo` takes (index, position) here.
                        val currentPosition = controller.mediaPlayer()?.currentPosition ?: 0

                        if (controller.playerMode == PlayerMode.PLAYLIST) {
                            index = index ?: controller.mediaPlayer()?.currentMediaItemIndex ?: 0

                            audioList[index!!] = audio

                            audio.uri?.let { uri ->

                                PlayerLogger.log("Retry:$uri")

                                controller.mediaPlayer()?.apply {
                                    removeMediaItem(index!!)

                                    addMediaItem(index!!, MediaItem.fromUri(uri))

                                    playWhenReady = false

                                    prepare()
                                    seekTo(index!!, currentPosition)
                                    playWhenReady = true
                                }
                            }


                        } else {
                            audio.uri?.let { uri ->
                                PlayerLogger.log("Retry:$uri")

                                controller.mediaPlayer()?.apply {
                                    setMediaItem(MediaItem.fromUri(uri), currentPosition)

                                    playWhenReady = false
                                    prepare()
                                    playWhenReady = true
                                }
                            }
                        }
                    }
                }
            }

            Methods.FadeVolume -> {
                val fromVolume = call.argument<Double?>("fromVolume")
                val toVolume = call.argument<Double?>("toVolume")
                val duration = call.argument<Double?>("duration")
                val shouldResetVolumeAfterCompletion =
                    call.argument<Boolean?>("shouldResetVolumeAfterCompletion")

                // All three numbers are required. If any is missing, the call does nothing apart
                // from the shared reply.
                if (fromVolume != null &&
                    toVolume != null &&
                    duration != null
                ) {
                    if (useExoPlayer) {
                        playback?.let {
                            // The completion receives the controller and the target volume.
                            // Whether the volume is reset afterwards depends on the flag, which
                            // defaults to false.
                            val onFadeCompletion =
                                FadeCompletion(
                                    shouldResetVolumeAfterCompletion ?: false,
                                    controller,
                                    toVolume
                                )

                            it.player?.let { player ->
                                it.progressTimer?.cancel()
                                it.progressTimer = null
                                // The start volume is applied immediately. When from equals to, no
                                // timer is created and the call ends there.
                                player.volume = fromVolume.toFloat()
                                if (fromVolume != toVolume) {
                                    it.progressTimer = Timer()
                                    // The fade ticks every 100 ms starting at once, and each tick
                                    // moves the volume by (to − from) × 0.1 / duration, so
                                    // duration is in seconds. For example, a fade from 0.0 to 1.0
                                    // over 2.0 gives a step of 0.05 across 20 ticks.
                                    it.progressTimer!!.scheduleAtFixedRate(
                                        ExoFadeTask(
                                            playback = it,
                                            completion = onFadeCompletion,
                                            toVolume = toVolume.toFloat(),
                                            fromVolume = fromVolume.toFloat(),
                                            size = (toVolume - fromVolume) * 0.1 / duration,
                                        ), 0L, 100L
                                    )
                                }
                            }
                        }
                    } else {
                        controller.mediaPlayer()?.let {
                            // The media-player path keeps its fade in `controller.volumeTimer`,
                            // cancelled first for the same reason. Its step, (to − from) /
                            // (duration / 0.1), equals the ExoPlayer formula.
                            controller.volumeTimer?.cancel()
                            controller.volumeTimer = null

                            it.setVolume(fromVolume.toFloat())

                            if (fromVolume != toVolume) {
                                controller.volumeTimer = Timer()
                                controller.volumeTimer!!.scheduleAtFixedRate(
                                    PlayerFadeTask(
                                        controller = controller,
                                        shouldResetVolumeAfterCompletion ?: false,
                                        toVolume = toVolume.toFloat(),
                                        fromVolume = fromVolume.toFloat(),
                                        size = (toVolume.toFloat() - fromVolume.toFloat()) / (duration / 0.1),
                                    ), 0L, 100L
                                )
                            }
                        }
                    }
                }
            }

            Methods.UpdateSystemTrackControls -> {
                // A missing flag counts as false, so both flags are sent to the controller on
                // every call.
                val showNext = call.argument<Boolean?>("showSystemNextTrackControl") ?: false
                val showPrevious =
                    call.argument<Boolean?>("showSystemPreviousTrackControl") ?: false
                controller.updateTrackControls(showNext, showPrevious)
            }

            Methods.SetNowPlayingSuppressed -> {
                val suppressed = call.argument<Boolean?>("suppressed") ?: false

                // Only the non-ExoPlayer path acts, and only after Play or PlayAll has stored a
                // meta. Otherwise the call is acknowledged without effect.
                if (!useExoPlayer && controller.playerMeta != null) {
                    val sessionService = controller.serviceContext ?: context
                    // The service is addressed with `serviceContext` when the controller has one,
                    // falling back to the plugin context. The flag travels as the
                    // `extra_suppress_now_playing` intent extra.
                    val intent = Intent(sessionService, InsightMediaSessionService::class.java).apply {
                        putExtra("extra_suppress_now_playing", suppressed)
                    }
                    (controller.serviceContext ?: context).startService(intent)
                }
            }

            Methods.Preload -> {
                val gson = Gson()

                // Parses the same arguments as Play. Only the parsed audio is used below; the
                // remaining flags do not reach the preload state.
                var playerMeta = PlayerMeta(playerMode = PlayerMode.SINGLE)


                call.argument<String>("audio")?.let {
                    gson.fromJson(it, Audio::class.java)?.let { audio ->
                        playerMeta = playerMeta.copy(audio = audio)
                    }
                }

                call.argument<Boolean>("respectAudioFocus")
                    ?.let { playerMeta = playerMeta.copy(respectAudioFocus = it) }

                call.argument<Boolean>("isBackground")
                    ?.let { playerMeta = playerMeta.copy(isBackground = it) }

                call.argument<Boolean>("isDNDEnable")
                    ?.let { playerMeta = playerMeta.copy(isDNDEnable = it) }

                call.argument<Boolean>("hideControls")
                    ?.let { playerMeta = playerMeta.copy(hideControls = it) }

                call.argument<Boolean>("hidePlayPause")
                    ?.let { playerMeta = playerMeta.copy(hidePlayPause = it) }

                val preloadState = controller.preloadState.value

                // The stored preload audio is replaced only when a new one parsed. Otherwise the
                // previously stored audio is preloaded again.
                playerMeta.audio?.let {
                    preloadState.audio = it
                }

                // A Ref holder is used so the coroutine block receives a reference to the
                // downloader slot. It stays empty when there is no preload audio, yet the
                // coroutine is still launched.
                val downloader = Ref.ObjectRef<Any?>()
                val preloadAudio = preloadState.audio
                if (preloadAudio != null) {
                    // Build the media item for the audio and create its downloader
                    val uri = preloadAudio.uri
                    // The clipping, DRM and live builders are left at their defaults. Only the
                    // metadata builder is filled, from the audio's title, artist, album and
                    // optional artwork URI.
                    val clippingBuilder = ClippingConfigurationBuilder()
                    val drmBuilder = DrmConfigurationBuilder()
                    val liveBuilder = LiveConfigurationBuilder()
                    val mediaUri = if (uri == null) null else Uri.parse(uri)

                    val metadataBuilder = MediaMetadataBuilder()
                    metadataBuilder.title = preloadAudio.audioMeta.title
                    metadataBuilder.artist = preloadAudio.audioMeta.artist
                    metadataBuilder.albumTitle = preloadAudio.audioMeta.album
                    metadataBuilder.artworkUri = preloadAudio.audioMeta.imageMeta?.uri?.let { Uri.parse(it) }
                    val mediaMetadata = MediaMetadata(metadataBuilder)

                    Checks.checkState(drmBuilder.licenseUri == null || drmBuilder.scheme != null)
                    // A local configuration exists only when the audio has a URI, and it carries a
                    // DRM configuration only if the DRM builder has a scheme.
                    val localConfiguration = if (mediaUri != null) {
                        LocalConfiguration(
                            mediaUri,
                            null,
                            if (drmBuilder.scheme != null) DrmConfiguration(drmBuilder) else null,
                            null,
                            Collections.emptyList(),
                            null,
                            ImmutableItemList.EMPTY,
                            null,
                            -9223372036854775807L
                        )
                    } else {
                        null
                    }

                    // The item is assembled directly from its parts, with an empty media id and
                    // the default clipping and live configurations.
                    val mediaItem = MediaItem(
                        "",
                        ClippingConfiguration(clippingBuilder),
                        localConfiguration,
                        LiveConfiguration(liveBuilder),
                        mediaMetadata,
                        RequestMetadata.EMPTY
                    )

                    // Only the downloader is kept from the created pair. It is stored in the Ref
                    // for the coroutine.
                    downloader.element = preloadState.audioSourceFactory.value
                        .createMediaSourceAndDownloader(context, mediaItem, uri ?: "", true)
                        .downloader
                }

                // Runs on the global scope without waiting, so the reply below goes out while the
                // preload may still be running.
                CoroutineLauncher.launch(
                    CoroutineScopes.global,
                    block = PreloadCoroutine(downloader, null)
                )
            }
        }
        // The shared reply for every branch that did not return early. It is sent as soon as the
        // branch's synchronous work finishes.
        result.success(2)
    }

}
