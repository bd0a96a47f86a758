package co.fenbevo.mparticles_plugin

import co.welvotro.timer2.channels.Reply
import com.mparticle.MParticle
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugins.GeneratedPluginRegistrant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MparticlesPluginTest {
  private val dart = FlutterEngine(RuntimeEnvironment.getApplication()).also { GeneratedPluginRegistrant.registerWith(it) }.dartExecutor

  private fun call(method: String, arguments: Map<String, Any>) =
    Reply().also { dart.invokeMethod("plugins.fenbevo.co/mparticles_plugin/channel", method, arguments, it) }

  private val event = mapOf("eventDescription" to "Timer started", "eventType" to "Navigation", "eventInfo" to """{"screen":"timer"}""")

  @Test
  fun initialisation_startsMParticle_andLogTracksEvents() {
    // mParticle's servers are not reachable: its requests go to a closed port on this machine.
    for (scheme in listOf("http", "https")) {
      System.setProperty("$scheme.proxyHost", "127.0.0.1")
      System.setProperty("$scheme.proxyPort", "9")
    }
    call("Log", event)
    assertNull(MParticle.getInstance())
    assertEquals("error mparticle key or secret is null", call("Initialisation", mapOf("mparticleKey" to "key")).await())

    call("Initialisation", mapOf("mparticleKey" to "key", "mparticleSecret" to "secret"))
    assertNotNull(MParticle.getInstance())
    call("Log", event)
    assertTrue(ShadowLog.getLogsForTag("Logger2").any {
      it.msg == "tracking mParticle event ===> name:[Timer started] type:[Navigation] category:[null] info:[{screen=timer}]"
    })
    assertEquals("error error", call("Log", event + ("eventType" to "navigation")).await())
  }
}
