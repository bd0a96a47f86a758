/*
 * Payload for the consecutive-days widget, with snake_case JSON keys mapped to properties. Every
 * field is nullable and defaults to null when built from Kotlin, so callers such as
 * generateSampleData set only what they need.
 */
package co.welvotro.timer2.channels.models

import com.google.gson.annotations.SerializedName

data class ConsecutiveDaysWidgetData(
    @SerializedName("consecutive_days")
    val consecutiveDays: List<ConsecutiveDay>? = null,
    @SerializedName("recently_played_session")
    val recentlyPlayedSession: Session? = null,
    @SerializedName("consecutive_days_for_last_seven_days")
    val consecutiveDaysForLastSevenDays: List<ConsecutiveDay>? = null,
    @SerializedName("previous_day_consecutive_session_days")
    val previousDayConsecutiveSessionDays: Int? = null
)
