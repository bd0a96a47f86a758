/*
 * Top-level Gson model of a timer preset, combining durations, type, name and the four sound
 * sections. Each section starts as an empty instance, so it stays non-null when its key is absent
 * from the JSON.
 */
package co.welvotro.insight_timer_prod_flutter.timer.models

import com.google.gson.annotations.SerializedName

class Preset {
    @SerializedName("execution_duration")
    var executionDuration: Int = 0

    @SerializedName("is_completed")
    var isCompleted: Int = 0

    @SerializedName("meditation_type")
    var meditationType: String? = ""

    @SerializedName("preparation_duration")
    var preparationDuration: Int = 0

    /**
     * With no SerializedName, Gson reads name and delete under their field names.
     */
    var name: String? = ""

    var delete: Boolean? = false

    @SerializedName("ambient")
    var ambientSound: AmbientSound = AmbientSound()

    @SerializedName("starting_bell")
    var startingBell: StartingBell = StartingBell()

    @SerializedName("ending_bell")
    var endingBell: EndingBell = EndingBell()

    @SerializedName("interval_bell")
    var intervalBell: IntervalBell = IntervalBell()
}
