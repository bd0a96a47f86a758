/*
 * Lists practice types, each tied to its stored string; fromString maps text back to a constant
 * and uses UNKNOWN when nothing matches.
 */
package co.welvotro.timer2.channels.models

enum class IntentionGoalPracticeType(val value: String) {
    TIMER("timer"),
    MY_BOOKMARKS("my_bookmarks"),
    MY_COURSES("my_courses"),
    MY_PLAYLISTS("my_playlists"),
    GRATITUDE_WALL("gratitude_wall"),
    JOURNAL("journal"),
    CHECK_IN("check_in"),
    UNKNOWN("unknown");

    companion object {
        fun fromString(value: String?): IntentionGoalPracticeType {
            return values().find { it.value == value } ?: UNKNOWN
        }
    }
}
