// Stand-in for the Flutter engine (io.flutter, not served): the channel plumbing between the app and
// the Dart side. DartExecutor implements it; the Dart side is played by its caller (tests, console).
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** A MethodChannel of the app takes (or, with null, drops) the calls that Dart makes on it. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** An EventChannel of the app takes (or, with null, drops) Dart's listen and cancel. */
    void setStreamHandler(String channel, EventChannel.StreamHandler handler);

    /** The app calls a method on the Dart side of a channel. */
    void invokeDart(String channel, MethodCall call, MethodChannel.Result reply);
}
