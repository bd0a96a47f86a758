/*
 * Pairs a built media source with its downloader, which AudioSourceFactory sets only for HLS URIs
 * when a downloader was requested.
 */
package co.welvotro.insightplayer.utils

import androidx.media3.exoplayer.source.MediaSource
import co.welvotro.insightplayer.service.AudioDownloader

data class MediaSourceResult(
    val source: MediaSource,
    val downloader: AudioDownloader?
)
