package co.welvotro.android.courses.model

/** How far the user is in a course: the current day, the position in it, whether it is done. */
data class CourseProgress(val currentDayId: String, val currentPositionBySeconds: Long, val finished: Boolean)
