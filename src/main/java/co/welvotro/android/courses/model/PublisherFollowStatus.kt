package co.welvotro.android.courses.model

/** A course's publisher as the follow button shows it, and whether a follow request is on its way. */
data class PublisherFollowStatus(val publisher: CoursePublisher?, val isLoading: Boolean)
