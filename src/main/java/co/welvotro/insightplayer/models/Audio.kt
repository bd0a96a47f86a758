/*
 * Describes one playable audio item whose fields are read from JSON through explicit Gson names.
 * It is Serializable, so it can be put in a Bundle. In Kotlin, type defaults to HLS and
 * repeatCount to 0, while audioMeta is required.
 */
package co.welvotro.insightplayer.models

import androidx.annotation.Keep
import java.io.Serializable
import com.google.gson.annotations.SerializedName

@Keep
data class Audio(
    @SerializedName("type")
    val type: AudioType = AudioType.HLS,

    @SerializedName("uri")
    val uri: String?,

    @SerializedName("fallback_url")
    val fallbackUrl: String?,

    @SerializedName("repeat_count")
    val repeatCount: Int = 0,

    @SerializedName("audio_meta")
    val audioMeta: AudioMeta,
) : Serializable
