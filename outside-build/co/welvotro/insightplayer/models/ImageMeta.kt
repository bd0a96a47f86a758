package co.welvotro.insightplayer.models

import androidx.annotation.Keep
import java.io.Serializable
import unnamed.uo8

/**
 * The type defaults to NETWORK when constructed without one. The uri may be null.
 */
@Keep
data class ImageMeta(
     @uo8("type")
    val type: ImageType = ImageType.NETWORK,

     @uo8("uri")
    val uri: String?,
) : Serializable
