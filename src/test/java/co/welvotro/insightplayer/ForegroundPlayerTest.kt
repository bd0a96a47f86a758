/*
 * Exercises the media-session player through the insight_player channels, with
 * InsightMediaSessionService bound and started by hand as Android would. The session is created
 * before each test so the controller's bind succeeds. After any call that starts the service,
 * deliverServiceStarts hands the queued intents to it. Assertions read channel events and replies
 * and also inspect the session's Player, custom layout, notification state and do-not-disturb
 * filter directly.
 */
package co.welvotro.insightplayer

import android.app.NotificationManager
import android.os.Bundle
import androidx.media3.common.Player
import androidx.media3.session.SessionCommand
import co.welvotro.insightplayer.players.InsightMediaSessionService
import co.welvotro.insightplayer.utils.PlayerCache
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import timber.log.Timber
import unnamed.PlaybackCustomCommands

/** The player that plays through InsightMediaSessionService, reached on its channels. */
@RunWith(RobolectricTestRunner::class)
class ForegroundPlayerTest {
    private val dart = PlayerChannels("plugins.fenbevo.co/insight_player")
    private val service: InsightMediaSessionService get() = dart.session.get()
    /**
     * Requires the session to exist, so it is valid only after the service has handled playback.
     */
    private val player: Player get() = service.session!!.player

    @Before
    fun bindSessionService() {
        // Reading the lazy session creates the service and registers its binder before any channel
        // call tries to bind.
        dart.session
    }

    @After
    fun tearDown() = dart.close()

    private fun play(uri: String, flags: Map<String, Any> = emptyMap()) {
        // Extra flags such as isDNDEnable are merged into the same argument map as the audio.
        assertEquals(2, dart.call("play", mapOf("audio" to PlayerChannels.audioJson(uri)) + flags))
        dart.await("playing") { dart.hasEvent(2, 3) }
        // play starts the service with an intent; delivering it is what makes the service act on
        // that start.
        dart.deliverServiceStarts()
    }

    private fun playAll(vararg uris: String, startingIndex: Int = 0) {
        val audios = uris.joinToString(",") { PlayerChannels.audioJson(it) }
        dart.call("playAll", mapOf("playlist" to """{"audios":[$audios],"starting_index":$startingIndex}"""))
        dart.await("playing") { dart.hasEvent(2, 3) }
        dart.deliverServiceStarts()
    }

    @Test
    fun playRemoteAudio() {
        play(dart.url("slow.wav"))
        // A slow file lasts 60 s, so its duration event carries 60000; a type-1 event must also
        // have arrived.
        dart.await("duration and position") { dart.hasEvent(0, 60000L) && dart.events.any { it["event_type"] == 1 } }
        assertEquals(60000L, dart.call("getDuration"))
        // The title comes from audioJson's default, "Track".
        assertEquals(service.playerMeta?.audio?.audioMeta?.title, "Track")
    }

    @Test
    fun playAllStartsAtTheStartingIndexAndMoves() {
        playAll(dart.localFile("one.wav", 2), dart.url("slow1.wav"), dart.url("slow2.wav"), startingIndex = 1)
        assertEquals(1, dart.call("getCurrentPlayingAudioIndex"))
        dart.call("next")
        dart.await("index 2") { dart.hasEvent(3, 2) }
        dart.call("previous")
        // Here the step back is checked on the Player's index rather than on an event.
        dart.await("index 1") { player.currentMediaItemIndex == 1 }
        dart.call("seekIndex", mapOf("index" to 0))
        dart.await("index 0") { dart.hasEvent(3, 0) }
    }

    @Test
    fun pauseResumeAndStop() {
        play(dart.url("slow.wav"))
        dart.call("pause")
        dart.await("paused") { !player.playWhenReady }
        dart.call("resume")
        dart.await("resumed") { player.playWhenReady }
        dart.call("stop")
        dart.await("stopped") { player.playbackState == Player.STATE_IDLE }
    }

    @Test
    fun seekPosition() {
        play(dart.url("slow.wav"))
        dart.call("seekPosition", mapOf("position" to 30000))
        // Playback keeps running after the seek, so the position is checked with >= rather than
        // equality.
        dart.await("seeked") { player.currentPosition >= 30000 }
        assertTrue((dart.call("getCurrentPosition") as Long) >= 30000)
    }

    @Test
    fun volumeAndRepeatMode() {
        play(dart.url("slow.wav"))
        dart.call("setVolume", mapOf("volume" to 0.3))
        dart.await("volume") { dart.call("getVolume") == 0.3f }
        // SINGLE is accepted and maps to REPEAT_MODE_ONE, while ALL is answered with an error.
        assertEquals(2, dart.call("setRepeatMode", mapOf("repeatMode" to "SINGLE")))
        dart.await("repeat one") { player.repeatMode == Player.REPEAT_MODE_ONE }
        assertTrue((dart.call("setRepeatMode", mapOf("repeatMode" to "ALL")) as String).startsWith("error"))
    }

    @Test
    fun retryReplacesThePlaylistItem() {
        playAll(dart.url("slow1.wav"), dart.url("slow2.wav"))
        dart.call("retry", mapOf("audio" to PlayerChannels.audioJson(dart.url("slow3.wav")), "index" to 0))
        dart.await("retried source") { dart.requests.contains("/slow3.wav") }
        // Retry swaps the item at index 0 for the new URI rather than only fetching it.
        assertEquals(dart.url("slow3.wav"), player.getMediaItemAt(0).localConfiguration?.uri.toString())
    }

