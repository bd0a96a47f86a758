package co.welvotro.insightplayer.service

/**
 * A null downloader is skipped, so callers may pass it unchecked.
 */
suspend fun preloadDownloader(downloader: AudioDownloader?) {
    downloader?.preCacheAudio()
}
