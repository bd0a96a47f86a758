/*
 * Gson-mapped ambient-sound settings of a preset; keys missing from the JSON keep the initial
 * values below, such as volume 100.
 */
package co.welvotro.insight_timer_prod_flutter.timer.models

import com.google.gson.annotations.SerializedName

class AmbientSound {
    @SerializedName("music_id")
    var musicId: String? = null

    @SerializedName("sound_path")
    var soundPath: String? = null

    @SerializedName("volume_in_percent")
    var volume: Int = 100

    @SerializedName("image_url")
    var imageUrl: String? = null
}
