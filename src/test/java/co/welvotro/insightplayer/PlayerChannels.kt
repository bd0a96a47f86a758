package co.welvotro.insightplayer

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import androidx.media3.session.MediaSessionService
import co.welvotro.insightplayer.players.InsightMediaSessionService
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Plays the Dart side of the insight player's channels: the engine's plugins registered as the
 * Flutter tool registers them, calls on the method channel, events from the event channel, and
 * remote audio from a server on loopback.
 */
class PlayerChannels(base: String) {
    val app: Application = RuntimeEnvironment.getApplication()
    val engine = FlutterEngine(app).also {
        GeneratedPluginRegistrant.registerWith(it)
        it.plugins.attachToActivity(Robolectric.buildActivity(Activity::class.java).setup().get())
    }
    private val method = "$base/methodChannel"
    val events = CopyOnWriteArrayList<Map<*, *>>()
    val server: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val requests = CopyOnWriteArrayList<String>()

    init {
        engine.dartExecutor.listen("$base/eventChannel", null, object : EventChannel.EventSink {
            override fun success(event: Any?) { events.add(event as Map<*, *>) }
            override fun error(code: String?, message: String?, details: Any?) {}
            override fun endOfStream() {}
        })
        // "slow..." audio lasts a minute and arrives at the rate it plays, so playback goes on.
        server.executor = Executors.newCachedThreadPool()
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            requests.add(path)
            val body = when {
                path.endsWith(".m3u8") ->
                    "#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXTINF:2.0,\nsegment.ts\n#EXT-X-ENDLIST\n".toByteArray()
                path.startsWith("/slow") -> wav(60)
                else -> wav(2)
            }
            val from = exchange.requestHeaders.getFirst("Range")?.removePrefix("bytes=")?.substringBefore('-')?.toInt() ?: 0
            if (from > 0) exchange.responseHeaders.add("Content-Range", "bytes $from-${body.size - 1}/${body.size}")
            exchange.sendResponseHeaders(if (from > 0) 206 else 200, (body.size - from).toLong())
            runCatching {
                exchange.responseBody.use { out ->
                    val first = if (path.startsWith("/slow")) minOf(body.size, from + 24044) else body.size
                    out.write(body, from, first - from)
                    out.flush()
                    for (at in first until body.size step 1600) {
                        Thread.sleep(100)
                        out.write(body, at, minOf(1600, body.size - at))
                        out.flush()
                    }
                }
            }
        }
        server.start()
    }

    /** The session service, created as Android creates it for the controller's bind. */
    private val sessionService = lazy {
        Robolectric.buildService(InsightMediaSessionService::class.java).create().also {
            shadowOf(app).setComponentNameAndServiceForBindService(
                ComponentName(app, InsightMediaSessionService::class.java),
                it.get().onBind(Intent(MediaSessionService.SERVICE_INTERFACE))
            )
        }
    }
    val session by sessionService

    /** Hands the intents the app started for the session service to it, as Android does. */
    fun deliverServiceStarts() {
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            session.withIntent(intent).startCommand(0, 1)
        }
    }

    fun url(name: String) = "http://127.0.0.1:${server.address.port}/$name"

    fun localFile(name: String, seconds: Int): String =
        File(app.filesDir, name).apply { writeBytes(wav(seconds)) }.absolutePath

    /** Calls a method as Dart does and returns the reply (or "error: ..."/"notImplemented"). */
    fun call(name: String, args: Map<String, Any?>? = null): Any? {
        var reply: Any? = "no reply"
        engine.dartExecutor.invokeMethod(method, name, args, object : MethodChannel.Result {
            override fun success(result: Any?) { reply = result }
            override fun error(code: String, message: String?, details: Any?) { reply = "error: $message" }
            override fun notImplemented() { reply = "notImplemented" }
        })
        return reply
    }

    /** Runs the main looper, its clock in step with real time (the fade timers run on it), until the
     *  condition holds or 10 s pass. */
    fun await(what: String, condition: () -> Boolean) {
        repeat(1000) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what; events: $events")
    }

    fun hasEvent(type: Int, value: Any?) = events.any { it["event_type"] == type && it["value"] == value }

    fun close() {
        call("release")
        if (sessionService.isInitialized()) session.destroy()
        server.stop(0)
    }

    companion object {
        fun audioJson(uri: String, type: String = "NETWORK", title: String = "Track") =
            """{"type":"$type","uri":"$uri","audio_meta":{"title":"$title","artist":"Artist","album":"Album"}}"""

        /** A mono 16-bit 8 kHz WAV of silence. */
        fun wav(seconds: Int): ByteArray {
            val data = 8000 * 2 * seconds
            val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
            header.put("RIFF".toByteArray()).putInt(36 + data).put("WAVEfmt ".toByteArray())
                .putInt(16).putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
                .put("data".toByteArray()).putInt(data)
            return ByteArrayOutputStream().apply { write(header.array()); write(ByteArray(data)) }.toByteArray()
        }
    }
}
