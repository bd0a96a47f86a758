/*
 * Groups a preset's bells with a shared volume and random flag; a missing bells key leaves an
 * empty list.
 */
package co.welvotro.insight_timer_prod_flutter.timer.models

import com.google.gson.annotations.SerializedName

class IntervalBell {
    @SerializedName("is_random")
    var random: Boolean = false

    @SerializedName("volume_in_percent")
    var volume: Int = 100

    @SerializedName("bells")
    var intervalBells: ArrayList<Bell> = arrayListOf()
}
