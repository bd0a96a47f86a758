/*
 * Gson binding for a play request: the sounds to mix and an optional duration in seconds, null
 * when absent.
 */
package co.welvotro.insight_timer_prod_flutter.timer.timer.mixer

import com.google.gson.annotations.SerializedName

class SoundMix {
    @SerializedName("sounds")
    var sounds: List<Sound>? = null

    @SerializedName("duration_in_seconds")
    var durationInSeconds: Int? = null
        private set
}
