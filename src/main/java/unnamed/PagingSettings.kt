package unnamed

/** Paging of long lists: pages of PAGE_SIZE, the next asked for when this few items are left. */
object PagingSettings {
    const val PAGE_SIZE = 20
    const val NUMBER_OF_ITEMS_TO_SHOW = 5
}
