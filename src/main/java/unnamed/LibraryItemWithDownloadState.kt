package unnamed

import co.welvotro.android.downloads.DownloadStatus
import co.welvotro.android.firebase.models.LibraryItem

/** A downloaded library item with its download status. */
data class LibraryItemWithDownloadState(val libraryItem: LibraryItem, val downloadStatus: DownloadStatus)
