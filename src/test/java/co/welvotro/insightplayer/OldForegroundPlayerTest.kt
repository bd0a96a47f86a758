/*
 * Runs the older ForegroundAudioPlayer service on a two-second local WAV, bound and started
 * through an Intent carrying a PlayerMeta. A state callback is registered on the bound service
 * before the start command, so every state it reports lands in states. The main looper is then
 * advanced in step with real time until playback completes. The test checks the reported states,
 * duration and position, and that release reports RELEASED.
 */
package co.welvotro.insightplayer

import android.content.Intent
import android.os.Looper
import co.welvotro.insightplayer.models.Audio
import co.welvotro.insightplayer.models.AudioMeta
import co.welvotro.insightplayer.models.PlayerMeta
import co.welvotro.insightplayer.players.ForegroundAudioPlayer
import co.welvotro.insightplayer.utils.PlayerState
import java.io.File
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import player.PlayerStateCallback

/** The older ExoPlayer 2 player service, bound and started with a PlayerMeta as its callers do. */
@RunWith(RobolectricTestRunner::class)
class OldForegroundPlayerTest {
    /**
     * Every state the callback reports is appended in order, and the list is printed if a wait
     * times out.
     */
    private val states = CopyOnWriteArrayList<PlayerState>()

    private fun await(what: String, condition: () -> Boolean) {
        // 1000 rounds of 10 ms give up after about 10 seconds.
        repeat(1000) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what; states: $states")
    }

    @Test
    fun playsALocalFileAndReportsStateAndPosition() {
        val app = RuntimeEnvironment.getApplication()
        val file = File(app.filesDir, "old.wav").apply { writeBytes(PlayerChannels.wav(2)) }
        val audio = Audio(uri = file.absolutePath, fallbackUrl = null, audioMeta = AudioMeta("Track", "Artist", "Album", null))
        val intent = Intent(app, ForegroundAudioPlayer::class.java).putExtra("extra_player_meta", PlayerMeta(audio = audio))
        val service = Robolectric.buildService(ForegroundAudioPlayer::class.java, intent).create()
        val player = (service.get().onBind(intent) as ForegroundAudioPlayer.LocalBinder).getService()
        // Registered before startCommand so the first PLAYING state is not missed.
        player.setPlayerStateCallback(object : PlayerStateCallback {
            override fun onStateChanged(state: PlayerState) { states.add(state) }
            override fun onDurationChanged(duration: Long) {}
            override fun onPositionChanged(position: Long) {}
            override fun onIndexChanged(index: Int) {}
        })
        service.startCommand(0, 1)
        // Under Robolectric the audio sink takes the samples at once, so playback runs straight to its end.
        await("completed") { states.contains(PlayerState.COMPLETED) }
        // BUFFERING is left out, so only PLAYING followed by COMPLETED is checked.
        assertEquals(listOf(PlayerState.PLAYING, PlayerState.COMPLETED), states.filter { it != PlayerState.BUFFERING })
        assertEquals(2000L, player.getDuration())
        // At completion the position equals the full 2000 ms duration.
        assertEquals(2000L, player.getCurrentPosition())
        player.release()
        assertEquals(PlayerState.RELEASED, states.last())
    }
}
