/*
 * Shared helpers and constants for the player: a map builder for stream arguments, a test for
 * connection-level playback errors, buffer and cache sizes, a disposable-to-composite helper, and
 * a blocking image download that yields null on any failure.
 */
package co.welvotro.insightplayer.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.media3.common.PlaybackException
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import java.net.HttpURLConnection
import java.net.URL
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import unnamed.PlayerLogger

/**
 * The map keeps insertion order, and a repeated key keeps its first position but takes the last
 * value. For example, ("a",1), ("b",2), ("a",3) gives {a=3, b=2}.
 */
fun buildStreamArgument(vararg arguments: Pair<String, Any?>): Map<String, Any?> {
    val result = LinkedHashMap<String, Any?>()
    for (i in arguments.indices) {
        val (first, second) = arguments[i]
        result[first] = second
    }
    return result
}

/**
 * A failed or timed-out connection: the error that preparing the same source again, online, can
 * get past. Any other error is reported.
 */
val PlaybackException.isNetworkConnectionError: Boolean
    get() = errorCode == PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED ||
        errorCode == PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT

const val DEFAULT_MAX_BUFFER_MS = 1000 * 60 // 60 secs
const val DEFAULT_MIN_BUFFER_MS = 1000 * 15 // 15 secs

/**
 * The disposable is not disposed here. It is only added to the composite, which disposes it when
 * the composite itself is disposed or cleared.
 */
fun Disposable.dispose(compositeDisposable: CompositeDisposable) {
    compositeDisposable.add(this)
}

/**
 * Returns null when the URL is malformed, the connection fails, or BitmapFactory cannot decode the
 * stream. Because the network call blocks, Android requires calling it off the main thread.
 */
fun getImageBitmapFromNetworkUrl(imageUrl: String): Bitmap? {
    var bitmap: Bitmap? = null
    try {
        val url = URL(imageUrl)
        val connection = FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpURLConnection
        try {
            connection.doInput = true
            connection.connect()
            bitmap = connection.inputStream.use { input -> BitmapFactory.decodeStream(input) }
        } finally {
            connection.disconnect()
        }
    } catch (e: Exception) {
        PlayerLogger.log("InsightPlayerPlugin - Failed loading image")
    }
    return bitmap
}

/**
 * 250 × 1024 × 1024 = 262,144,000 bytes.
 */
const val DEFAULT_MEDIA_CACHE_SIZE = 1024L * 1024 * 250
