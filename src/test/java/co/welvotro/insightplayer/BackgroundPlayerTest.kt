package co.welvotro.insightplayer

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BackgroundPlayerTest {
    private val dart = PlayerChannels("plugins.fenbevo.co/insight_player_background")

    @After
    fun tearDown() = dart.close()

    @Test
    fun playRemoteAudio() {
        assertEquals(2, dart.call("play", mapOf("audio" to PlayerChannels.audioJson(dart.url("a.wav")))))
        dart.await("playing") { dart.hasEvent(2, 3) }
        assertEquals(2000L, dart.call("getDuration"))
        assertTrue(dart.requests.contains("/a.wav"))
    }
}
