/*
 * Gson-mapped settings for one bell in IntervalBell's list. Keys missing from the JSON keep the
 * initial values, so an empty JSON object gives configuration type from_start, start time 60, no
 * repeat and zero repeat counts.
 */
package co.welvotro.insight_timer_prod_flutter.timer.models

import com.google.gson.annotations.SerializedName

class Bell {
    @SerializedName("music_id")
    var musicId: String? = ""

    @SerializedName("sound_path")
    var soundPath: String? = null

    @SerializedName("bell_name")
    var bellName: String = ""

    @SerializedName("bell_configuration_type")
    var bellConfigurationType: String = "from_start"

    @SerializedName("start_time")
    var startTime: Int = 60

    @SerializedName("needs_repeat")
    var needsRepeat: Boolean = false

    @SerializedName("repeat_interval")
    var repeatInterval: Int = 0

    @SerializedName("repeat_bell_count")
    var repeatBellCount: Int = 0

    @SerializedName("repeat_times")
    var repeatTimes: Int = 0
}
