package co.welvotro.insightplayer.utils

import android.content.Context
import androidx.media3.common.C
import androidx.media3.common.util.UnstableApi
import unnamed.CmcdConfigurationFactory
import unnamed.DefaultSourceFactory
import unnamed.DownloadExecutor
import unnamed.DrmSessionManagerProvider
import unnamed.LoadErrorHandlingPolicy
import unnamed.MediaItem
import unnamed.MediaSource
import unnamed.MediaSourceFactory
import unnamed.SubtitleParserFactory

/**
 * Every source comes from AudioSourceFactory with downloading off. The configuration setters
 * ignore their arguments.
 */
@Suppress("UNCHECKED_CAST")
@UnstableApi
class CustomMediaSourceFactory(
    private val context: Context,
    private val audioSourceFactory: AudioSourceFactory,
) : MediaSourceFactory {

    override fun setSubtitleParserFactory(subtitleParserFactory: SubtitleParserFactory): MediaSourceFactory {
        return this
    }

    override fun createMediaSource(mediaItem: MediaItem): MediaSource {
        val result = audioSourceFactory.createMediaSourceAndDownloader(
            context, mediaItem, mediaItem.localConfiguration?.uri.toString(), false
        )
        return result.source
    }

    override fun experimentalParseSubtitlesDuringExtraction(parseSubtitlesDuringExtraction: Boolean): MediaSourceFactory {
        return this
    }

    override fun experimentalSetCodecsToParseWithinGopSampleDependencies(codecs: Int): MediaSourceFactory {
        return this
    }

    override fun getSupportedTypes(): IntArray {
        return intArrayOf(
            C.CONTENT_TYPE_HLS,
            C.CONTENT_TYPE_OTHER
        )
    }

    override fun setCmcdConfigurationFactory(cmcdConfigurationFactory: CmcdConfigurationFactory): MediaSourceFactory {
        return this
    }

    override fun setDownloadExecutor(downloadExecutor: DownloadExecutor): MediaSourceFactory {
        return this
    }

    /**
     * Returns a new DefaultSourceFactory, not this, and ignores the given provider. A caller that
     * keeps the returned factory stops using this class.
     */
    override fun setDrmSessionManagerProvider(drmSessionManagerProvider: DrmSessionManagerProvider): MediaSourceFactory {
        return DefaultSourceFactory(context).also {
            it.setLoadErrorHandlingPolicy(InsightLoadErrorPolicy())

        }
    }

    /**
     * The given policy is ignored and InsightLoadErrorPolicy is used instead. The returned factory
     * is also a new DefaultSourceFactory, not this.
     */
    override fun setLoadErrorHandlingPolicy(loadErrorHandlingPolicy: LoadErrorHandlingPolicy): MediaSourceFactory {
        return DefaultSourceFactory(context).also {
            it.setLoadErrorHandlingPolicy(InsightLoadErrorPolicy())

        }
    }


}
