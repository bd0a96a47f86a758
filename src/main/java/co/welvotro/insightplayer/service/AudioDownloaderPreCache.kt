/*
 * Pre-fills the player cache for one audio by running its Media3 Downloader to completion, unless
 * the cache already holds the uri, and logs how it ended. run blocks its coroutine for the whole
 * download, and any failure is caught and logged, never rethrown.
 */
package co.welvotro.insightplayer.service

import co.welvotro.insightplayer.utils.PlayerCache
import kotlinx.coroutines.CoroutineScope
import logging.AppLogger
import java.util.concurrent.CancellationException

class AudioDownloaderPreCache (
    private val scope: CoroutineScope,
    private val downloader: AudioDownloader,
) {

    suspend fun run() {
        kotlin.runCatching {
            // Returning from runCatching counts as success, so a missing cache or an already
            // cached uri also logs the success line.
            val cache = PlayerCache.getInstance() ?: return@runCatching
            if (cache.isCached(downloader.uri, 0, Long.MAX_VALUE)) {
                AppLogger.log("Audio has been cached, return")
                return@runCatching
            }

            AppLogger.log("start pre-caching for ${downloader.uri}")
            downloader.downloader.download { _, _, _ -> }
        }
            .onFailure {
                if (it is InterruptedException) {
                    AppLogger.log("Cache fail for audio: ${downloader.uri} with exception: $it}")
                } else if (it is CancellationException) {
                    AppLogger.log("Cache cancelled for audio: ${downloader.uri} with exception: $it} ie. required bytes must be downloaded successfully")
                } else {
                    it.printStackTrace()
                }
            }
            .onSuccess {
                AppLogger.log("Cache success for audio: ${downloader.uri}")
            }
    }
}
