package co.welvotro.android.courses.model

import java.io.Serializable

/** The rating and text that the add-review screen hands back to post. */
data class CourseReviewFromUser(val userRating: Float, val userMessage: String) : Serializable
