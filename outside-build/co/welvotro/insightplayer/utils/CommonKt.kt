/*
 * Holds shared playback defaults and two small helpers: one builds an insertion-ordered argument
 * map, and one downloads and decodes a bitmap, blocking the caller and returning null on failure.
 */
@file:JvmName("CommonKt")

package co.welvotro.insightplayer.utils

import Ja.d
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import ba.a_2
import ba.b_2
import java.net.HttpURLConnection
import java.net.URL

/**
 * 250 * 1024 * 1024 = 262,144,000 bytes, which fits in an Int before it widens to Long.
 */
const val DEFAULT_MEDIA_CACHE_SIZE: Long = 250 * 1024 * 1024 // 250 MiB

const val DEFAULT_MIN_BUFFER_MS: Int = 15000

const val DEFAULT_MAX_BUFFER_MS: Int = 60000

/**
 * LinkedHashMap keeps argument order; a repeated key keeps its first position but takes the last
 * value.
 */
fun buildStreamArgument(vararg arguments: Pair<String, Any>): Map<String, Any> {
    return arguments.toMap(LinkedHashMap())
}

fun b_2.dispose(compositeDisposable: a_2) {
    compositeDisposable.c(this)
}

/**
 * Returns null on a malformed URL, a connection error or a decode exception, and also when
 * BitmapFactory cannot decode the stream.
 */
fun getImageBitmapFromNetworkUrl(imageUrl: String): Bitmap? {
    return try {
        val url = URL(imageUrl)
        val connection = url.openConnection() as HttpURLConnection
        try {
            connection.doInput = true
            connection.connect()
            val inputStream = connection.inputStream
            inputStream.use { BitmapFactory.decodeStream(it) }
        } finally {
            // Runs whether or not decoding threw, so the connection is released before the outer
            // catch logs.
            connection.disconnect()
        }
    } catch (e: Exception) {
        d.b("InsightPlayerPlugin - Failed loading image")
        null
    }
}
