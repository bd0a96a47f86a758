package co.welvotro.insightplayer.models

import android.net.Uri
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.common.images.WebImage

/**
 * One audio as a cast receiver loads it: its URL, stream and content type, and the title,
 * subtitle and artwork it shows.
 */
class MediaData private constructor(private val builder: Builder) {

    fun createMediaInfo(): MediaInfo {
        val metadata = MediaMetadata(builder.mediaType)
        builder.title?.let { metadata.putString(MediaMetadata.KEY_TITLE, it) }
        builder.subtitle?.let { metadata.putString(MediaMetadata.KEY_SUBTITLE, it) }
        builder.photoUrls.forEach { metadata.addImage(WebImage(Uri.parse(it))) }
        return MediaInfo.Builder(builder.url)
            .setStreamType(builder.streamType)
            .setContentType(builder.contentType)
            .setMetadata(metadata)
            .build()
    }

    class Builder(internal val url: String?) {
        internal var streamType = 0
        internal var contentType: String? = null
        internal var mediaType = 0
        internal var title: String? = null
        internal var subtitle: String? = null
        internal val photoUrls = mutableListOf<String>()

        fun setStreamType(streamType: Int) = apply { this.streamType = streamType }
        fun setContentType(contentType: String) = apply { this.contentType = contentType }
        fun setMediaType(mediaType: Int) = apply { this.mediaType = mediaType }
        fun setTitle(title: String?) = apply { this.title = title }
        fun setSubtitle(subtitle: String?) = apply { this.subtitle = subtitle }
        // A null URL adds no image.
        fun addPhotoUrl(url: String?) = apply { url?.let { photoUrls.add(it) } }
        fun build() = MediaData(this)
    }
}
