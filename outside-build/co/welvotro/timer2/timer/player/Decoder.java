/*
 * Feeds bytes from an InputStream through a native decoder in 4096-byte windows and returns
 * decoded 16-bit samples. open must succeed first: it reads one full window, passes it to the
 * native initialize call and checks that a handle came back. decodeSamples then refills the
 * window, calls the native decode and returns samples. The code treats used as the count of
 * already consumed bytes at the front of the window, so compact slides the rest forward before
 * each refill.
 */
package co.welvotro.timer2.timer.player;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public final class Decoder {

    static final int OUTPUT_BUFFER_SIZE = 4096;
    private static final int INPUT_BUFFER_SIZE = 4096;
    private static final String TAG = Decoder.class.getName();

    static {
        // Loads the native library when the class is first initialized, so the native methods
        // below can bind.
        System.loadLibrary("NativeAudio");
    }

    private final byte[] input = new byte[INPUT_BUFFER_SIZE];
    private final InputStream is;
    public long handle = -1;
    public int sampleRate;
    public boolean initialized;
    private boolean destroyed;
    /**
     * Nothing in this class assigns handle, used or samples after construction; they are read
     * right after the native calls. read holds the byte count of the last fill.
     */
    private int used = -1, samples = -1, read;

    public Decoder(InputStream is) {
        this.is = is;
    }

    public final void open() throws LoggableException {
        fill(0, INPUT_BUFFER_SIZE);
        // A stream shorter than one window, or a short first read, is rejected before the native
        // side sees it.
        if (read != INPUT_BUFFER_SIZE) {
            throw new LoggableException("Parsing decoder resource failed!");
        }

        initialize(input, INPUT_BUFFER_SIZE);
        if (handle == -1) {
            throw new LoggableException("Initialization the decoder failed!");
        }

        compact();
        initialized = true;
    }

    public final int decodeSamples(short[] output) {
        if (!initialized) {
            return 0;
        }

        // Example: used = 1000 means compact moved 3096 unconsumed bytes to the front, so up to
        // 1000 new bytes are read in starting at offset 3096.
        int offset = INPUT_BUFFER_SIZE - used;
        fill(offset, used);

        int length = offset + read;
        decode(input, length, output, 0);

        compact();
        return samples;
    }

    private void fill(int end, int length) {
        read = 0;
        if (length <= 0) return;
        try {
            // InputStream.read returns -1 at end of stream; clamping to 0 makes length in
            // decodeSamples equal to the carried-over bytes alone.
            read = Math.max(0, is.read(input, end, length));
        } catch (IOException e) {
            Log.e(TAG, "Filling the buffer failed while decoding!");
            read = 0;
        }
    }

    private void compact() {
        if (used <= 0) return;
        System.arraycopy(input, used, input, 0, INPUT_BUFFER_SIZE - used);
    }

    public final void close() {
        // Later calls return here, so the stream close and destroy happen only once per instance.
        if (destroyed) return;
        try {
            is.close();
        } catch (IOException ignored) {
        }

        destroyed = true;
        destroy(this);
    }

    @Override
    public final String toString() {
        return "Decoder{" +
               "Handle=" + handle +
               ", used=" + used +
               ", samples=" + samples +
               ", sampleRate=" + sampleRate +
               ", read=" + read +
               ", initialized=" + initialized +
               '}';
    }

    private native void initialize(byte[] buffer, int read);

    private native void decode(byte[] buffer, int length, short[] output, int offset);

    private native void destroy(Decoder decoder);
}
