package co.welvotro.android.libraryItem.details.model

import co.welvotro.android.comments.CommentEntry
import co.welvotro.android.share.ShareTarget

/** The header of a library item's details: the user's review, if any, and what its share card shares. */
data class LibraryItemDetailsHeader(val userCommentEntry: CommentEntry?, val shareTarget: ShareTarget)

/** A rating the user gave the item, with their review so far (null for none). */
data class UserRating(val userCommentEntry: CommentEntry?, val rating: Float)
