/*
 * Carries the display metadata of an audio item: title, artist, album and image info. Each field
 * is nullable and read from its snake_case JSON key.
 */
package co.welvotro.insightplayer.models

import androidx.annotation.Keep
import java.io.Serializable
import com.google.gson.annotations.SerializedName

@Keep
data class AudioMeta(
     @SerializedName("title")
    val title: String?,

     @SerializedName("artist")
    val artist: String?,

     @SerializedName("album")
    val album: String?,

     @SerializedName("image_meta")
    val imageMeta: ImageMeta?
) : Serializable
