/*
 * Gson binding for one sound in a mix: each property takes the JSON key named in its annotation
 * and stays null when that key is absent; Gson sets fields by reflection, so the private setters
 * don't block it.
 */
package co.welvotro.insight_timer_prod_flutter.timer.timer.mixer

import com.google.gson.annotations.SerializedName

class Sound {
    @SerializedName("sound_id")
    var soundId: String? = null
        private set

    @SerializedName("sound_name")
    var soundName: String? = null
        private set

    @SerializedName("uri")
    var uri: String? = null
        private set

    @SerializedName("artwork_uri")
    var artworkUri: String? = null
        private set

    @SerializedName("artwork_is_local")
    var artworkIsLocal: Boolean? = null
        private set

    @SerializedName("is_local")
    var isLocal: Boolean? = null
        private set

    @SerializedName("volume")
    var volume: Int? = null
        private set
}
