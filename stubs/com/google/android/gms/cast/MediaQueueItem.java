// Stand-in for Google Cast (play-services-cast, not served from Maven Central here), a device/host service:
// only the members the app calls: one queue entry around its MediaInfo.
package com.google.android.gms.cast;

public class MediaQueueItem {
    private final MediaInfo media;

    private MediaQueueItem(MediaInfo media) {
        this.media = media;
    }

    public MediaInfo getMedia() {
        return media;
    }

    public static class Builder {
        private final MediaInfo media;

        public Builder(MediaInfo media) {
            this.media = media;
        }

        public MediaQueueItem build() {
            return new MediaQueueItem(media);
        }
    }
}
