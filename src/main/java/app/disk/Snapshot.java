/*
 * Holds one open InputStream per value of a cache entry. readAll decodes the value at index 1 as
 * text, and close releases every held stream, with Util.closeQuietly suppressing close errors.
 */
package app.disk;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import androidx.media3.common.util.Util;

public final class Snapshot implements Closeable {
    /**
     * Index 1 is the stream readAll consumes; an array with fewer than two streams makes readAll
     * throw ArrayIndexOutOfBoundsException.
     */
    public final InputStream[] streams;

    public Snapshot(InputStream[] inputStreams) {
        this.streams = inputStreams;
    }

    /**
     * Reads only stream 1, decoded with StandardCharsets.UTF_8, so at least two streams are required.
     * That stream is closed afterwards even if reading fails.
     */
    public final String readAll() throws IOException {
        InputStream stream = streams[1];
        Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8);
        try {
            StringWriter writer = new StringWriter();
            // Copies in chunks of up to 1024 characters until end of stream; an empty stream
            // yields the empty string.
            char[] buffer = new char[1024];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, count);
            }
            return writer.toString();
        } finally {
            reader.close();
        }
    }

    @Override
    public final void close() {
        for (InputStream inputStream : streams) {
            Util.closeQuietly(inputStream);
        }
    }
}
