package co.welvotro.android.libraryItem.details.model

/** A new review of a library item, as it is posted: the item, the text and the whole-star rating. */
data class LibraryItemReview(val libraryItemId: String, val message: String, val rating: Long)
