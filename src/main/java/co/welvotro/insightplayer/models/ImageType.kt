/*
 * Lists the image sources, network, file or asset, serialized under their exact constant names.
 */
package co.welvotro.insightplayer.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
enum class ImageType {
    @SerializedName("NETWORK") NETWORK, @SerializedName("FILE") FILE, @SerializedName("ASSET") ASSET
}
