package unnamed;

import androidx.datastore.preferences.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * <p>
 * Helper methods for protobuf serialization
 *
 */
public abstract class ProtoUtil {

    /**
     * The UTF-8 character set. For use with
     * {@link String#getBytes(Charset)} and
     * {@link String#String(byte[], Charset)}.
     */
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * An empty byte array constant.
     */
    public static final byte[] EMPTY_BYTES = new byte[0];

    public static void checkNotNull(final Object obj, final String message) {
        if (obj == null) {
            NullChecks.throwNull(message);
        }
    }

    public static int hashLong(final long n) {
        // Folds the high 32 bits onto the low ones. For example, 0x1_00000001 gives 1 ^ 1 = 0.
        return (int) (n ^ (n >>> 32));
    }

    static {
        // The results are discarded; only the side effects of the lookups and the wrap are kept.
        Charset.forName("US-ASCII");
        Charset.forName("ISO-8859-1");
        ByteBuffer.wrap(EMPTY_BYTES);

        // An empty decoder with a zero limit; a failure here is handed on.
        androidx.datastore.preferences.protobuf.b input =
                new androidx.datastore.preferences.protobuf.b(EMPTY_BYTES, 0, 0, false);
        try {
            input.m(EMPTY_BYTES.length);
        } catch (final InvalidProtocolBufferException e) {
            // A static initializer cannot throw a checked exception, so the exception is handed to
            // propagate.
            PlayerCommandHandler.propagate(e);
        }
    }

}
