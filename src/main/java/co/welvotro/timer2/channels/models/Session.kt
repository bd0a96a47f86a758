/*
 * Holds the local calendar day string taken from the JSON key "local_calendar_day"; it is null
 * when that key is absent.
 */
package co.welvotro.timer2.channels.models

import com.google.gson.annotations.SerializedName

data class Session(
    @field:SerializedName("local_calendar_day")
    val localCalendarDay: String? = null
) : java.io.Serializable
