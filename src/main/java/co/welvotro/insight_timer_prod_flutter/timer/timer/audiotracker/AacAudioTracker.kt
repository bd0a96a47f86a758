package co.welvotro.insight_timer_prod_flutter.timer.timer.audiotracker

import android.content.Context
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Decodes AAC (m4a, aac, mp4) once with MediaCodec into a PCM file in the cache folder, then plays
 * and loops from that file. The file is deleted when the tracker is destroyed.
 */
class AacAudioTracker(
    context: Context,
    path: String,
    isAsset: Boolean,
    volume: Double,
    isLooping: Boolean = false,
    fadeIn: Boolean = false
) : AudioTracker(context, path, isAsset, volume, isLooping, fadeIn) {
    private var pcmFile: File? = null
    private var pcmInput: InputStream? = null
    private val bytes = ByteArray(OUTPUT_BUFFER_SIZE * 2)

    override fun openSource() {
        val file = File.createTempFile(PCM_PREFIX, PCM_SUFFIX, context.cacheDir)
        pcmFile = file
        val extractor = MediaExtractor()
        try {
            if (isAsset) {
                context.assets.openFd(assetKey()).use {
                    extractor.setDataSource(it.fileDescriptor, it.startOffset, it.length)
                }
            } else {
                extractor.setDataSource(path)
            }
            val track = (0 until extractor.trackCount).firstOrNull {
                extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
            } ?: throw IOException("No audio track in $path")
            extractor.selectTrack(track)
            val format = extractor.getTrackFormat(track)
            sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
            channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
            val codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME)!!)
            codec.configure(format, null, null, 0)
            codec.start()
            try {
                FileOutputStream(file).use { out -> decodeInto(extractor, codec, out) }
            } finally {
                codec.stop()
                codec.release()
            }
        } finally {
            extractor.release()
        }
        rewind()
    }

    private fun decodeInto(extractor: MediaExtractor, codec: MediaCodec, out: FileOutputStream) {
        val info = MediaCodec.BufferInfo()
        var inputDone = false
        while (!destroyed) {
            if (!inputDone) {
                val inIndex = codec.dequeueInputBuffer(TIMEOUT_US)
                if (inIndex >= 0) {
                    val size = extractor.readSampleData(codec.getInputBuffer(inIndex)!!, 0)
                    if (size < 0) {
                        codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                        inputDone = true
                    } else {
                        codec.queueInputBuffer(inIndex, 0, size, extractor.sampleTime, 0)
                        extractor.advance()
                    }
                }
            }
            val outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US)
            if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                sampleRate = codec.outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                channelCount = codec.outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
            } else if (outIndex >= 0) {
                val chunk = ByteArray(info.size)
                codec.getOutputBuffer(outIndex)!!.apply { position(info.offset) }.get(chunk)
                out.write(chunk)
                codec.releaseOutputBuffer(outIndex, false)
                if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) return
            }
        }
    }

    override fun read(output: ShortArray): Int {
        val count = pcmInput!!.read(bytes)
        if (count <= 0) return -1
        ByteBuffer.wrap(bytes, 0, count).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
            .get(output, 0, count / 2)
        return count / 2
    }

    override fun rewind() {
        pcmInput?.close()
        pcmInput = BufferedInputStream(FileInputStream(pcmFile))
    }

    override fun closeSource() {
        pcmInput?.close()
        pcmFile?.delete()
    }

    companion object {
        private const val PCM_PREFIX = "aac_tracker_"
        private const val PCM_SUFFIX = ".pcm"
        private const val TIMEOUT_US = 10_000L

        /** Deletes PCM files that a tracker of an ended process left in the cache folder. */
        fun cleanupOrphanPcmFiles(context: Context) {
            context.cacheDir.listFiles { file ->
                file.name.startsWith(PCM_PREFIX) && file.name.endsWith(PCM_SUFFIX)
            }?.forEach { it.delete() }
        }
    }
}
