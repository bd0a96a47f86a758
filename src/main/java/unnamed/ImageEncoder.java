package unnamed;

import android.util.Base64;

/** Encodes image bytes as Base64 text for an upload's JSON body. */
public interface ImageEncoder {
    String encode(byte[] bytes);

    /** The platform's android.util.Base64 (API 8 and up). */
    final class ModernEncoder implements ImageEncoder {
        @Override
        public String encode(byte[] bytes) {
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        }
    }

    /** For platforms without android.util.Base64: the Java encoder. */
    final class LegacyEncoder implements ImageEncoder {
        @Override
        public String encode(byte[] bytes) {
            return java.util.Base64.getEncoder().encodeToString(bytes);
        }
    }
}
