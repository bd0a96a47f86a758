package co.welvotro.android.player

/** What the old player plays. */
enum class PlayableType {
    LibraryItem,
    CourseDay,
    DailyInsight
}
