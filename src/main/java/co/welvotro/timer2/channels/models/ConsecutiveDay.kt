/*
 * Holds one day's status flag with its timestamp kept as the raw JSON string; the time property
 * parses that string on every read and throws if it is not an ISO local date-time.
 */
package co.welvotro.timer2.channels.models

import java.io.Serializable
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import com.google.gson.annotations.SerializedName

data class ConsecutiveDay(
    @SerializedName("status")
    val status: Boolean,
    @SerializedName("time")
    val timeString: String
) :Serializable{

    val time: LocalDateTime
        get() =  LocalDateTime.parse(
            timeString,
            DateTimeFormatter.ISO_LOCAL_DATE_TIME
        ) ?: error("Invalid date format")

    companion object {
        // Writes six fractional-second digits, which the ISO local date-time parser in the time
        // getter accepts.
        val dateTimeFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSS")
    }
}
