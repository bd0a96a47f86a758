package co.welvotro.android.downloads

/** The two lists of the downloads page: kept library items or kept courses. */
enum class DownloadsSegmentedControls { LibraryItem, Courses }
