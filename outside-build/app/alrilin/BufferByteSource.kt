/*
 * Adapts an okio Buffer to the ByteSource reading interface, consuming bytes from the front of the
 * buffer as they are read. When the buffer runs out of data, readByte, readFully and skip report
 * it as IndexOutOfBoundsException. writeTo bypasses Buffer's own read methods and walks the
 * segment chain directly. It advances each segment's position, keeps buffer.size in step and
 * returns emptied segments to SegmentPool. slice moves bytes into a new source, so they are gone
 * from this one.
 */
package app.alrilin

import app.readable.ByteSource

import java.io.EOFException
import java.io.OutputStream
import java.nio.ByteBuffer

import okio.Buffer
import okio.SegmentPool
import okio.checkOffsetAndCount

class BufferByteSource(@JvmField val buffer: Buffer) : ByteSource() {
    override fun close() {
        // Closing discards any unread bytes still held in the buffer.
        buffer.clear()
    }

    override fun readByte(): Int {
        return try {
            // Masking keeps the result in 0..255, so a stored 0xFF returns 255 rather than -1.
            buffer.readByte().toInt() and 0xFF
        } catch (e: EOFException) {
            throw IndexOutOfBoundsException(e.message)
        }
    }

    override fun readFully(dataOffset: Int, length: Int, b: ByteArray) {
        var offset = dataOffset
        var remaining = length
        while (remaining > 0) {
            // read can return fewer bytes than asked, so the loop repeats; for example, a length
            // of 10 with 4 bytes buffered reads 4, then gets -1 and throws with 6 remaining.
            val count = buffer.read(b, offset, remaining)
            if (count == -1) {
                throw IndexOutOfBoundsException("EOF trying to read $remaining bytes")
            }
            remaining -= count
            offset += count
        }
    }

    override fun readBuffer(bb: ByteBuffer) {
        throw UnsupportedOperationException()
    }

    override fun writeTo(out: OutputStream, length: Int) {
        var remaining = length.toLong()
        // Rejects a length larger than the buffered size before any byte is written to out.
        checkOffsetAndCount(buffer.size, 0L, remaining)
        var s = buffer.head

        while (remaining > 0) {
            // Writes at most the unread span of the current segment; with 100 remaining and a
            // segment holding 30, this pass writes 30.
            val toWrite = minOf(remaining, (s!!.limit - s.pos).toLong()).toInt()
            out.write(s.data, s.pos, toWrite)
            s.pos = (s.pos + toWrite).toInt()
            // size is reduced here because the segment is edited directly and Buffer does not
            // track it otherwise.
            buffer.size -= toWrite.toLong()
            remaining -= toWrite.toLong()

            // A fully consumed segment is unlinked, the next becomes head, and the old one goes
            // back to the pool.
            if (s.pos == s.limit) {
                val toDelete = s
                s = toDelete.pop()
                buffer.head = s
                SegmentPool.recycle(toDelete)
            }
        }
    }

    override fun skip(skip: Int) {
        try {
            buffer.skip(skip.toLong())
        } catch (e: EOFException) {
            throw IndexOutOfBoundsException(e.message)
        }
    }

    override fun slice(length: Int): ByteSource {
        val output = Buffer()
        // Moves length bytes out of this buffer, so this source shrinks by that amount.
        output.write(buffer, length.toLong())
        return BufferByteSource(output)
    }

    override fun size(): Int {
        return buffer.size.toInt()
    }
}
