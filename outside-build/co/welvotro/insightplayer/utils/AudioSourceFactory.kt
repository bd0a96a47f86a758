package co.welvotro.insightplayer.utils

import android.content.Context
import android.net.Uri
import android.webkit.URLUtil
import androidx.media3.common.C
import androidx.media3.exoplayer.hls.HlsMediaSource
import okhttp3.OkHttpClient
import unnamed.CacheDataSourceFactory
import unnamed.CacheEventListener
import unnamed.CacheKeyFactory
import unnamed.CacheReadSourceFactory
import unnamed.CacheSinkFactory
import unnamed.ContextDataSourceFactory
import unnamed.DefaultExtractors
import unnamed.Downloader
import unnamed.DrmSessionManager
import unnamed.DrmSessionUtil
import unnamed.HlsDownloader
import unnamed.MediaItem
import unnamed.MediaUtils
import unnamed.OkHttpDataSourceFactory
import unnamed.ProgressiveExtractorFactory
import unnamed.ProgressiveSource

/**
 * Builds the player source for one URI. HTTP and HTTPS go through a cache-backed data source, and
 * every other URI is read through ContextDataSourceFactory with no cache.
 */
class AudioSourceFactory(private val client: OkHttpClient) {
    /**
     * A downloader is returned only for HLS over HTTP(S) when createDownloader is true. Every
     * other path returns a null downloader.
     */
    fun createMediaSourceAndDownloader(
        context: Context,
        mediaItem: MediaItem,
        rawUri: String,
        createDownloader: Boolean
    ): MediaSourceResult {
        val factory = OkHttpDataSourceFactory(client)
        factory.userAgent = MediaUtils.getUserAgent(context, "exoPlayerLibrary")
        val analyticsLogger = CacheSinkFactory(8, false)
            .apply {
                cache = PlayerCache.getInstance(context)
            }
        val loadErrorHandlingPolicy = InsightLoadErrorPolicy()

        val localDataSourceFactory = ContextDataSourceFactory(context)

        // Reads come from the shared PlayerCache, misses are fetched with the OkHttp factory, and
        // fetched data is written back through the sink. The cacheKeyFactory set last overrides
        // the earlier DEFAULT because apply runs in order.
        val assertions2 = CacheDataSourceFactory()
            .apply {
                cacheReadDataSourceFactory = CacheReadSourceFactory(14)
                cacheKeyFactory = CacheKeyFactory.DEFAULT
                cache = PlayerCache.getInstance(context)
                upstreamDataSourceFactory = factory
                cacheWriteDataSinkFactory = analyticsLogger
                cacheIsReadOnly = false
                flags = 2
                eventListener = CacheEventListener(10)
                // Cache entries are keyed by the plain request URI
                cacheKeyFactory = CacheKeyFactory { dataSpec -> dataSpec.uri.toString() }
            }
        // Only http and https strings use the cache. File, content and other schemes fall through
        // to the local factory.
        if (URLUtil.isHttpUrl(rawUri) || URLUtil.isHttpsUrl(rawUri)) {
            val inferContentType = MediaUtils.inferContentType(Uri.parse(rawUri))
            // HLS is detected from the URI alone, so an HLS stream whose URI does not infer as HLS
            // is played as progressive.
            if (inferContentType == C.TYPE_HLS) {
                val HLSMsF = HlsMediaSource.Factory(assertions2)
                    .apply {
                        setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
                    }
                val hlsMediaSource = HLSMsF.createMediaSource(mediaItem)
                // The downloader shares the same cache-backed factory, so segments it fetches land
                // in the cache the player reads.
                return MediaSourceResult(hlsMediaSource, if (createDownloader) Downloader(HlsDownloader(hlsMediaSource.mediaItem, assertions2), rawUri) else null)
            } else {
                val loggableCollection = DefaultExtractors()
                val trackPreferences = ProgressiveExtractorFactory(loggableCollection, 1)
                val lock = Any()
                // Throws if the media item has no local configuration.
                val drmConfiguration = mediaItem.localConfiguration!!.drmConfiguration
                // Without a DRM configuration playback runs without DRM; otherwise a new manager is created
                val drmSessionFactory = if (drmConfiguration == null) {
                    DrmSessionManager.DRM_UNSUPPORTED
                } else {
                    synchronized(lock) {
                        (if (!drmConfiguration.equals(null)) DrmSessionUtil.createManager(drmConfiguration) else null)!!
                    }
                }
                return MediaSourceResult(
                    ProgressiveSource(
                        mediaItem, assertions2, trackPreferences, drmSessionFactory, loadErrorHandlingPolicy, 1048576, null
                    ),
                    null
                )
            }
        } else {
            // Local URIs never get a downloader, even when createDownloader is true.
            val loggableCollection = DefaultExtractors()
            val trackPreferences = ProgressiveExtractorFactory(loggableCollection, 1)
            val lock = Any()
            val drmConfiguration = mediaItem.localConfiguration!!.drmConfiguration
            // Without a DRM configuration playback runs without DRM; otherwise a new manager is created
            val drmSessionFactory = if (drmConfiguration == null) {
                DrmSessionManager.DRM_UNSUPPORTED
            } else {
                synchronized(lock) {
                    (if (!drmConfiguration.equals(null)) DrmSessionUtil.createManager(drmConfiguration) else null)!!
                }
            }
            return MediaSourceResult(
                ProgressiveSource(
                    mediaItem, localDataSourceFactory, trackPreferences, drmSessionFactory, loadErrorHandlingPolicy, 1048576, null
                ),
                null
            )
        }
    }
}
