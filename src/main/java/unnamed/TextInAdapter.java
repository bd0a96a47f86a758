/*
 * Copies the whole reply stream into memory and decodes it as UTF-8. It stores the text in a fresh
 * instance of the requested class, which needs a no-argument constructor and must be a
 * PlainResponse.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads a plain-text reply into the response class (a {@link PlainResponse}).
 */
public class TextInAdapter implements BaseRequest.InAdapter {
    @Override
    public Object read(InputStream in, Class type) throws IOException {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        in.transferTo(text);
        try {
            // Reflection failures are rethrown as IOException; a class that is not a PlainResponse
            // fails the cast instead.
            PlainResponse response = (PlainResponse) type.getDeclaredConstructor().newInstance();
            response.text = text.toString(StandardCharsets.UTF_8);
            return response;
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
    }
}
