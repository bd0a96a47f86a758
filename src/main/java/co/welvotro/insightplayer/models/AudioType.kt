/*
 * Lists the audio sources, HLS, file, network or asset, serialized under their exact constant
 * names.
 */
package co.welvotro.insightplayer.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
enum class AudioType {
    @SerializedName("HLS") HLS, @SerializedName("FILE") FILE, @SerializedName("NETWORK") NETWORK, @SerializedName("ASSET") ASSET
}
