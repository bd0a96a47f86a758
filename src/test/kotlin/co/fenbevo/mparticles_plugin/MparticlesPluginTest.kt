/*
 * Calls the mParticle plugin over its method channel on a real FlutterEngine, as Dart would, while
 * the JVM's proxy sends any network traffic to a closed local port. Log before Initialisation
 * replies null and leaves no SDK instance. Initialisation without a secret replies with an error
 * string. Once initialised, Log writes a tracking line under the Logger2 tag, and an event type of
 * "navigation" replies "error error".
 */
package co.fenbevo.mparticles_plugin

import co.welvotro.timer2.channels.Reply
import com.mparticle.MParticle
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugins.GeneratedPluginRegistrant
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MparticlesPluginTest {
  private val app = RuntimeEnvironment.getApplication()
  /**
   * Registering the generated plugins gives the channel its handler. The dart executor then sends
   * calls as if from Dart.
   */
  private val dart = FlutterEngine(app).also { GeneratedPluginRegistrant.registerWith(it) }.dartExecutor
  private val proxy = listOf("http", "https").flatMap { listOf("$it.proxyHost" to "127.0.0.1", "$it.proxyPort" to "9") }
  /**
   * Captured at construction, before offline() runs, so it holds the original values, null where a
   * property was unset.
   */
  private val saved = proxy.associate { (key, _) -> key to System.getProperty(key) }

  // mParticle's servers are not reachable: while this test runs, its requests go to a closed port
  // on this machine. The SDK is stopped before the JVM's proxy settings are put back.
  @Before
  fun offline() = proxy.forEach { (key, value) -> System.setProperty(key, value) }

  @After
  fun restore() {
    MParticle.reset(app)
    // A null is cleared rather than set back, because System.setProperty rejects a null value.
    saved.forEach { (key, value) -> if (value == null) System.clearProperty(key) else System.setProperty(key, value) }
  }

  /**
   * The Reply is the call's callback, and awaiting it gives the plugin's answer.
   */
  private fun call(method: String, arguments: Map<String, Any>) =
    Reply().also { dart.invokeMethod("plugins.fenbevo.co/mparticles_plugin/channel", method, arguments, it) }.await()

  private val event = mapOf("eventDescription" to "Timer started", "eventType" to "Navigation", "eventInfo" to """{"screen":"timer"}""")

  @Test
  fun initialisation_startsMParticle_andLogTracksEvents() {
    assertEquals(null, call("Log", event))
    assertNull(MParticle.getInstance())
    assertEquals("error mparticle key or secret is null", call("Initialisation", mapOf("mparticleKey" to "key")))

    assertEquals(null, call("Initialisation", mapOf("mparticleKey" to "key", "mparticleSecret" to "secret")))
    assertNotNull(MParticle.getInstance())
    assertEquals(null, call("Log", event))
    // The info JSON appears in the log line as a map, {screen=timer}.
    assertTrue(ShadowLog.getLogsForTag("Logger2").any {
      it.msg == "tracking mParticle event ===> name:[Timer started] type:[Navigation] category:[null] info:[{screen=timer}]"
    })
    // This event differs from the accepted one only by the case of "navigation", and the call
    // replies with an error string.
    assertEquals("error error", call("Log", event + ("eventType" to "navigation")))
  }
}
