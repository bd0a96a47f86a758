/*
 * Drives the "timer" method channel of FenbeVoPlayerPlugin through a DartExecutor. The Dart side
 * of that executor records each outgoing call as "channel method arguments" text. Events on the
 * "fenbeVoPlayerService/stream" channel are collected as event_type/value maps. Rx computation
 * work runs on a TestScheduler, so it fires only on triggerActions; io work runs inline.
 * Main-looper time is advanced with idleFor. Preset tests start and bind TimerMediaSessionService
 * by hand, because Robolectric does not run services on its own. Bell sounds finish on tracker
 * threads, so those checks poll.
 */
package co.welvotro.insight_timer_prod_flutter.timer

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Looper
import android.os.Vibrator
import android.telephony.TelephonyManager
import androidx.fragment.app.FragmentActivity
import androidx.media3.session.MediaSessionService
import co.welvotro.insight_timer_prod_flutter.timer.player.TimerMediaSessionService
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.schedulers.TestScheduler
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class TimerChannelTest {
    /**
     * JUnit makes a new test instance for each test, so every test gets its own activity,
     * executor, plugin and lists.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val dart = DartExecutor()
    private val plugin = FenbeVoPlayerPlugin()
    private val dartCalls = mutableListOf<String>()
    /**
     * The cast makes any non-map event fail the test with a ClassCastException.
     */
    private val events = mutableListOf<Map<*, *>>()
    private val computation = TestScheduler()

    private val sink = object : EventChannel.EventSink {
        override fun success(event: Any?) { events.add(event as Map<*, *>) }
        override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {}
        override fun endOfStream() {}
    }

    @Before
    fun setUp() {
        // Both handlers are installed before setUpChannel, so the Rx chains the plugin builds use
        // them. Trampoline runs io work inline on the calling thread.
        RxJavaPlugins.setComputationSchedulerHandler { computation }
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        dart.setDartSide { channel, call, _ -> dartCalls.add("$channel ${call.method} ${call.arguments}") }
        plugin.setUpChannel(activity, dart)
        // Listening happens after setUpChannel, when the stream's handler exists.
        dart.listen("fenbeVoPlayerService/stream", null, sink)
    }

    @After
    fun tearDown() {
        plugin.dispose()
        // Resetting keeps the replaced schedulers from leaking into other test classes.
        RxJavaPlugins.reset()
    }

    /**
     * Returns whatever the handler answered while invokeMethod was running. A reply sent later is
     * missed, and the result stays "no reply".
     */
    private fun call(method: String, args: Any? = null, on: DartExecutor = dart): Any? {
        var reply: Any? = "no reply"
        on.invokeMethod("timer", method, args, object : MethodChannel.Result {
            override fun success(result: Any?) { reply = result }
            override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) { reply = "error $errorMessage" }
            override fun notImplemented() { reply = "notImplemented" }
        })
        return reply
    }

    /**
     * idleFor moves the main looper's clock forward and runs every message due by then; with 0 it
     * runs only the messages already due.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** Waits for the trackers' own threads while the main looper runs. */
    private fun awaitDartCall(text: String) {
        // Polls for up to 30 seconds. Each round idles the main looper, so work the tracker
        // threads hand to it can reach Dart, then sleeps 10 ms. On timeout, the failure message
        // lists every recorded call.
        val end = System.currentTimeMillis() + 30000
        while (dartCalls.none { it.contains(text) } && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(10)
        }
        assertTrue("$text in $dartCalls", dartCalls.any { it.contains(text) })
    }

    /**
     * The file holds 5000 zero bytes; it only gives the calls a real path in the cache directory.
     */
    private fun file(name: String) = File(activity.cacheDir, name).apply { writeBytes(ByteArray(5000)) }

    private fun event(type: Int, value: Any?) = mapOf("event_type" to type, "value" to value)

    /** Plays the preset as Dart does, with the session service started and bound as Android would. */
    private fun playPreset(preset: String): TimerMediaSessionService {
        // Registering this instance's binder for the component makes the plugin's bindService
        // receive this very service.
        val service = Robolectric.buildService(TimerMediaSessionService::class.java).create().get()
        val app = activity.application
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, TimerMediaSessionService::class.java),
            service.onBind(Intent(MediaSessionService.SERVICE_INTERFACE))
        )
        // The plugin should start the service. The test takes that start intent and delivers it to
        // onStartCommand itself.
        call("playPreset", mapOf("preset" to preset, "bell_strike_interval" to 3.0, "session_id" to "s1"))
        val started = shadowOf(app).nextStartedService
        assertEquals(TimerMediaSessionService::class.java.name, started.component!!.className)
        service.onStartCommand(started, 0, 1)
        idle()
        return service
    }

    /**
     * A 180-second preset with interval bells at 60 and 120 s. Each test replaces the AMBIENT text
     * with a file path or with an empty string.
     */
    private val preset = """{"name":"Morning","meditation_type":"Meditation","execution_duration":180,
        "starting_bell":{"music_id":"gong","repeat_times":1},
        "interval_bell":{"volume_in_percent":80,"bells":[
          {"music_id":"basu","bell_name":"Bell A","start_time":60},
          {"music_id":"ombu","bell_name":"Bell B","start_time":120}]},
        "ambient":{"music_id":"ocean_wave","sound_path":"AMBIENT","volume_in_percent":50},
        "ending_bell":{"music_id":"kangse","repeat_times":1}}"""

    @Test
    fun playPresetRunsBellsAmbientSoundCountdownAndExtraTime() {
        val ambient = file("rain.mp3")
        val service = playPreset(preset.replace("AMBIENT", ambient.path))

        // Right after the start, type 0 carries 180, the execution_duration, and type 2 carries
        // "3".
        assertTrue(events.containsAll(listOf(event(0, 180), event(2, "3"))))
        // Exactly one media session exists; its player holds the ambient item, and ambient volume
        // 50 percent shows as 0.5f.
        val player = service.sessions.single().player
        assertEquals("ocean_wave", player.currentMediaItem!!.mediaId)
        assertEquals(0.5f, player.volume)

        // The starting bell name is emitted only after the TestScheduler runs its due actions and
        // the looper is idled.
        computation.triggerActions()
        idle()
        assertTrue(events.contains(event(3, "gong")))

        // Trace: after 60 s, type 0 is 120, Bell A rings and type 2 drops to "2". After 60 s more,
        // Bell B rings and the count is "1". At 180 s, type 0 is 0 and type 1 is -1. Two seconds
        // past the end, type 4 carries "2".
        idle(60)
        assertTrue(events.containsAll(listOf(event(0, 120), event(3, "Bell A"), event(2, "2"))))
        idle(60)
        assertTrue(events.containsAll(listOf(event(3, "Bell B"), event(2, "1"))))
        idle(60)
        assertTrue(events.containsAll(listOf(event(0, 0), event(1, -1))))
        idle(2)
        assertTrue(events.contains(event(4, "2")))
    }

    @Test
    fun pauseResumeAndFinishPreset() {
        playPreset(preset.replace("AMBIENT", ""))
        idle(10)
        // The pause comes at 10 s; 30 paused seconds produce no type-0 event. Five seconds after
        // resume, type 0 reads 165 = 180 - 10 - 5, so the paused time was not counted.
        call("pausePreset")
        events.clear()
        idle(30)
        assertTrue(events.none { it["event_type"] == 0 })
        call("resumePreset")
        idle(5)
        assertTrue(events.contains(event(0, 165)))
        call("finish")
        idle()
        // finish reports type 1 with value 2.
        assertTrue(events.contains(event(1, 2)))
    }

    @Test
    fun bellSoundsCallBackToDartWhenTheyEnd() {
        // A file goes through the native MP3 decoder, which fails here; a bell id names a bundled asset.
        call("starting_bell_sound", mapOf("sound_path" to file("bell.mp3").path, "volume" to 60))
        // Completion arrives from a tracker thread, so it is awaited by polling, not asserted
        // directly.
        awaitDartCall("timer starting_bell_complete true")
        call("interval_bell_sound", mapOf("sound_path" to "gong"))
        awaitDartCall("timer interval_bell_complete true")
        // Only the last strike of a sequence reports completion.
        call("ending_bell_sound", mapOf("sound_path" to "gong", "bell_count" to 2, "bell_strike_interval" to 3.0))
        // The short sleep lets the tracker thread ring the first of two strikes. No completion may
        // appear before idle(3) moves past the 3-second strike interval.
        Thread.sleep(200)
        idle()
        assertTrue(dartCalls.none { it.contains("ending_bell_complete") })
        idle(3)
        awaitDartCall("timer ending_bell_complete true")
    }

    @Test
    fun playSoundAndStoppedBellSequences() {
        call("playSound", mapOf("sound_path" to "gong"))
        // playSound reports its end under the ending_bell_complete name.
        awaitDartCall("timer ending_bell_complete true")
        dartCalls.clear()
        // Each sequence is stopped right after it starts. After the strike interval and a wait,
        // nothing at all reached Dart, so a stopped sound sends no completion.
        call("starting_bell_sound", mapOf("sound_path" to "gong", "bell_count" to 2))
        call("stop_starting_bell")
        call("playSound", mapOf("sound_path" to "gong", "bell_ring_count" to 2))
        call("stopSound")
        idle(3)
        Thread.sleep(200)
        idle()
        assertTrue(dartCalls.toString(), dartCalls.isEmpty())
    }

    @Test
    fun stopPresetEndsTheSession() {
        playPreset(preset.replace("AMBIENT", ""))
        call("stopPreset")
        // stopPreset must stop the session service. The 60 silent seconds after it show the
        // countdown stopped too.
        val stopped = shadowOf(activity.application).nextStoppedService
        assertEquals(TimerMediaSessionService::class.java.name, stopped.component!!.className)
        events.clear()
        idle(60)
        assertTrue(events.isEmpty())
    }

    @Test
    fun ambientSoundPlaysAtTheVolumesGainAndReportsItsEnd() {
        // Every media file reports a 1000 ms duration, so the ambient player completes within
        // idle(1). The create listener records each player's shadow, so the newest one is last.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        val players = mutableListOf<ShadowMediaPlayer>()
        ShadowMediaPlayer.setCreateListener { _, shadow -> players.add(shadow) }
        val ambient = file("rain.mp3").path
        call("ambient_sound", mapOf("music_id" to "ocean_wave", "volume" to 90, "sound_path" to ambient))
        val player = players.last()
        // A volume of 90 gives 0.5 and 100 gives 1.0, so the percent is not applied linearly. The
        // update call also accepts the volume as text.
        assertEquals(0.5f, player.leftVolume, 0.001f)
        call("update_ambient_volume", mapOf("volume" to "100"))
        assertEquals(1.0f, player.leftVolume, 0.001f)
        idle(1)
        assertTrue(dartCalls.contains("timer ambient_complete true"))

        call("ambient_sound", mapOf("music_id" to "ocean_wave", "volume" to 100, "sound_path" to ambient))
        val second = players.last()
        assertEquals(1.0f, second.leftVolume, 0.001f)
        call("stop_ambient")
        // stop_ambient must release the player, leaving it in the END state.
        assertEquals(ShadowMediaPlayer.State.END, second.state)
    }

    @Test
    fun mediaVolumeIsSetAndReadAsPercent() {
        val audioManager = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        call("setMediaVolume", mapOf("volumePercent" to 50.0))
        // The volume is set to half the maximum, rounded, and read back as 100 times that level
        // divided by max, using integer division. With a max of 15, level 8 is set and 800 / 15 =
        // 53 is returned.
        assertEquals(Math.round(max / 2.0).toInt(), audioManager.getStreamVolume(AudioManager.STREAM_MUSIC))
        assertEquals(100 * Math.round(max / 2.0).toInt() / max, call("getMediaSoundPercent"))
    }

    @Test
    fun vibratePlatformVersionAndUnknownMethods() {
        call("vibrateDevice")
        // One vibrateDevice call vibrates for 500 ms.
        assertEquals(500L, shadowOf(activity.getSystemService(Vibrator::class.java)).milliseconds)
        assertEquals("Android 15", call("getPlatformVersion"))
        assertEquals("notImplemented", call("noSuchMethod"))
    }

    @Test
    fun aSecondSetUpOnANewEngineAnswersTimerCallsThere() {
        val again = DartExecutor()
        // A second setUpChannel on another executor must answer calls made through that new
        // executor.
        plugin.setUpChannel(Robolectric.buildActivity(FragmentActivity::class.java).setup().get(), again)
        assertEquals("Android 15", call("getPlatformVersion", on = again))
    }

    @Test
    fun fetchPresetFromServiceResendsTheRunningSessionsValues() {
        val app = activity.application
        // With no running service reported, isServiceRunning is false and fetchPresetFromService
        // starts nothing.
        assertEquals(false, call("isServiceRunning"))
        call("fetchPresetFromService")
        assertEquals(null, shadowOf(app).nextStartedService)

        val session = playPreset(preset.replace("AMBIENT", ""))
        idle(10)
        // The shadow ActivityManager is told this component is running, which is what
        // isServiceRunning checks.
        val running = ActivityManager.RunningServiceInfo().apply {
            service = ComponentName(app, TimerMediaSessionService::class.java)
        }
        shadowOf(activity.getSystemService(ActivityManager::class.java)).setServices(listOf(running))
        assertEquals(true, call("isServiceRunning"))
        events.clear()
        call("fetchPresetFromService")
        idle()
        // Ten seconds into the 180-second preset, the fetch resends 170 and "3".
        assertTrue(events.toString(), events.containsAll(listOf(event(0, 170), event(2, "3"))))
        // Skips the queued start intents until the one with action preset_action, then delivers it
        // to the session service.
        val intent = generateSequence { shadowOf(app).nextStartedService }.first { it.action == "preset_action" }
        session.onStartCommand(intent, 0, 2)
    }

    @Test
    fun callStateStreamSendsPhoneCallStates() {
        val received = mutableListOf<Any?>()
        // The permission is granted so the plugin may listen to call state.
        shadowOf(activity.application).grantPermissions(android.Manifest.permission.READ_PHONE_STATE)
        dart.listen("fenbeVoCallState", null, object : EventChannel.EventSink {
            override fun success(event: Any?) { received.add(event) }
            override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {}
            override fun endOfStream() {}
        })
        val telephony = shadowOf(activity.getSystemService(TelephonyManager::class.java))
        telephony.setCallState(TelephonyManager.CALL_STATE_RINGING)
        // After cancel, the IDLE change must not arrive, so the last state received stays RINGING.
        dart.cancel("fenbeVoCallState", null)
        telephony.setCallState(TelephonyManager.CALL_STATE_IDLE)
        assertEquals(TelephonyManager.CALL_STATE_RINGING, received.last())
    }

    @Test
    fun warmUpThenEndlessSessionRepeatsAnEndlessIntervalBell() {
        // An execution_duration of -1 with a 5 s preparation first shows "Warm Up", type 0 at 5,
        // and an "∞" count. In this mode type 0 counts up: it is 60 when the bell first rings and
        // 90 thirty seconds later, at the repeat_interval.
        playPreset("""{"execution_duration":-1,"preparation_duration":5,
            "starting_bell":{"music_id":"no_sound"},"ending_bell":{"music_id":"no_sound"},
            "interval_bell":{"bells":[{"music_id":"gong","bell_name":"Chime","start_time":60,
              "needs_repeat":true,"repeat_interval":30,"repeat_bell_count":-1}]}}""")
        assertTrue(events.containsAll(listOf(event(3, "Warm Up"), event(0, 5), event(2, "∞"))))
        idle(5 + 60)
        assertTrue(events.containsAll(listOf(event(0, 60), event(3, "Chime"))))
        events.clear()
        idle(30)
        assertTrue(events.containsAll(listOf(event(0, 90), event(3, "Chime"), event(2, "∞"))))
    }

    @Test
    fun beforeEndBellRepeatsUntilTheEnd() {
        // For a before_end bell, start_time 60 counts back from the 300 s end, so the bell first
        // rings at 240 s. It repeats every 20 s, so the count runs "3" at start, "2" at 240 s, and
        // "0" at 280 s.
        playPreset("""{"execution_duration":300,"ending_bell":{"music_id":"no_sound"},
            "interval_bell":{"bells":[{"music_id":"gong","bell_name":"Closing","start_time":60,
              "bell_configuration_type":"before_end","needs_repeat":true,"repeat_interval":20,
              "repeat_bell_count":-1}]}}""")
        assertTrue(events.contains(event(2, "3")))
        idle(240)
        assertTrue(events.containsAll(listOf(event(3, "Closing"), event(2, "2"))))
        idle(40)
        assertTrue(events.contains(event(2, "0")))
    }
}
