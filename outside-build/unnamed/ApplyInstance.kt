/*
 * Serializable record pairing a Date, encoded by DateSerializer, with an EventStatus.
 */
package unnamed

import java.util.Date
import kotlinx.serialization.Serializable

@Serializable
data class ApplyInstance(
    @Serializable(with = DateSerializer::class)
    val time: Date,
    val eventStatus: EventStatus,
)
