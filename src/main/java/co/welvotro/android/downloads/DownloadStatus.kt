package co.welvotro.android.downloads

/** A download's state and how far it got, from 0.0 to 1.0. */
data class DownloadStatus(val state: DownloadState, val progress: Double)
