/*
 * Runs a pre-cache pass for a non-null downloader and suspends until it finishes; null is ignored.
 */
package co.welvotro.insightplayer.service

import kotlinx.coroutines.coroutineScope

suspend fun preloadDownloader(downloader: AudioDownloader?) {
    downloader?.let { coroutineScope { AudioDownloaderPreCache(this, it).run() } }
}
