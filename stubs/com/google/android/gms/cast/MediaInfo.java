// Stand-in for Google Cast (play-services-cast, not served from Maven Central here), a device/host service:
// only the members the app calls. It holds what the app sets; no receiver ever loads it.
package com.google.android.gms.cast;

public class MediaInfo {
    private final String contentId;

    private MediaInfo(String contentId) {
        this.contentId = contentId;
    }

    public String getContentId() {
        return contentId;
    }

    public static class Builder {
        private final String contentId;

        public Builder(String contentId) {
            this.contentId = contentId;
        }

        public Builder setStreamType(int streamType) {
            return this;
        }

        public Builder setContentType(String contentType) {
            return this;
        }

        public Builder setMetadata(MediaMetadata metadata) {
            return this;
        }

        public MediaInfo build() {
            return new MediaInfo(contentId);
        }
    }
}
