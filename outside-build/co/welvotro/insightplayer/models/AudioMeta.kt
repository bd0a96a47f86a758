package co.welvotro.insightplayer.models

import androidx.annotation.Keep
import java.io.Serializable
import unnamed.uo8

/**
 * Every field is nullable, so readers must handle a missing title, artist, album or image.
 */
@Keep
data class AudioMeta(
     @uo8("title")
    val title: String?,

     @uo8("artist")
    val artist: String?,

     @uo8("album")
    val album: String?,

     @uo8("image_meta")
    val imageMeta: ImageMeta?
) : Serializable
