/*
 * Adapts AudioSourceFactory to Media3's MediaSource.Factory, so the player builds each item's
 * source through the same caching and URI rules, always without a downloader. Most configuration
 * setters ignore their argument and return this factory, so chained calls keep it. The DRM and
 * load-error setters instead return a new DefaultMediaSourceFactory that carries
 * InsightLoadErrorPolicy and does not route through AudioSourceFactory.
 */
package co.welvotro.insightplayer.utils

import android.content.Context
import androidx.media3.common.C
import androidx.media3.common.util.UnstableApi
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.upstream.CmcdConfiguration
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import androidx.media3.extractor.text.SubtitleParser
import java.util.concurrent.Executor

@Suppress("UNCHECKED_CAST")
@UnstableApi
class CustomMediaSourceFactory(
    private val context: Context,
    private val audioSourceFactory: AudioSourceFactory,
) : MediaSource.Factory {

    override fun setSubtitleParserFactory(subtitleParserFactory: SubtitleParser.Factory): MediaSource.Factory {
        return this
    }

    /**
     * If the item has no local configuration, the URI string becomes "null", which takes
     * AudioSourceFactory's local branch.
     */
    override fun createMediaSource(mediaItem: MediaItem): MediaSource {
        val result = audioSourceFactory.createMediaSourceAndDownloader(
            context, mediaItem, mediaItem.localConfiguration?.uri.toString(), false
        )
        return result.source
    }

    override fun experimentalParseSubtitlesDuringExtraction(parseSubtitlesDuringExtraction: Boolean): MediaSource.Factory {
        return this
    }

    override fun experimentalSetCodecsToParseWithinGopSampleDependencies(codecs: Int): MediaSource.Factory {
        return this
    }

    /**
     * Only HLS and the generic "other" type are declared, matching the two kinds of source that
     * AudioSourceFactory builds.
     */
    override fun getSupportedTypes(): IntArray {
        return intArrayOf(
            C.CONTENT_TYPE_HLS,
            C.CONTENT_TYPE_OTHER
        )
    }

    override fun setCmcdConfigurationFactory(cmcdConfigurationFactory: CmcdConfiguration.Factory): MediaSource.Factory {
        return this
    }

    // media3 1.8's MediaSource.Factory has no setDownloadExecutor, so this one overrides nothing.
    fun setDownloadExecutor(downloadExecutor: Executor): MediaSource.Factory {
        return this
    }

    /**
     * The provider argument is unused. The caller gets a different factory, built from the context
     * with InsightLoadErrorPolicy, and this instance is left unchanged.
     */
    override fun setDrmSessionManagerProvider(drmSessionManagerProvider: DrmSessionManagerProvider): MediaSource.Factory {
        return DefaultMediaSourceFactory(context).also {
            it.setLoadErrorHandlingPolicy(InsightLoadErrorPolicy())

        }
    }

    /**
     * The policy passed in is not applied. A fresh DefaultMediaSourceFactory with
     * InsightLoadErrorPolicy is returned instead of this.
     */
    override fun setLoadErrorHandlingPolicy(loadErrorHandlingPolicy: LoadErrorHandlingPolicy): MediaSource.Factory {
        return DefaultMediaSourceFactory(context).also {
            it.setLoadErrorHandlingPolicy(InsightLoadErrorPolicy())

        }
    }


}
