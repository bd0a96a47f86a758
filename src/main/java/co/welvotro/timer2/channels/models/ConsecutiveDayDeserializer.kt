/*
 * Gson deserializer for ConsecutiveDay that reads the status and time members from a JSON object.
 * It rejects the value with JsonParseException unless the time parses as an ISO local date-time,
 * so a built object's time getter does not fail on format.
 */
package co.welvotro.timer2.channels.models

import com.google.gson.JsonParseException
import java.lang.reflect.Type
import java.time.format.DateTimeFormatter
import java.util.Objects
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

class ConsecutiveDayDeserializer : JsonDeserializer<ConsecutiveDay> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ConsecutiveDay {
        if (json == null) {
            throw JsonParseException("Invalid JSON format")
        }
        val members = json.asJsonObject

        // A missing member makes get return null, and the call then throws an exception other than
        // JsonParseException.
        val status = members.get("status").asBoolean
        val timeString = members.get("time").asString

        // The parse only checks the format; its result is discarded and the original string is
        // stored.
        try {
            DateTimeFormatter.ISO_LOCAL_DATE_TIME.parse(timeString)
        } catch (e: Exception) {
            throw JsonParseException("Date string does not match format expected by formatter.")
        }
        return ConsecutiveDay(status, Objects.requireNonNull(timeString))
    }
}
