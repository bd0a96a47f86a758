package co.welvotro.insightplayer

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ForegroundPlayerTest {
    private val dart = PlayerChannels("plugins.fenbevo.co/insight_player")

    @Before
    fun setUp() {
        dart.session
    }

    @After
    fun tearDown() = dart.close()

    private fun play(uri: String) {
        assertEquals(2, dart.call("play", mapOf("audio" to PlayerChannels.audioJson(uri))))
        dart.await("playing") { dart.hasEvent(2, 3) }
    }

    @Test
    fun playRemoteAudio() {
        play(dart.url("a.wav"))
        dart.await("duration and position") { dart.hasEvent(0, 2000L) && dart.events.any { it["event_type"] == 1 } }
        assertEquals(2000L, dart.call("getDuration"))
    }
}
