// Stand-in for the Flutter engine (io.flutter, not served): the messenger of an engine. Its Dart-side
// methods (invokeMethod, listen, cancel, setDartSide) let a caller play the Dart side: call a method
// on a channel and get the reply, listen on an event channel, and receive the app's calls to Dart.
package io.flutter.embedding.engine.dart;

import android.util.Log;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DartExecutor implements BinaryMessenger {
    /** The Dart side's handler of the calls that the app makes on a channel. */
    public interface DartSide {
        void onAppCall(String channel, MethodCall call, MethodChannel.Result reply);
    }

    private final Map<String, MethodChannel.MethodCallHandler> methodHandlers = new ConcurrentHashMap<>();
    private final Map<String, EventChannel.StreamHandler> streamHandlers = new ConcurrentHashMap<>();
    private volatile DartSide dartSide;

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) methodHandlers.remove(channel);
        else methodHandlers.put(channel, handler);
    }

    @Override
    public void setStreamHandler(String channel, EventChannel.StreamHandler handler) {
        if (handler == null) streamHandlers.remove(channel);
        else streamHandlers.put(channel, handler);
    }

    @Override
    public void invokeDart(String channel, MethodCall call, MethodChannel.Result reply) {
        DartSide side = dartSide;
        if (side != null) side.onAppCall(channel, call, reply);
        else if (reply != null) reply.notImplemented();
    }

    public void setDartSide(DartSide side) {
        dartSide = side;
    }

    /** Dart calls a method on a channel; a channel with no handler answers notImplemented, and a
     *  handler that throws is answered with an error, as the engine does. */
    public void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = methodHandlers.get(channel);
        if (handler == null) {
            result.notImplemented();
            return;
        }
        try {
            handler.onMethodCall(new MethodCall(method, arguments), result);
        } catch (RuntimeException e) {
            Log.e("MethodChannel#" + channel, "Failed to handle method call", e);
            result.error("error", e.getMessage(), Log.getStackTraceString(e));
        }
    }

    /** Dart listens on an event channel; false when the app has no handler for it. */
    public boolean listen(String channel, Object arguments, EventChannel.EventSink events) {
        EventChannel.StreamHandler handler = streamHandlers.get(channel);
        if (handler == null) return false;
        handler.onListen(arguments, events);
        return true;
    }

    public void cancel(String channel, Object arguments) {
        EventChannel.StreamHandler handler = streamHandlers.get(channel);
        if (handler != null) handler.onCancel(arguments);
    }
}
