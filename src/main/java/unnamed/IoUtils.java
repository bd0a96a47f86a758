package unnamed;

import java.io.Closeable;
import java.io.IOException;

/** Stream helpers (ImageEditorActivity). */
public final class IoUtils {
    private IoUtils() {
    }

    /** Closes the stream; a failure to close is ignored. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
