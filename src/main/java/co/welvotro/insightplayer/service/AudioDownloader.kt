/*
 * Pairs a Media3 Downloader with the uri checked as its cache key.
 */
package co.welvotro.insightplayer.service

import androidx.media3.exoplayer.offline.Downloader

class AudioDownloader constructor(val downloader: Downloader, val uri: String)
