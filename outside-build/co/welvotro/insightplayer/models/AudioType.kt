package co.welvotro.insightplayer.models

import androidx.annotation.Keep
import unnamed.uo8

@Keep
enum class AudioType {
    /**
     * Each serialized string equals its constant name. Renaming a constant leaves its stored value
     * unchanged.
     */
    @uo8("HLS") HLS, @uo8("FILE") FILE, @uo8("NETWORK") NETWORK, @uo8("ASSET") ASSET
}
