/*
 * Builds the Media3 media source for one media item and, for HLS only, an optional downloader. The
 * raw URI picks the path. Http and https URIs read through a cache-backed OkHttp data source: HLS
 * playlists get an HlsMediaSource, and any other remote URI gets a progressive source. All other
 * URIs are read through DefaultDataSource with no cache. Every source uses InsightLoadErrorPolicy,
 * and the cache path shares the one SimpleCache from PlayerCache.
 */
package co.welvotro.insightplayer.utils

import android.content.Context
import android.net.Uri
import android.webkit.URLUtil
import androidx.media3.common.C
import androidx.media3.exoplayer.hls.HlsMediaSource
import okhttp3.OkHttpClient
import androidx.media3.common.MediaItem
import androidx.media3.common.util.Util
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.cache.CacheDataSink
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.CacheKeyFactory
import androidx.media3.datasource.FileDataSource
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.hls.offline.HlsDownloader
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.extractor.DefaultExtractorsFactory
import co.welvotro.insightplayer.service.AudioDownloader
import co.welvotro.insightplayer.service.CacheDataSourceEventListener

class AudioSourceFactory(private val client: OkHttpClient) {
    /**
     * The rawUri string chooses the branch, and mediaItem is what the source plays. The downloader
     * is non-null only when createDownloader is true and the URI is HLS.
     */
    fun createMediaSourceAndDownloader(
        context: Context,
        mediaItem: MediaItem,
        rawUri: String,
        createDownloader: Boolean
    ): MediaSourceResult {
        val factory = OkHttpDataSource.Factory(client)
            .setUserAgent(Util.getUserAgent(context, "exoPlayerLibrary"))
        val cacheSinkFactory = CacheDataSink.Factory()
            .setCache(PlayerCache.getInstance(context))
        val loadErrorHandlingPolicy = InsightLoadErrorPolicy()

        val localDataSourceFactory = DefaultDataSource.Factory(context)

        // Reads try the cache first through FileDataSource. On a miss, data is fetched over OkHttp
        // and written into the same cache by the sink. With FLAG_IGNORE_CACHE_ON_ERROR set, the
        // source bypasses the cache after a cache-related error.
        val cacheDataSourceFactory = CacheDataSource.Factory()
            .apply {
                setCacheReadDataSourceFactory(FileDataSource.Factory())
                setCacheKeyFactory(CacheKeyFactory.DEFAULT)
                setCache(PlayerCache.getInstance(context))
                setUpstreamDataSourceFactory(factory)
                setCacheWriteDataSinkFactory(cacheSinkFactory)
                setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
                setEventListener(CacheDataSourceEventListener())
                // Cache entries are keyed by the plain request URI
                setCacheKeyFactory { dataSpec -> dataSpec.uri.toString() }
            }
        if (URLUtil.isHttpUrl(rawUri) || URLUtil.isHttpsUrl(rawUri)) {
            // The type is inferred from the URI path. A path ending in ".m3u8" gives TYPE_HLS, and
            // ".mp3" gives another type and so a progressive source.
            val inferContentType = Util.inferContentType(Uri.parse(rawUri))
            if (inferContentType == C.TYPE_HLS) {
                val hlsMediaSourceFactory = HlsMediaSource.Factory(cacheDataSourceFactory)
                    .apply {
                        setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
                    }
                val hlsMediaSource = hlsMediaSourceFactory.createMediaSource(mediaItem)
                // The downloader reuses the source's media item and the same cache data source
                // factory, so downloaded segments are stored under the URI keys that playback
                // reads.
                return MediaSourceResult(hlsMediaSource, if (createDownloader) AudioDownloader(HlsDownloader(hlsMediaSource.mediaItem, cacheDataSourceFactory), rawUri) else null)
            } else {
                // Throws if the media item has no local configuration. Without a DRM configuration
                // playback runs without DRM.
                return MediaSourceResult(
                    ProgressiveMediaSource.Factory(cacheDataSourceFactory, DefaultExtractorsFactory())
                        .setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
                        .setContinueLoadingCheckIntervalBytes(ProgressiveMediaSource.DEFAULT_LOADING_CHECK_INTERVAL_BYTES)
                        .createMediaSource(mediaItem),
                    null
                )
            }
        } else {
            // Non-http URIs bypass the cache entirely and never get a downloader.
            return MediaSourceResult(
                ProgressiveMediaSource.Factory(localDataSourceFactory, DefaultExtractorsFactory())
                    .setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
                    .setContinueLoadingCheckIntervalBytes(ProgressiveMediaSource.DEFAULT_LOADING_CHECK_INTERVAL_BYTES)
                    .createMediaSource(mediaItem),
                null
            )
        }
    }
}
