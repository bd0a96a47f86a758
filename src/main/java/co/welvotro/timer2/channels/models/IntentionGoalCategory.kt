/*
 * Lists intention goal categories, each tied to the lowercase string stored in the data;
 * fromString maps such a string back to its constant.
 */
package co.welvotro.timer2.channels.models

enum class IntentionGoalCategory(val value: String) {
    SUGGESTED("suggested"),
    PRACTICE("practice"),
    INTENTIONS("intentions"),
    SLEEP("sleep"),
    SELF_CARE("self_care"),
    TOUGH_DAYS("tough_days"),
    NUTRITION("nutrition"),
    GRATITUDE("gratitude"),
    LOVED_ONES("loved_ones"),
    EXERCISE("exercise"),
    PRODUCTIVITY("productivity"),
    GENERAL("general"),
    UNKNOWN("unknown");

    companion object {
        fun fromString(value: String?): IntentionGoalCategory {
            // Exact, case-sensitive match over all constants; null or any unmatched text yields
            // UNKNOWN rather than an exception.
            return values().find { it.value == value } ?: UNKNOWN
        }
    }
}
