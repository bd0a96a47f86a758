/*
 * One point in time carried in up to three nullable forms: an epoch number, an ISO 8601 string
 * with time zone, and a local time string.
 */
package co.welvotro.timer2.channels.models

import com.google.gson.annotations.SerializedName

data class InsightDateTime(
    @SerializedName("epoch")
    val epoch: Long?,
    @SerializedName("iso_8601_datetime_tz")
    val iso8601DatetimeTz: String?,
    @SerializedName("local_time")
    val localTime: String?
)
