/*
 * Drives SleepMixerPlugin's "sleepMixer" method channel through a DartExecutor, recording only the
 * playback_state_changed states it sends back. Each call idles the main looper, so replies and
 * posted work have settled by the time the test asserts. Robolectric does not run started
 * services, so runService builds SleepMixerForegroundService with the last start intent and reads
 * its foreground notification. Tests cover the playback state, the notification text and actions,
 * noisy and focus handling, and per-sound volumes.
 */
package co.welvotro.insight_timer_prod_flutter.timer.timer.mixer

import android.app.Application
import android.app.Notification
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ServiceInfo
import android.media.AudioManager
import android.os.Looper
import co.welvotro.insight_timer_prod_flutter.timer.timer.audiotracker.AudioTracker
import androidx.fragment.app.FragmentActivity
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SleepMixerTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val app = activity.application as Application
    private val dart = DartExecutor()
    private val plugin = SleepMixerPlugin()
    /**
     * Holds only playback_state values, in the order they were sent.
     */
    private val statesSentToDart = mutableListOf<Any?>()

    @Before
    fun setUp() {
        dart.setDartSide { channel, call, _ ->
            if (channel == "sleepMixer" && call.method == "playback_state_changed") {
                statesSentToDart += call.argument<String>("playback_state")
            }
        }
        plugin.setUpChannel(activity, dart)
    }

    @After
    fun tearDown() = plugin.dispose()

    /**
     * A reply not given during invokeMethod and the idle that follows leaves "no reply".
     */
    private fun call(method: String, arguments: Any? = null): Any? {
        var reply: Any? = "no reply"
        dart.invokeMethod("sleepMixer", method, arguments, object : MethodChannel.Result {
            override fun success(result: Any?) { reply = result }
            override fun error(code: String, message: String?, details: Any?) { reply = "error $message" }
            override fun notImplemented() { reply = "notImplemented" }
        })
        shadowOf(Looper.getMainLooper()).idle()
        return reply
    }

    /**
     * Writes a 64-byte file for the sound and returns the map the plugin reads; the volume
     * defaults to 60.
     */
    private fun sound(id: String, volume: Int = 60): Map<String, Any?> {
        val file = File(activity.cacheDir, "$id.mp3").apply { writeBytes(ByteArray(64)) }
        return mapOf("sound_id" to id, "sound_name" to id, "uri" to file.path, "is_local" to true, "volume" to volume)
    }

    private fun mix(vararg ids: String) = mapOf("sounds" to ids.map { sound(it) }, "duration_in_seconds" to 600)

    /**
     * getDeclaredField looks only at the object's own class, so renaming the field makes this
     * throw NoSuchFieldException.
     */
    private fun field(owner: Any?, name: String): Any? =
        owner!!.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner)

    /** Runs the service with the intent the app last sent it and returns its notification. */
    private fun runService(): Notification {
        // Drains the started-service queue and keeps only the newest intent, so earlier starts are
        // ignored.
        var intent = shadowOf(app).nextStartedService
        while (shadowOf(app).peekNextStartedService() != null) intent = shadowOf(app).nextStartedService
        val controller = Robolectric.buildService(SleepMixerForegroundService::class.java, intent).create()
        controller.startCommand(0, 1)
        return shadowOf(controller.get()).lastForegroundNotification
    }

    @Test
    fun playRunsTheMixInAForegroundServiceAndTellsDart() {
        // play answers true, and Dart sees exactly one state change, "playing".
        assertEquals(true, call("play", mix("rain", "ocean")))
        assertEquals("playing", call("get_playback_state"))
        assertEquals(listOf("playing"), statesSentToDart)

        val service = ComponentName(app, SleepMixerForegroundService::class.java)
        // The manifest must declare the service with the media playback foreground type.
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK, app.packageManager.getServiceInfo(service, 0).foregroundServiceType)
        val notification = runService()
        assertEquals("Sleep Mix", notification.extras.getString(Notification.EXTRA_TITLE))
        // The notification text counts the sounds in the mix: two here.
        assertEquals("2 sounds", notification.extras.getString(Notification.EXTRA_TEXT))
        assertEquals("Pause", notification.actions[0].title)
    }

    @Test
    fun pauseResumeAndStopChangeTheStateDartSees() {
        call("play", mix("rain"))
        // pause answers true, while resume answers with the new state text.
        assertEquals(true, call("pause"))
        assertEquals("playing", call("resume"))
        assertEquals(true, call("stop"))
        assertEquals("stopped", call("get_playback_state"))
        assertEquals(listOf("playing", "paused", "playing", "stopped"), statesSentToDart)
        // stop must stop the foreground service.
        assertEquals(SleepMixerForegroundService::class.java.name, shadowOf(app).nextStoppedService.component?.className)
    }

    @Test
    fun addingTheFirstSoundStartsAMixAndRemovingTheLastStopsIt() {
        // Adding a sound with nothing playing starts a mix. Removing one of two keeps it playing;
        // removing the last one stops it.
        assertEquals(true, call("add_sound", sound("rain")))
        assertEquals(true, call("add_sound", sound("ocean")))
        assertEquals("playing", call("get_playback_state"))
        call("remove_sound", mapOf("sound_id" to "rain"))
        assertEquals("playing", call("get_playback_state"))
        assertEquals(true, call("remove_sound", mapOf("sound_id" to "ocean")))
        assertEquals("stopped", call("get_playback_state"))
    }

    @Test
    fun titleAndDisplayedSoundsReachTheNotification() {
        call("play", mix("rain"))
        // The title is trimmed, so "  Night rain " shows as "Night rain".
        assertEquals(true, call("update_mix_title", mapOf("mix_title" to "  Night rain ")))
        assertEquals(true, call("update_mix_sounds", mix("rain", "ocean", "wind")))
        val notification = runService()
        assertEquals("Night rain", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("3 sounds", notification.extras.getString(Notification.EXTRA_TEXT))
    }

    @Test
    fun notificationActionTogglesPlayback() {
        call("play", mix("rain"))
        val notification = runService()
        // Sending the first action's PendingIntent starts the service again with a toggle.
        // runService delivers that intent, which pauses playback.
        notification.actions[0].actionIntent.send()
        runService()
        assertEquals("paused", call("get_playback_state"))
    }

    @Test
    fun headphonesUnpluggedPausesTheMix() {
        call("play", mix("rain"))
        // Unplugging headphones sends this broadcast, and it must pause the mix.
        app.sendBroadcast(Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("paused", call("get_playback_state"))
    }

    @Test
    fun focusGainResumesOnlyAMixPausedByATransientLoss() {
        call("play", mix("rain"))
        val audioManager = app.getSystemService(AudioManager::class.java)
        val listener = shadowOf(audioManager).lastAudioFocusRequest.listener
        // A transient loss pauses playback and a later gain resumes it. After a pause by the user,
        // a gain leaves the mix paused.
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("paused", call("get_playback_state"))
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("playing", call("get_playback_state"))

        call("pause")
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("paused", call("get_playback_state"))
    }

    @Test
    fun volumeReachesTheSoundsTracker() {
        call("play", mix("rain", "ocean"))
        assertEquals(true, call("update_volume", sound("ocean", volume = 25)))
        // Reads the coordinator's player and its trackers keyed by sound id. Only ocean drops to
        // 25; rain keeps its default of 60.
        val player = field(SleepMixerPlaybackCoordinator, "mixerPlayer")
        @Suppress("UNCHECKED_CAST")
        val trackers = field(player, "audioTrackers") as Map<String, AudioTracker>
        assertEquals(mapOf("rain" to 60.0, "ocean" to 25.0), trackers.mapValues { it.value.volume })
    }

    @Test
    fun mixWaitsPausedUntilDelayedFocusIsGranted() {
        val audioManager = shadowOf(app.getSystemService(AudioManager::class.java))
        // A delayed grant keeps the mix paused until the focus listener receives a gain.
        audioManager.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_DELAYED)
        call("play", mix("rain"))
        assertEquals("paused", call("get_playback_state"))
        audioManager.lastAudioFocusRequest.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("playing", call("get_playback_state"))
    }

    @Test
    fun unknownMethodIsNotImplemented() {
        assertEquals("notImplemented", call("shuffle"))
        // An unknown method also starts no service.
        assertNull(shadowOf(app).peekNextStartedService())
    }
}
