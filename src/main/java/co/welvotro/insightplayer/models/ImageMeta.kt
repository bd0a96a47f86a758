/*
 * Points to an image through a nullable uri and its source type, which defaults to NETWORK.
 */
package co.welvotro.insightplayer.models

import androidx.annotation.Keep
import java.io.Serializable
import com.google.gson.annotations.SerializedName

@Keep
data class ImageMeta(
     @SerializedName("type")
    val type: ImageType = ImageType.NETWORK,

     @SerializedName("uri")
    val uri: String?,
) : Serializable
