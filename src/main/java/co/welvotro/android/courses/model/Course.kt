package co.welvotro.android.courses.model

/** A course with its days, as the courses API answers it. */
data class Course(val courseMeta: CourseMeta, val courseDays: List<CourseDay>)

/** What a course is: title, publisher, colours, comment threads and price tier. */
data class CourseMeta(
        val id: String,
        val title: String,
        val dayCount: Int,
        val publisher: CoursePublisher,
        val brandHexColor: String,
        val imageUrl: String,
        val reviewsThreadId: String,
        val questionsThreadId: String,
        val purchaseTier: CoursePurchaseTier,
        val graduateCount: Int?,
        val publisherImageLocalPath: String?)

/** isFollowedByMe: whether the signed-in user follows the publisher (the course review screen reads it). */
data class CoursePublisher(val id: String, val name: String, val imageUrl: String?, val isFollowedByMe: Boolean = false)

/** A day of a course; question is its poll, if it has one; mediaUrl what the player plays. */
data class CourseDay(val id: String, val index: Int, val title: String, val media: CourseDayMedia, val question: CourseDayQuestion?,
        val mediaUrl: String? = null)

data class CourseDayMedia(val length: Long)
