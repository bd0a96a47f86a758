package co.welvotro.insightplayer.models

import androidx.annotation.Keep
import unnamed.uo8

@Keep
enum class ImageType {
    /**
     * The serialized values match the constant names exactly.
     */
    @uo8("NETWORK") NETWORK, @uo8("FILE") FILE, @uo8("ASSET") ASSET
}
