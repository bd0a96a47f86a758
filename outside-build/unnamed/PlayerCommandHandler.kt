/*
 * Gathers several unrelated callbacks behind one class. The kind given at construction picks which
 * player action accept runs. apply encodes a proto message into a byte array, and onMethodCall
 * routes Flutter method-channel calls to a registered video view by its viewId. The remaining
 * overrides answer chunk-tag, descriptor and chunk-state queries, and no state is shared between
 * them apart from kind. The companion holds static helpers that wrap Health Connect metadata and
 * NIO option constants, or that build a message from several parts and throw it.
 */
package unnamed

import android.health.connect.datatypes.Metadata
import android.util.Log
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.file.StandardCopyOption
import java.nio.file.StandardOpenOption
import java.time.Instant

class PlayerCommandHandler(@JvmField val kind: Int) : PlayerAction<Any?>,
    MessageEncoder<Any?, Any?>, ChunkTagPredicate, SessionCaster, ChunkStateExtractor,
    DescriptorProvider, MethodChannel.MethodCallHandler {
    override fun accept(obj: Any?) {
        // The argument must be a PlayerControls, or the cast throws ClassCastException before any
        // action runs.
        val player = obj as PlayerControls
        // Kinds 0, 1 and 3 select unmute, seekToDefaultPosition and prepare; kind 2 and every
        // other value fall through to clearMediaItems.
        when (kind) {
            0 -> {
                player.unmute()
            }

            1 -> {
                player.seekToDefaultPosition()
            }

            3 -> {
                player.prepare()
            }

            else -> {
                player.clearMediaItems()
            }
        }
    }

    override fun apply(obj: Any?): Any {
        val protoMessage: ProtoMessage = obj as ProtoMessage
        val protoWriter = ProtoWriters.writer
        val byteArrayOutputStream = ByteArrayOutputStream()
        try {
            protoWriter.write(byteArrayOutputStream, protoMessage)
        } catch (unused: IOException) {
        }
        return byteArrayOutputStream.toByteArray()
    }

    override fun onMethodCall(methodCall: MethodCall, result: MethodChannel.Result) {
        val videoViewMap = VideoViewRegistry.cachedViews
        Log.d(
            "NativeVideoPlayerPlugin",
            "Plugin received method call: " + methodCall.method
        )

        // Handle controller-level methods that don't have viewId
        if (methodCall.method == "teardownControllerEventChannel") {
            // Arguments that are not a map, or a controllerId that is not an Int, give null here;
            // the id is only logged, and the call still succeeds with null.
            val arguments = methodCall.arguments as? Map<*, *>
            val controllerId = arguments?.get("controllerId") as? Int
            Log.d(
                "NativeVideoPlayerPlugin",
                "teardownControllerEventChannel called for controller: $controllerId"
            )
            result.success(null)
            return
        }

        // Handle view-specific methods
        val viewId = (methodCall.arguments as? Map<*, *>)?.get("viewId") as? Number
        val videoViewHandler = viewId?.let { videoViewMap[it.toLong()] } as VideoViewHandler?
        if (videoViewHandler != null) {
            videoViewHandler.handle(methodCall, result)
        } else {
            // A missing, non-numeric or unregistered viewId all end here with the NO_VIEW error
            // code.
            result.error("NO_VIEW", "No view found for method call", null)
        }
    }

    override fun castOrThrow(videoContentDescription: MediaSessionImpl, callingInfo: ControllerInfo, i: Int): Any? {
        throw ClassCastException()
    }

    override fun getDescriptors(): Array<Descriptor?> {
        // A new one-element array is built on every call.
        return arrayOf(
            FieldSpec(
                DescriptorConfig.DEFAULT,
                16
            )
        )
    }

    override fun extractState(chunk: SourceChunk): ChunkState {
        // The state is read before release is called on it, and that same object is returned.
        val data = (chunk as ChunkReader).state
        ChunkReader.release(data)
        return data
    }

    // Accepts the tags "COMM" and "MLLT"; when i is 2 the last letter is not checked.
    override fun matchesChunkTag(i: Int, tag: Int, codec: Int, version: Int, extra: Int): Boolean {
        // Because && binds tighter than ||, the last test reads (extra != 77 && i != 2). For
        // example, tag 67, codec 79, version 77, extra 0 and i 2 makes every test false, so the
        // method returns true.
        if (tag != 67 || codec != 79 || version != 77 || extra != 77 && i != 2) {
            return tag == 77 && codec == 76 && version == 76 && (extra == 84 || i == 2)
        }
        return true
    }

    companion object {
        @JvmStatic
        fun withLastModifiedTime(builder: Metadata.Builder, instant: Instant?): Metadata.Builder {
            return builder.setLastModifiedTime(instant)
        }

        @JvmStatic
        fun atomicMoveOption(): StandardCopyOption {
            return StandardCopyOption.ATOMIC_MOVE
        }

        @JvmStatic
        fun readOption(): StandardOpenOption {
            return StandardOpenOption.READ
        }

        @JvmStatic
        fun lastModifiedTimeOf(metadata: Metadata): Instant {
            return metadata.lastModifiedTime
        }

        @JvmStatic
        fun throwNullSubfield(i: Int, obj: Any?) {
            // For example, throwNullSubfield(3, null) throws with the message "Source subfield 3
            // is present but null: null".
            throw IllegalStateException("Source subfield " + i + " is present but null: " + obj)
        }

        @JvmStatic
        fun throwIllegalArgumentWithChar(tag: Int, version: Any?, codec: Any?, obj: Any?, prefix: String) {
            // The parts are appended as prefix, version, codec, obj and then tag as a character,
            // whatever the parameter order; null parts print as "null".
            throw IllegalArgumentException(StringBuilder(prefix).append(version).append(codec).append(obj).append(tag.toChar()).toString())
        }

        @JvmStatic
        fun throwIllegalArgumentConcat(version: Any?, codec: Any?) {
            // With version null and codec 5, the message is "null5".
            throw IllegalArgumentException("" + version + codec)
        }

        @JvmStatic
        fun throwIllegalArgumentWithPrefix(version: Any?, codec: Any?, prefix: String) {
            throw IllegalArgumentException(StringBuilder(prefix).append(version).append(codec).toString())
        }

        @JvmStatic
        fun throwIllegalStateThreeArgs(prefix: String, version: Any?, codec: Any?, obj: Any?) {
            throw IllegalStateException(StringBuilder(prefix).append(version).append(codec).append(obj).toString())
        }

        @JvmStatic
        fun throwIllegalStateFourArgs(prefix: String, version: Any?, codec: Any?, obj: Any?, obj2: Any?) {
            throw IllegalStateException(StringBuilder(prefix).append(version).append(codec).append(obj).append(obj2).toString())
        }

        @JvmStatic
        fun throwIllegalArgumentFiveArgs(prefix: String, version: Any?, codec: Any?, obj: Any?, obj2: Any?, obj3: Any?) {
            throw IllegalArgumentException(StringBuilder(prefix).append(version).append(codec).append(obj).append(obj2).append(obj3).toString())
        }

        @JvmStatic
        fun throwRuntimeWithBuilder(stringBuilder: StringBuilder, obj: Any?) {
            // The caller's builder is changed before the throw, so it keeps the appended text
            // afterwards.
            stringBuilder.append(obj)
            throw RuntimeException(stringBuilder.toString())
        }

        @JvmStatic
        fun throwIllegalArgumentWithBuilder(stringBuilder: StringBuilder, obj: Any?, obj2: Any?) {
            stringBuilder.append(obj)
            stringBuilder.append(obj2)
            throw IllegalArgumentException(stringBuilder.toString())
        }

        @JvmStatic
        fun throwWrapped(th: Throwable) {
            // The throwable becomes the cause, and the new exception's message is the cause's
            // toString().
            throw IllegalArgumentException(th)
        }

        @JvmStatic
        fun throwIllegalStateWithPrefix(version: Any?, codec: Any?, prefix: String) {
            throw IllegalStateException(StringBuilder(prefix).append(version).append(codec).toString())
        }
    }
}
