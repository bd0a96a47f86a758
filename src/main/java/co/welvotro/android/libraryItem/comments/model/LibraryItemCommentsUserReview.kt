package co.welvotro.android.libraryItem.comments.model

import co.welvotro.android.comments.CommentEntry

/** The user asks to write or change their review: their review so far (null for none) and the rating given. */
data class LibraryItemCommentsUserReview(val userComment: CommentEntry?, val rating: Float)