    @Test
    fun fadeVolumeFadesThenRestoresTheStartVolume() {
        play(dart.url("slow.wav"))
        dart.call("fadeVolume", mapOf("fromVolume" to 1.0, "toVolume" to 0.0, "duration" to 0.5,
            "shouldResetVolumeAfterCompletion" to true))
        dart.await("volume falling") { (dart.call("getVolume") as Float) < 0.5f }
        dart.await("fade completed") { dart.hasEvent(5, 1) }
        assertEquals(1.0f, dart.call("getVolume"))
    }

    @Test
    fun preloadFillsThePlayerCache() {
        val cache = PlayerCache.getInstance()!! // the one InsightApplication created
        // The HLS playlist from the server names one segment, segment.ts; preloading stores it in
        // the cache under its full URL.
        dart.call("preload", mapOf("audio" to PlayerChannels.audioJson(dart.url("list.m3u8"), "HLS")))
        dart.await("segment cached") { cache.keys.contains(dart.url("segment.ts")) }
        assertTrue(dart.requests.contains("/list.m3u8"))
    }

    @Test
    fun commandsBeforeFirstPlayAreAnswered() {
        // Before any play, pause still replies 2 and getDuration replies 0.
        assertEquals(2, dart.call("pause"))
        assertEquals(0L, dart.call("getDuration"))
    }

    @Test
    fun castAndStartupCallsAnswerWithoutPlaying() {
        assertEquals(null, dart.call("chromeCast#addSessionListener"))
        assertEquals(null, dart.call("chromeCast#removeSessionListener"))
        assertEquals(null, dart.call("chromeCast#wait"))
        // isConnected alone is notImplemented; the other cast calls reply null.
        assertEquals("notImplemented", dart.call("chromeCast#isConnected"))
        assertEquals(2, dart.call("setShouldCancelStartup", mapOf("shouldCancelStartup" to true)))
        assertTrue((dart.call("unknown") as String).startsWith("error"))
    }

    @Test
    fun logEnablePlantsADebugTree() {
        // Trees are cleared first so the counts start at zero, and cleared again so later tests
        // start clean.
        Timber.uprootAll()
        dart.call("logEnable", mapOf("isEnable" to false))
        assertEquals(0, Timber.treeCount)
        dart.call("logEnable", mapOf("isEnable" to true))
        assertEquals(1, Timber.treeCount)
        Timber.uprootAll()
    }

    @Test
    fun systemNextControlSendsTheNotificationAction() {
        play(dart.url("slow.wav"))
        // With a single item the next command starts unavailable; the controls update only reaches
        // the session once the started intent is delivered.
        assertFalse(player.isCommandAvailable(Player.COMMAND_SEEK_TO_NEXT))
        dart.call("updateSystemTrackControls", mapOf("showSystemNextTrackControl" to true))
        dart.deliverServiceStarts()
        assertTrue(player.isCommandAvailable(Player.COMMAND_SEEK_TO_NEXT))
        player.seekToNext()
        // seekToNext through the session sends a type-7 event with value 1 to Dart.
        assertTrue(dart.hasEvent(7, 1))
    }

    @Test
    fun setNowPlayingSuppressedRemovesTheNotification() {
        play(dart.url("slow.wav"))
        assertTrue(service.foregroundActive)
        dart.call("setNowPlayingSuppressed", mapOf("suppressed" to true))
        dart.deliverServiceStarts()
        assertTrue(service.suppressNowPlaying)
        // Suppressing now-playing takes the service out of the foreground it entered on play.
        assertFalse(service.foregroundActive)
    }

    @Test
    fun disposeStopsPlaybackAndTheService() {
        play(dart.url("slow.wav"))
        dart.call("dispose")
        dart.await("stopped") { player.playbackState == Player.STATE_IDLE }
        // dispose both idles the player and stops the session service.
        assertEquals(InsightMediaSessionService::class.java.name, shadowOf(dart.app).nextStoppedService.component?.className)
    }

    @Test
    fun notificationButtonsFollowThePlaylist() {
        playAll(dart.url("slow1.wav"), dart.url("slow2.wav"))
        assertEquals(listOf(PlaybackCustomCommands.PREVIOUS.customAction, PlaybackCustomCommands.NEXT.customAction),
            service.customLayout.map { it.sessionCommand?.customAction })
        val session = service.session!!
        service.onCustomCommand(session, session.connectedControllers.first(),
            SessionCommand(PlaybackCustomCommands.NEXT.customAction, Bundle.EMPTY), Bundle.EMPTY)
        assertEquals(1, player.currentMediaItemIndex)
    }

    @Test
    fun doNotDisturbHoldsWhilePlaying() {
        val notifications = dart.app.getSystemService(NotificationManager::class.java)!!
        // Policy access is granted so the player may change the interruption filter.
        shadowOf(notifications).setNotificationPolicyAccessGranted(true)
        play(dart.url("slow.wav"), mapOf("isDNDEnable" to true))
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALARMS, notifications.currentInterruptionFilter)
        dart.call("dispose")
        // dispose puts the filter back to ALL.
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALL, notifications.currentInterruptionFilter)
    }
}
