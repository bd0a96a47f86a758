package co.welvotro.insightplayer.models;

import android.net.Uri;

import com.google.android.gms.cast.MediaInfo;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

import unnamed.MediaSourceBuilder;
import unnamed.EmptyStreamKeys;
import unnamed.DataSourceFactoryConfig;
import unnamed.DrmConfigBuilder;
import unnamed.DrmCallback;
import unnamed.HeadersBuilder;
import unnamed.CustomCacheConfig;
import unnamed.ProgressiveSourceConfig;
import unnamed.DefaultRequestOptions;
import unnamed.MediaItemData;
import unnamed.CastQueueItem;
import unnamed.Checks;
import unnamed.MediaMetadataHolder;

public class CustomConverter {
   /**
    * Builds a media item from a cast queue item and stores the queue item in the source config so
    * toMediaQueueItem can return it.
    */
   public MediaItemData toMediaItem(CastQueueItem mediaQueueItem) {
      Uri uri;
      MediaSourceBuilder sourceBuilder = new MediaSourceBuilder();
      DrmConfigBuilder drmConfigBuilder = new DrmConfigBuilder();
      List list = Collections.EMPTY_LIST;
      EmptyStreamKeys immutableList = EmptyStreamKeys.EMPTY;
      HeadersBuilder headersBuilder = new HeadersBuilder();
      DefaultRequestOptions requestOptions = DefaultRequestOptions.DEFAULT;
      MediaInfo mediaInfo = mediaQueueItem.mediaInfo;
      // A queue item without media info throws NullPointerException here.
      Objects.requireNonNull(mediaInfo);
      String url = mediaInfo.O;
      // With no URL there is no URI, so no source config is built and null is passed instead.
      if (url == null) {
         uri = null;
      } else {
         uri = Uri.parse(url);
      }
      UUID drmSchemeUuid2 = (UUID) drmConfigBuilder.schemeUuid;
      // A license URI set without a scheme UUID fails this check.
      Checks.checkState((Uri) drmConfigBuilder.licenseUri == null || drmSchemeUuid2 != null);
      ProgressiveSourceConfig localConfiguration2 = uri != null ? new ProgressiveSourceConfig(uri,
         null,
         drmSchemeUuid2 != null ? new DrmCallback(drmConfigBuilder) : null,
         null,
         list,
         null,
         immutableList,
         mediaQueueItem,
         -9223372036854775807L) : null;
      return new MediaItemData("",
         new DataSourceFactoryConfig(sourceBuilder),
         localConfiguration2,
         new CustomCacheConfig(headersBuilder),
         MediaMetadataHolder.EMPTY,
         requestOptions
      );
   }

   @NotNull
   public CastQueueItem toMediaQueueItem(MediaItemData mediaItem) {
      return (CastQueueItem) mediaItem.sourceConfig.tag;
   }
}
