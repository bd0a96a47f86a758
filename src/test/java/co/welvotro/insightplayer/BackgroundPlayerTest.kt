/*
 * Exercises the in-process player through the method and event channels that PlayerChannels opens
 * under the background base name. Each test starts audio with play or playAll and waits on the
 * event stream. It then sends a command and awaits the matching event, or reads the reply of a
 * getter. Remote files come from the helper's loopback server, where "slow" paths last a minute
 * and stream at playback rate, so they are still playing when the next command arrives.
 */
package co.welvotro.insightplayer

import android.content.res.AssetManager
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The player that plays in the app's process (BackgroundAudioPlayer), reached on its channels. */
@RunWith(RobolectricTestRunner::class)
class BackgroundPlayerTest {
    private val dart = PlayerChannels("plugins.fenbevo.co/insight_player_background")

    @After
    fun tearDown() = dart.close()

    /**
     * play must reply 2; the method then waits for the type-2 event with value 3, which the await
     * labels playing.
     */
    private fun play(uri: String, type: String = "NETWORK") {
        assertEquals(2, dart.call("play", mapOf("audio" to PlayerChannels.audioJson(uri, type))))
        dart.await("playing") { dart.hasEvent(2, 3) }
    }

    @Test
    fun playRemoteAudio() {
        play(dart.url("a.wav"))
        // wav(2) holds two seconds of samples, so the reported duration is 2000 ms.
        assertEquals(2000L, dart.call("getDuration"))
        assertTrue(dart.requests.contains("/a.wav"))
    }

    @Test
    fun playAsset() {
        // The engine's assets lie in the APK under assets/flutter_assets; this build packages none,
        // so the test hands the app's AssetManager one APK-shaped zip holding a single asset.
        val apk = File(dart.app.cacheDir, "flutter_assets.zip")
        // One zip entry at the path the engine's asset lookup expects, holding a two-second WAV.
        ZipOutputStream(apk.outputStream()).use { it.putNextEntry(ZipEntry("assets/flutter_assets/sounds/bell.wav")); it.write(PlayerChannels.wav(2)) }
        // addAssetPath is reached by reflection, and adds the zip to the app's AssetManager so
        // "sounds/bell.wav" resolves as an asset.
        AssetManager::class.java.getMethod("addAssetPath", String::class.java).invoke(dart.app.assets, apk.path)
        play("sounds/bell.wav", "ASSET")
        assertEquals(2000L, dart.call("getDuration"))
    }

    @Test
    fun playAllPlaysThePlaylist() {
        // The playlist mixes two local two-second files with a slow remote one at index 1.
        val audios = listOf(dart.localFile("one.wav", 2), dart.url("slow.wav"), dart.localFile("three.wav", 2))
            .joinToString(",") { PlayerChannels.audioJson(it) }
        dart.call("playAll", mapOf("playlist" to "{\"audios\":[$audios]}"))
        dart.await("playing") { dart.hasEvent(2, 3) }
        dart.call("seekIndex", mapOf("index" to 2))
        assertEquals(2, dart.call("getCurrentPlayingAudioIndex"))
        dart.call("previous")
        // previous from index 2 is seen as a type-3 event with value 1.
        dart.await("index 1") { dart.hasEvent(3, 1) }
    }

    @Test
    fun playAllStartsAtTheStartingIndex() {
        val audios = listOf(dart.url("slow1.wav"), dart.url("slow2.wav")).joinToString(",") { PlayerChannels.audioJson(it) }
        dart.call("playAll", mapOf("playlist" to "{\"audios\":[$audios],\"starting_index\":1}"))
        dart.await("playing") { dart.hasEvent(2, 3) }
        assertEquals(1, dart.call("getCurrentPlayingAudioIndex"))
    }

    @Test
    fun retryReplacesThePlaylistItem() {
        val audios = listOf(dart.url("slow1.wav"), dart.url("slow2.wav")).joinToString(",") { PlayerChannels.audioJson(it) }
        dart.call("playAll", mapOf("playlist" to "{\"audios\":[$audios]}"))
        dart.await("playing") { dart.hasEvent(2, 3) }
        dart.call("retry", mapOf("audio" to PlayerChannels.audioJson(dart.url("slow3.wav")), "index" to 0))
        dart.await("retried source") { dart.requests.contains("/slow3.wav") }
    }

    @Test
    fun seekPositionReportsSeekCompleted() {
        play(dart.url("slow.wav"))
        dart.call("seekPosition", mapOf("position" to 1000))
        // A seek to 1000 ms is answered with a type-6 event with value 1.
        dart.await("seek completed") { dart.hasEvent(6, 1) }
    }

    @Test
    fun fadeVolumeFadesThenRestoresTheStartVolume() {
        play(dart.url("slow.wav"))
        dart.call("fadeVolume", mapOf("fromVolume" to 1.0, "toVolume" to 0.0, "duration" to 0.5,
            "shouldResetVolumeAfterCompletion" to true))
        // With a 0.5 s fade from 1.0 to 0.0, the volume should pass below 0.5 before the type-5
        // completion event.
        dart.await("volume falling") { (dart.call("getVolume") as Float) < 0.5f }
        dart.await("fade completed") { dart.hasEvent(5, 1) }
        // shouldResetVolumeAfterCompletion puts the volume back to the fade's start of 1.0.
        assertEquals(1.0f, dart.call("getVolume"))
    }

    @Test
    fun releaseDropsThePlayer() {
        play(dart.url("slow.wav"))
        dart.call("release")
        // Checked without awaiting, so the type-2 event with value -1 must already be sent by the
        // time the release call returns; getDuration then answers -1.
        assertTrue(dart.hasEvent(2, -1))
        assertEquals(-1L, dart.call("getDuration"))
    }
}
