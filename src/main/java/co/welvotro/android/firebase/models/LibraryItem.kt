package co.welvotro.android.firebase.models

/** A library item (a guided meditation, talk or music track) as the screens show it. */
data class LibraryItem(
        @JvmField val id: String,
        @JvmField val title: String,
        @JvmField val coverImageUrl: String?,
        @JvmField val imageUrl: String?,
        @JvmField val mediaUrl: String?,
        @JvmField val mediaLocalPath: String?,
        @JvmField val publisher: User,
        @JvmField val duration: Duration,
        @JvmField val updatedAt: String?) {

    /** The uri of the item's page (BaseActivity.onUriClick opens it). */
    @JvmField val detailUri: String = co.welvotro.common.model.AppUriPath.LIBRARY_ITEM_PAGE.value + id

    /** The item's running time, in seconds. */
    data class Duration(val length: Double) : java.io.Serializable
}
