package co.welvotro.insightplayer.utils

import unnamed.Downloader
import unnamed.MediaSource

/**
 * downloader is non-null only for HLS over HTTP(S) requested with createDownloader.
 */
data class MediaSourceResult(
    val source: MediaSource,
    val downloader: Downloader?
)
