/*
 * Turns a reply stream into an object of the requested class with Gson, decoding the bytes as
 * UTF-8.
 */
package unnamed;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads a JSON reply into the response class.
 */
public class JsonInAdapter implements BaseRequest.InAdapter {
    @Override
    public Object read(InputStream in, Class type) throws IOException {
        // A new Gson is made on every call; the stream is read here but not closed, and an empty
        // stream gives null.
        return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), type);
    }
}
