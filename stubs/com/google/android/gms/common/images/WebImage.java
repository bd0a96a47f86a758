// Stand-in for Google Cast (play-services-cast, not served from Maven Central here), a device/host service:
// an image's URL, as cast metadata carries it.
package com.google.android.gms.common.images;

import android.net.Uri;

public final class WebImage {
    private final Uri url;

    public WebImage(Uri url) {
        this.url = url;
    }
}
