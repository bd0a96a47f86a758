/*
 * Drives the sound mixer plugin under Robolectric as Dart would, through the "soundMixer" channel
 * on a bare DartExecutor, then checks the player objects the plugin builds. Remote sounds come as
 * silent MP3 bytes from a loopback HTTP server that records each requested path. Local sounds are
 * written into the activity's cache directory. Reflection walks from the plugin through
 * soundMixerMethodHandler and mixerPlayer to read volumes and play state.
 */
package co.welvotro.insight_timer_prod_flutter.timer.timer.mixer

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.media3.exoplayer.ExoPlayer
import co.welvotro.insight_timer_prod_flutter.timer.timer.audiotracker.AudioTracker
import com.sun.net.httpserver.HttpServer
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SoundMixerTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val dart = DartExecutor()
    /**
     * The plugin registers its channel on the same executor that call() invokes methods on, so
     * replies come back without a real Flutter engine.
     */
    private val plugin = SoundMixerPlugin().apply { setUpChannel(activity, dart) }

    /** Silent MPEG-1 layer III frames (128 kbit/s, 44.1 kHz, mono). */
    private val mp3 = ByteArray(417 * 40).also { bytes ->
        for (frame in bytes.indices step 417) {
            bytes[frame] = 0xFF.toByte(); bytes[frame + 1] = 0xFB.toByte()
            bytes[frame + 2] = 0x90.toByte(); bytes[frame + 3] = 0xC4.toByte()
        }
    }
    private val requests = LinkedBlockingQueue<String>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            requests += exchange.requestURI.path
            exchange.sendResponseHeaders(200, mp3.size.toLong())
            exchange.responseBody.use { it.write(mp3) }
        }
        start()
    }

    @After
    fun tearDown() {
        plugin.dispose()
        server.stop(0)
    }

    private fun call(method: String, arguments: Any? = null): Any? {
        // Stays "no reply" if no Result method has run once the looper is idle, so a missing reply
        // fails an assertion as that string.
        var reply: Any? = "no reply"
        dart.invokeMethod("soundMixer", method, arguments, object : MethodChannel.Result {
            override fun success(result: Any?) { reply = result }
            override fun error(code: String, message: String?, details: Any?) { reply = "error $message" }
            override fun notImplemented() { reply = "notImplemented" }
        })
        shadowOf(Looper.getMainLooper()).idle()
        return reply
    }

    private fun remote(id: String, volume: Int) = mapOf(
        "sound_id" to id, "uri" to "http://127.0.0.1:${server.address.port}/$id.mp3", "is_local" to false, "volume" to volume,
    )

    private fun local(id: String, volume: Int) = mapOf(
        "sound_id" to id, "uri" to File(activity.cacheDir, "$id.mp3").apply { writeBytes(mp3) }.path,
        "is_local" to true, "volume" to volume,
    )

    /**
     * getDeclaredField sees only the owner's own class, and owner!! throws on a null link, so a
     * chain of these returns null only when its last field is null.
     */
    private fun field(owner: Any?, name: String): Any? =
        owner!!.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner)

    /**
     * After stop, this returning null means mixerPlayer is still set but its player field is
     * cleared.
     */
    private fun exoPlayer() = field(field(field(plugin, "soundMixerMethodHandler"), "mixerPlayer"), "player") as ExoPlayer?

    @Test
    fun oneRemoteSoundStreamsThroughExoPlayerAndFollowsTheControls() {
        assertEquals(true, call("play", mapOf("sounds" to listOf(remote("rain", 90)), "duration_in_seconds" to 60)))
        assertEquals("/rain.mp3", requests.poll(10, TimeUnit.SECONDS))
        val player = exoPlayer()!!
        // The volume is not the percentage over 100: 90 gives about 0.5, 50 gives about 0.15 and
        // 100 gives exactly 1.
        assertEquals(0.5f, player.volume, 0.01f)
        assertTrue(player.playWhenReady)

        assertEquals(true, call("update_volume", remote("rain", 50)))
        assertEquals(0.15f, player.volume, 0.01f)
        call("update_volume", remote("rain", 100))
        assertEquals(1f, player.volume, 0f)
        call("pause")
        assertEquals(false, player.playWhenReady)
        call("resume")
        assertEquals(true, player.playWhenReady)
        assertEquals(true, call("stop"))
        assertNull(exoPlayer())
    }

    @Test
    fun severalSoundsGetOneAudioTrackerEachWithItsVolume() {
        // Mixing local and remote sounds makes mixerPlayer a MultipleSoundPlayer, whose
        // audioTrackers are keyed by sound_id.
        val mix = listOf(local("rain", 20), local("ocean", 40), remote("wind", 60))
        assertEquals(true, call("play", mapOf("sounds" to mix, "duration_in_seconds" to 600)))
        val player = field(field(plugin, "soundMixerMethodHandler"), "mixerPlayer") as MultipleSoundPlayer
        @Suppress("UNCHECKED_CAST")
        val trackers = field(player, "audioTrackers") as Map<String, AudioTracker>
        // Trackers keep the raw percentages as doubles, so 20 stays 20.0, unlike the scaled
        // ExoPlayer volume.
        assertEquals(mapOf("rain" to 20.0, "ocean" to 40.0, "wind" to 60.0), trackers.mapValues { it.value.volume })

        assertEquals(true, call("update_volume", remote("wind", 80)))
        // Only the tracker named by sound_id changes, so ocean keeps 40.0.
        assertEquals(80.0, trackers.getValue("wind").volume, 0.0)
        assertEquals(40.0, trackers.getValue("ocean").volume, 0.0)
    }

    @Test
    fun emptyMixIsAcceptedAndPlaysNothing() {
        assertEquals(true, call("play", mapOf("sounds" to emptyList<Any>())))
        // Play with no sounds and no duration still replies true but leaves mixerPlayer null.
        assertNull(field(field(plugin, "soundMixerMethodHandler"), "mixerPlayer"))
    }
}
