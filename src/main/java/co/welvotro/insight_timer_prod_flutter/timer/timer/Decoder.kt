/*
 * Feeds compressed bytes from an InputStream to a native decoder in the NativeAudio library
 * through a 4096-byte input buffer, receiving 16-bit samples into a caller's ShortArray.
 * initialize must run first: it reads a full buffer, passes it to the native side and requires
 * handle to leave -1. decode refills the buffer from the stream before each native decode call.
 * destroy closes the stream once and frees the native state.
 */
package co.welvotro.insight_timer_prod_flutter.timer.timer

import android.util.Log
import java.io.IOException
import java.io.InputStream

class Decoder(private val stream: InputStream) {
    @SuppressWarnings("unused")
    var handle: Long = -1
    private val input = ByteArray(INPUT_BUFFER_SIZE)
    private val used = -1
    private val samples = -1
    var sampleRate = 0
        private set
    private var read = 0
    var isInitialized = false
        private set
    var isDestroyed = false
        private set

    private external fun initialize(file: ByteArray?, bytesToRead: Int)
    private external fun destroy(decoder: Decoder?)
    private external fun decode(source: ByteArray?, sourceOffset: Int, target: ShortArray?, targetOffset: Int)
    private fun removeUsedInput() {
        if (used > 0)
            System.arraycopy(input, used, input, 0, INPUT_BUFFER_SIZE - used)
    }
    private fun readInput(offset: Int, bytesToRead: Int) {
        // A non-positive request, the stream's end and an IOException all read 0 bytes.
        read = 0
        if (bytesToRead <= 0) return
        try {
            read = maxOf(0, stream.read(input, offset, bytesToRead))
        } catch (e: IOException) {
            Log.e(TAG, "Filling the buffer failed while decoding!")
            Log.d(TAG, "Filling the buffer failed while decoding!", e)
            read = 0
        }
    }
    /**
     * A stream shorter than 4096 bytes fails here, because the first read must fill the whole
     * buffer.
     */
    fun initialize() {
        readInput(0, INPUT_BUFFER_SIZE)
        if (read != INPUT_BUFFER_SIZE) throw LoggableException("Parsing decoder resource failed!")
        initialize(input, INPUT_BUFFER_SIZE)
        if (handle == -1L) throw LoggableException("Initialization the decoder failed!")
        removeUsedInput()
        isInitialized = true
    }

    /**
     * Returns 0 before initialize; BellAudioTracker treats a negative result as the end of the
     * stream.
     */
    fun decode(target: ShortArray): Int {
        if (!isInitialized) return 0
        val bytesCount = INPUT_BUFFER_SIZE - used
        readInput(bytesCount, used)
        val sourceSize = read + bytesCount
        decode(input, sourceSize, target, 0)
        removeUsedInput()
        return samples
    }

    /**
     * Runs only once, and the stream is closed before the native state is freed.
     */
    fun destroy() {
        if (isDestroyed) return
        try {
            stream.close()
        } catch (e: IOException) {
            Log.d(TAG, "Couldn't close decoder stream!", e)
        }
        isDestroyed = true
        destroy(this)
    }

    override fun toString(): String {
        return "Decoder{Handle=" + handle + ", used=" + used + ", samples=" + samples + ", sampleRate=" + sampleRate + ", read=" + read + ", initialized=" + isInitialized + '}'
    }
    companion object {
        private val TAG = Decoder::class.java.name
        const val OUTPUT_BUFFER_SIZE = 4096
        private const val INPUT_BUFFER_SIZE = 4096

        /**
         * Loads the native library when the class is first used, before any external method is
         * called.
         */
        init {
            System.loadLibrary("NativeAudio")
        }
    }
}
