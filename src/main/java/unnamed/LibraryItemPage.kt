package unnamed

/** The detail page of a library item, by the page's id. */
class LibraryItemPage(@JvmField val pageId: String)
