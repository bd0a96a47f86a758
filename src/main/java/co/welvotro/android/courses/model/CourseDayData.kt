package co.welvotro.android.courses.model

/** Whether a course day may be played yet. */
enum class CourseDayAccess { UNLOCKED, LOCKED }

/** A course day with its access, as the days list shows it. */
data class CourseDayData(val courseDay: CourseDay, val courseDayAccess: CourseDayAccess)

/** A course and the id of the day picked in it. */
data class CourseAndSelectedCourseDayId(val course: Course, val selectedCourseDayId: String)
