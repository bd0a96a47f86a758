package unnamed

import android.content.Context
import co.welvotro.android.courses.model.CourseProgress
import io.reactivex.Maybe

/** The user's progress in each course (the player saves it), kept in the app's preferences. */
class CourseProgressRepository(context: Context) {

    private val preferences = context.getSharedPreferences("course_progress", Context.MODE_PRIVATE)

    /** The course's saved progress; none for a course not begun. */
    fun getCourseProgress(courseId: String): Maybe<CourseProgress> = Maybe.fromCallable {
        preferences.getString("$courseId.day", null)?.let {
            CourseProgress(it, preferences.getLong("$courseId.position", 0L), preferences.getBoolean("$courseId.finished", false))
        }
    }

    fun saveCourseProgress(courseId: String, progress: CourseProgress) {
        preferences.edit()
                .putString("$courseId.day", progress.currentDayId)
                .putLong("$courseId.position", progress.currentPositionBySeconds)
                .putBoolean("$courseId.finished", progress.finished)
                .apply()
    }
}
