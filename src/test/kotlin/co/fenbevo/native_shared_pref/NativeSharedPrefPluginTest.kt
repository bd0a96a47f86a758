/*
 * Uses a Flutter engine with the generated plugins registered to call the shared-preference
 * plugin's method channel for each value type. It then clears everything and checks the defaults
 * that come back. The other tests listen on its event channel and expect one key-to-value map per
 * put, in call order. They cover listening before any call and after a get, and a put without a
 * key.
 */
package co.fenbevo.native_shared_pref

import android.os.Looper
import co.welvotro.timer2.channels.Reply
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import io.flutter.plugins.GeneratedPluginRegistrant
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NativeSharedPrefPluginTest {
  private val dart = FlutterEngine(RuntimeEnvironment.getApplication()).also { GeneratedPluginRegistrant.registerWith(it) }.dartExecutor

  private fun call(method: String, arguments: Map<String, Any?>) =
    Reply().also { dart.invokeMethod("plugins.fenbevo.co/native_shared_pref/methodChannel", method, arguments, it) }.await()

  @Test
  fun putAndGet_ofEachType_thenClear() {
    // A put replies true.
    assertEquals(true, call("putBoolean", mapOf("key" to "dnd", "value" to true)))
    call("putInt", mapOf("key" to "streak", "value" to 5))
    call("putString", mapOf("key" to "name", "value" to "Ann"))
    // "calm" appears twice. The read is compared as a set, so {"calm", "sleep"} passes whatever
    // the duplicates or order.
    call("putStringArray", mapOf("key" to "tags", "value" to listOf("calm", "sleep", "calm")))

    assertEquals(true, call("getBoolean", mapOf("key" to "dnd")))
    assertEquals(5, call("getInt", mapOf("key" to "streak")))
    assertEquals("Ann", call("getString", mapOf("key" to "name")))
    assertEquals(setOf("calm", "sleep"), (call("getStringArray", mapOf("key" to "tags")) as List<*>).toSet())

    // After clear, getInt with no default replies 0, and getString replies the "default" it was
    // given.
    assertEquals(true, call("clear", emptyMap()))
    assertEquals(0, call("getInt", mapOf("key" to "streak")))
    assertEquals("none", call("getString", mapOf("key" to "name", "default" to "none")))
  }

  /** Listens on the event channel as Dart does; the events (an error by its code) are gathered. */
  private fun listen(): MutableList<Any?> {
    val events = mutableListOf<Any?>()
    // Error events are recorded by their code alone, so they can be compared in the same list as
    // the maps.
    dart.listen("plugins.fenbevo.co/native_shared_pref/eventChannel", null, object : EventChannel.EventSink {
      override fun success(event: Any?) { events += event }
      override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { events += errorCode }
      override fun endOfStream() {}
    })
    return events
  }

  @Test
  fun changesAreStreamed_whenDartListensBeforeItsFirstCall() {
    val events = listen()
    call("putString", mapOf("key" to "name", "value" to "Ann"))
    // Events reach the sink through the main looper, so it is idled before the list is read.
    shadowOf(Looper.getMainLooper()).idle()
    assertEquals(listOf(mapOf("name" to "Ann")), events)
  }

  @Test
  fun changesAreStreamed_andAMissingKeyIsAnError() {
    // A get comes first, so the plugin has already handled a call before Dart starts to listen.
    call("getString", mapOf("key" to "name"))
    val events = listen()
    call("putString", mapOf("key" to "name", "value" to "Ann"))
    call("putBoolean", mapOf("key" to "dnd", "value" to true))
    shadowOf(Looper.getMainLooper()).idle()
    assertEquals(listOf(mapOf("name" to "Ann"), mapOf("dnd" to true)), events)

    // A put without "key" replies with the exception's text rather than a stored value.
    assertEquals("error java.lang.Exception: No parameter passed for key", call("putString", mapOf("value" to "x")))
  }
}
