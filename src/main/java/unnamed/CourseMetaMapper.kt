package unnamed

import co.welvotro.android.courses.model.CourseMeta
import co.welvotro.android.firebase.models.CourseSummary

/** A course's meta as the course lists and the launcher take it. */
object CourseMetaMapper {
    fun map(courseMeta: CourseMeta): CourseSummary = CourseSummary(courseMeta.id, courseMeta.title)
}
