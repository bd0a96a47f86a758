/*
 * Gson-mapped starting-bell settings of a preset; absent keys leave zero repeat times and the
 * volume at 100 percent.
 */
package co.welvotro.insight_timer_prod_flutter.timer.models

import com.google.gson.annotations.SerializedName

class StartingBell {
    @SerializedName("music_id")
    var musicId: String? = null

    @SerializedName("sound_path")
    var soundPath: String? = null

    @SerializedName("volume_in_percent")
    var volume: Int = 100

    @SerializedName("repeat_times")
    var repeatTimes: Int = 0
}
