// Stand-in for ExoPlayer's cast extension (extension-cast, not served from Maven Central here; the
// Cast SDK it needs is not served either): how a CastPlayer turns queue items into media items and back.
package com.google.android.exoplayer2.ext.cast;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.gms.cast.MediaQueueItem;

public interface MediaItemConverter {
    MediaItem toMediaItem(MediaQueueItem mediaQueueItem);

    MediaQueueItem toMediaQueueItem(MediaItem mediaItem);
}
