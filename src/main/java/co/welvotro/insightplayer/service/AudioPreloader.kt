/*
 * Holds the audio being preloaded and one OkHttp client with a 5 s connect timeout and a 20 s read
 * timeout; the source factory that wraps that client is built only on first access.
 */
package co.welvotro.insightplayer.service

import co.welvotro.insightplayer.models.Audio
import co.welvotro.insightplayer.utils.AudioSourceFactory
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

class AudioPreloader {
    var currentAudio: Audio? = null
    val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(5, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .build()
    /**
     * Assigned with = rather than by, so the property type is Lazy and callers read .value.
     */
    val audioSourceFactory = lazy { AudioSourceFactory(httpClient) }
}
