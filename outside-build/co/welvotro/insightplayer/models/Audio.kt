package co.welvotro.insightplayer.models

import androidx.annotation.Keep
import java.io.Serializable
import unnamed.uo8

@Keep
data class Audio(
    @uo8("type")
    val type: AudioType = AudioType.HLS,

    @uo8("uri")
    val uri: String?,

    @uo8("fallback_url")
    val fallbackUrl: String?,

    @uo8("repeat_count")
    val repeatCount: Int = 0,

    @uo8("audio_meta")
    val audioMeta: AudioMeta,
) : Serializable
