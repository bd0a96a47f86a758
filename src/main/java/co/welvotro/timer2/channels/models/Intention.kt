/*
 * Models an intention record that Gson reads and writes by the JSON keys named in its
 * SerializedName annotations, and that can also go through Java serialization. Derived properties
 * turn the raw category and practiceType strings into enums and parse the "time" string into a
 * LocalDateTime each time they are read. Equality and hashing use only a few identifying fields,
 * so two separately decoded copies with the same id, text, start time and repeat type compare
 * equal.
 */
package co.welvotro.timer2.channels.models

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

import com.google.gson.annotations.SerializedName

data class Intention(
    @field:SerializedName("id")
    val id: String?,
    @field:SerializedName("intention")
    val intention: String,
    @field:SerializedName("description")
    val description: String?,
    @field:SerializedName("category")
    val category: String?,
    @field:SerializedName("repeatingIntentionType")
    val repeatingIntentionType: RepeatingIntentionType?,
    @field:SerializedName("timesPerDay")
    val timesPerDay: Int?,
    @field:SerializedName("repeatSubType")
    val repeatSubType: String?,
    @field:SerializedName("repeatTimes")
    val repeatTimes: Int?,
    @field:SerializedName("repeatDays")
    val repeatDays: List<Int>?,
    @field:SerializedName("practiceType")
    val practiceType: String?,
    @field:SerializedName("practiceId")
    val practiceId: String? = null,
    @field:SerializedName("createdAt")
    val createdAt: Long?,
    @field:SerializedName("time")
    val startDateString: String,
    @field:SerializedName("date")
    val date: String?,
    @field:SerializedName("isDeleted")
    val isDeleted: Boolean?,
    @field:SerializedName("isArchived")
    val isArchived: Boolean?,
    @field:SerializedName("createdIntentionId")
    val createdIntentionId: String?,
    @field:SerializedName("repeatingIntentionEndsAt")
    val repeatingIntentionEndsAt: Long?,
    @field:SerializedName("skippedDates")
    val skippedDates: List<String>?,
    @field:SerializedName("completedAt")
    val completedAt: Long?
) : java.io.Serializable {

    /**
     * Never null: a null or unrecognized category string resolves to UNKNOWN.
     */
    val categoryEnum: IntentionGoalCategory
        get() = IntentionGoalCategory.fromString(category)

    /**
     * Null only when practiceType is null; a present but unmatched string becomes UNKNOWN.
     */
    val practiceTypeEnum: IntentionGoalPracticeType?
        get() = practiceType?.let { IntentionGoalPracticeType.fromString(it) }

    /**
     * Parsed again on every access; a string not in ISO local date-time form makes parse throw
     * DateTimeParseException.
     */
    val time: LocalDateTime
        get() = LocalDateTime.parse(startDateString, DateTimeFormatter.ISO_LOCAL_DATE_TIME)
            ?: throw IllegalArgumentException("Invalid date format")

    // Only the identifying fields are compared; the remaining properties are ignored.
    override fun equals(other: Any?): Boolean {
        if (other !is Intention) return false
        // When these four fields match, the result is true; otherwise it falls back to Any.equals,
        // which is reference identity.
        return if (other.startDateString == startDateString &&
            other.intention == intention &&
            other.repeatingIntentionType == repeatingIntentionType &&
            other.id == id
        ) {
            true
        } else super.equals(other)
    }

    /**
     * Uses only fields that equals also compares, so objects that equals treats as equal share a
     * hash code.
     */
    override fun hashCode(): Int {
        var result = intention.hashCode()
        result = 31 * result + startDateString.hashCode()
        result = 31 * result + (id?.hashCode() ?: 0)
        return result
    }

    companion object {
        /**
         * Six fractional-second digits, to microsecond precision.
         */
        val dateTimeFormatter: DateTimeFormatter =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSS")
    }
}
