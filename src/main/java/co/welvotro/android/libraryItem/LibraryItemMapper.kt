package co.welvotro.android.libraryItem

import co.welvotro.android.common.model.MediaMapper
import co.welvotro.android.users.UserMapper
import co.welvotro.common.model.library.LibraryItemSummary
import unnamed.LibraryItemPage
import unnamed.ParticleEvent

import co.welvotro.android.downloads.DownloadState
import co.welvotro.android.downloads.DownloadStatus
import co.welvotro.android.firebase.models.LibraryItem
import co.welvotro.android.firebase.models.User
import unnamed.LibraryItemWithDownloadState

/** Maps the library items kept on the device to the items the screens show. */
class LibraryItemMapper {

    companion object {
        /** The analytics event of a clicked library item; null for an item without an id. */
        @JvmStatic
        fun map(item: LibraryItemSummary?, mediaMapper: MediaMapper, userMapper: UserMapper): ParticleEvent? =
            item?.id?.let { ParticleEvent(it, item.title) }

        /** The detail page of a page's library item; null for an item without an id. */
        @JvmStatic
        fun toLibraryItemPage(item: LibraryItemSummary?, mediaMapper: MediaMapper, userMapper: UserMapper): LibraryItemPage? =
            item?.id?.let { LibraryItemPage(it) }

        /** The library item a page's summary stands for; null without an id or publisher. */
        @JvmStatic
        fun toLibraryItem(item: LibraryItemSummary?, mediaMapper: MediaMapper, userMapper: UserMapper): LibraryItem? {
            val id = item?.id ?: return null
            val publisher = item.publisher ?: return null
            return LibraryItem(id, item.title ?: "", null, null, null, null,
                User(publisher.id, publisher.name ?: "", null), item.duration ?: LibraryItem.Duration(0.0), null)
        }

        @JvmStatic
        fun toFirebaseLibraryItem(entity: LibraryItemEntity): LibraryItem = LibraryItem(
                entity.id,
                entity.name,
                entity.coverImageUrl,
                entity.rectangularImageUrl,
                entity.mediaFileUrl,
                entity.mediaLocalPath,
                User(entity.publisherId, entity.publisherName, entity.publisherImageUrl),
                LibraryItem.Duration(entity.duration.toDouble()),
                entity.updatedAt)

        /** The item with its stored download state; a stored item with no state is Unknown. */
        @JvmStatic
        fun fromEntity(entity: LibraryItemEntity): LibraryItemWithDownloadState =
                LibraryItemWithDownloadState(toFirebaseLibraryItem(entity),
                        DownloadStatus(entity.downloadState ?: DownloadState.Unknown, 0.0))
    }
}
