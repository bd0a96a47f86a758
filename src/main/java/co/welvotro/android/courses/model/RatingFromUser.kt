package co.welvotro.android.courses.model

import co.welvotro.android.comments.CommentEntry
import java.io.Serializable

/** The rating the add-review screen opens with, and the user's present review, if any. */
data class RatingFromUser(val userRating: Float, val presentCommentEntry: CommentEntry?) : Serializable
