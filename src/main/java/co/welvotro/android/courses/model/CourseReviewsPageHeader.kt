package co.welvotro.android.courses.model

import co.welvotro.android.comments.CommentEntry

/** The head of the reviews page: how many reviews the course has, and the user's own. */
data class CourseReviewsPageHeader(val numReviews: Long = 0L, val userCommentEntry: CommentEntry? = null)
