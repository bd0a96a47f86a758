package co.welvotro.timer2.channels.models

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

import unnamed.JsonName

/**
 * Equality is overridden below, so data-class copies differing only in non-identifying fields
 * compare equal.
 */
data class Intention(
    @field:JsonName("id")
    val id: String?,
    @field:JsonName("intention")
    val intention: String,
    @field:JsonName("description")
    val description: String?,
    @field:JsonName("category")
    val category: String?,
    @field:JsonName("repeatingIntentionType")
    val repeatingIntentionType: RepeatingIntentionType?,
    @field:JsonName("timesPerDay")
    val timesPerDay: Int?,
    @field:JsonName("repeatSubType")
    val repeatSubType: String?,
    @field:JsonName("repeatTimes")
    val repeatTimes: Int?,
    @field:JsonName("repeatDays")
    val repeatDays: List<Int>?,
    @field:JsonName("practiceType")
    val practiceType: String?,
    @field:JsonName("practiceId")
    val practiceId: String? = null,
    @field:JsonName("createdAt")
    val createdAt: Long?,
    @field:JsonName("time")
    val startDateString: String,
    @field:JsonName("date")
    val date: String?,
    @field:JsonName("isDeleted")
    val isDeleted: Boolean?,
    @field:JsonName("isArchived")
    val isArchived: Boolean?,
    @field:JsonName("createdIntentionId")
    val createdIntentionId: String?,
    @field:JsonName("repeatingIntentionEndsAt")
    val repeatingIntentionEndsAt: Long?,
    @field:JsonName("skippedDates")
    val skippedDates: List<String>?,
    @field:JsonName("completedAt")
    val completedAt: Long?
) : java.io.Serializable {

    /**
     * Never null: a null or unrecognised category maps to UNKNOWN.
     */
    val categoryEnum: IntentionGoalCategory
        get() = IntentionGoalCategory.fromString(category)

    /**
     * Null only when practiceType is null; an unrecognised string gives UNKNOWN.
     */
    val practiceTypeEnum: IntentionGoalPracticeType?
        get() = practiceType?.let { IntentionGoalPracticeType.fromString(it) }

    /**
     * Parsed again on every access from the JSON "time" value; an offset or any non-ISO local
     * layout makes parse throw.
     */
    val time: LocalDateTime
        get() = LocalDateTime.parse(startDateString, DateTimeFormatter.ISO_LOCAL_DATE_TIME)
            ?: throw IllegalArgumentException("Invalid date format")

    // Only the identifying fields are compared; the remaining properties are ignored.
    override fun equals(other: Any?): Boolean {
        if (other !is Intention) return false
        // Otherwise falls back to Any.equals, so only the same instance matches.
        return if (other.startDateString == startDateString &&
            other.intention == intention &&
            other.repeatingIntentionType == repeatingIntentionType &&
            other.id == id
        ) {
            true
        } else super.equals(other)
    }

    /**
     * Hashes a subset of the compared fields, so equal intentions always share a hash.
     */
    override fun hashCode(): Int {
        var result = intention.hashCode()
        result = 31 * result + startDateString.hashCode()
        result = 31 * result + (id?.hashCode() ?: 0)
        return result
    }

    companion object {
        val dateTimeFormatter: DateTimeFormatter =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSS")
    }
}
