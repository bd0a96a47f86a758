/*
 * Connects a payload wrapper to the platform View content-receive API. The payload is turned into
 * a ContentInfo and offered to the view, and whatever the view hands back is returned as a
 * payload.
 */
package unnamed;

import android.view.ContentInfo;
import android.view.View;

import java.util.Objects;

public abstract class ContentReceiveCompat {
    public static String[] getMimeTypes(View view) {
        return view.getReceiveContentMimeTypes();
    }

    public static vr1 receiveContent(View view, vr1 payload) {
        ContentInfo contentInfo = payload.a.toContentInfo();
        Objects.requireNonNull(contentInfo);
        ContentInfo performReceiveContent = view.performReceiveContent(contentInfo);
        if (performReceiveContent == null) {
            return null;
        }
        // A different object is a partial remainder and gets a new wrapper, while the same object
        // is answered with the original payload.
        if (performReceiveContent != contentInfo) {
            return new vr1(new PlatformContentInfo(performReceiveContent));
        }
        return payload;
    }
}
