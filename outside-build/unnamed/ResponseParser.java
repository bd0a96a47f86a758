package unnamed;

import java.io.IOException;

/**
 * Turns a ResponseSource into a parsed object; reading may throw IOException.
 */
public interface ResponseParser {
    Object parse(ResponseSource source) throws IOException;
}
