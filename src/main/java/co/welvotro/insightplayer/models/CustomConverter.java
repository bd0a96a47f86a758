/*
 * Converts between Cast queue items and ExoPlayer media items. toMediaItem uses the content ID as
 * the URI and stores the original queue item as the tag, with defaults for everything else.
 * toMediaQueueItem returns that tag, so only media items made by toMediaItem convert back.
 */
package co.welvotro.insightplayer.models;

import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.ext.cast.MediaItemConverter;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.common.collect.ImmutableList;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class CustomConverter implements MediaItemConverter {
   public MediaItem toMediaItem(MediaQueueItem mediaQueueItem) {
      Uri uri;
      // Clipping, live configuration, subtitles, stream keys and request metadata all take empty
      // or default values.
      MediaItem.ClippingConfiguration.Builder sourceBuilder = new MediaItem.ClippingConfiguration.Builder();
      List list = Collections.EMPTY_LIST;
      ImmutableList immutableList = ImmutableList.of();
      MediaItem.LiveConfiguration.Builder headersBuilder = new MediaItem.LiveConfiguration.Builder();
      MediaItem.RequestMetadata requestOptions = MediaItem.RequestMetadata.EMPTY;
      MediaInfo mediaInfo = mediaQueueItem.getMedia();
      // A queue item without media fails here with a NullPointerException.
      Objects.requireNonNull(mediaInfo);
      String url = mediaInfo.getContentId();
      // With no URL an empty URI is used, so the source config is still built and keeps the tag.
      if (url == null) {
         uri = Uri.EMPTY;
      } else {
         // A content ID such as "track.mp3" parses into a relative URI without any validation.
         uri = Uri.parse(url);
      }
      // No DRM configuration is set, so the builder's license-URI check has nothing to check.
      return new MediaItem.Builder()
         .setMediaId("")
         .setClippingConfiguration(sourceBuilder.build())
         .setUri(uri)
         .setSubtitleConfigurations(list)
         .setStreamKeys(immutableList)
         .setTag(mediaQueueItem)
         .setLiveConfiguration(headersBuilder.build())
         .setMediaMetadata(MediaMetadata.EMPTY)
         .setRequestMetadata(requestOptions)
         .build();
   }

   @NotNull
   public MediaQueueItem toMediaQueueItem(MediaItem mediaItem) {
      // For an item not built by toMediaItem, the local configuration may be absent or the tag may
      // be another type, and then this access or cast throws.
      return (MediaQueueItem) mediaItem.localConfiguration.tag;
   }
}
