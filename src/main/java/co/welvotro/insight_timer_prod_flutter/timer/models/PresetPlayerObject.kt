/*
 * Serializable bundle of a preset string and playback options; the defaults apply only when a
 * Kotlin caller omits those arguments.
 */
package co.welvotro.insight_timer_prod_flutter.timer.models

import java.io.Serializable

data class PresetPlayerObject(
    val preset: String,
    val bellStrikeInterval: Double? = 3.0,
    val doNotDisturb: Boolean? = false,
    val sessionId: String? = "",
    val backgroundId: String? = null,
    val backgroundPath: String? = ""
) : Serializable
