package unnamed

import co.welvotro.android.courses.model.CourseMeta

object CourseImageUtils {
    /** The picture of a course: the copy on the device if it has one, else the server's. */
    @JvmStatic
    fun getImageUrl(courseMeta: CourseMeta): String = courseMeta.publisherImageLocalPath ?: courseMeta.imageUrl
}
