package unnamed

import co.welvotro.android.courses.model.CourseMeta
import co.welvotro.android.firebase.models.CourseSummary

object CourseLaunchMapper {
    /** What the course launcher opens a course by. */
    @JvmStatic
    fun map(courseMeta: CourseMeta): CourseSummary = CourseSummary(courseMeta.id, courseMeta.title)
}
