package co.welvotro.android.libraryItem.comments.model

/** A library item's reviews at a glance: the average rating (null while none) and how many there are. */
data class LibraryItemCommentsStats(val averageRating: Float?, val reviewCount: Int)
