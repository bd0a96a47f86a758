package co.welvotro.android.courses.model

import co.welvotro.android.comments.CommentEntry

/** The first comments of a course's questions thread, and how many it has. */
data class CourseClassroomPreview(val totalComments: Long, val comments: List<CommentEntry>)

/** A course's classroom: its preview, the comments new since last seen, the course and its colour. */
data class Classroom(
        val preview: CourseClassroomPreview,
        val newCommentCount: Long,
        val courseId: String,
        val brandHexColor: String)

/** A classroom and one of its comments. */
data class ClassroomWithCommentEntryId(val classroom: Classroom, val commentEntryId: String)

/** The order of the classroom's comments: all, newest first, or the user's own. */
enum class ClassroomSortType { RECENT, MINE }
