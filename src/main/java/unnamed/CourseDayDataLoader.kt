package unnamed

import co.welvotro.android.courses.model.Course
import co.welvotro.android.courses.model.CourseDayAccess
import co.welvotro.android.courses.model.CourseDayData
import co.welvotro.android.courses.model.CourseProgress
import io.reactivex.Single

/** The days of a course with their access, from the user's progress in it. */
object CourseDayDataLoader {

    /**
     * A day is open up to the current one, and the next once the current is finished; with
     * [allLocked] (a course the user may not take) every day is locked.
     */
    fun loadCourseDayData(course: Course, progress: CourseProgress, allLocked: Boolean): Single<List<CourseDayData>> = Single.fromCallable {
        val current = course.courseDays.first { it.id == progress.currentDayId }.index
        val lastOpen = if (progress.finished) current + 1 else current
        course.courseDays.map {
            CourseDayData(it, if (allLocked || it.index > lastOpen) CourseDayAccess.LOCKED else CourseDayAccess.UNLOCKED)
        }
    }
}

/** The progress of a course not begun: its first day, at its start. */
object CourseProgressFactory {
    fun create(course: Course): CourseProgress =
            CourseProgress(course.courseDays.minByOrNull { it.index }!!.id, 0L, false)
}
