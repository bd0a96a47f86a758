/*
 * Channel handler for a wakelock API: mode 0 applies an enable/disable toggle to the controller's
 * state and to its activity window, and any other mode replies with the current enabled value.
 * Both paths reply with a list holding either the result or error details.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;
import android.view.Window;

import dev.fluttercommunity.plus.wakelock.WakelockPlusFlutterError;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class WakelockMessageHandler implements BasicMessageChannel.MessageHandler {
    public final WakelockApi wakelockManager;
    public final int mode;

    public WakelockMessageHandler(final WakelockApi wakelockManager, final int mode) {
        this.mode = mode;
        this.wakelockManager = wakelockManager;
    }

    @Override
    public final void onMessage(final Object message, final BasicMessageChannel.Reply reply) {
        switch (this.mode) {
            case 0: {
                // The toggle is the first element of the message list; these casts and null checks
                // sit outside the try, so a failure here throws instead of sending a reply.
                reply.getClass();
                message.getClass();
                final var firstArg = ((List) message).get(0);
                firstArg.getClass();
                final var toggle = (ToggleMessage) firstArg;
                List result;
                try {
                    final WakelockController controller = (WakelockController) this.wakelockManager;
                    controller.getClass();
                    final var state = controller.state;
                    state.getClass();
                    final Boolean enable = toggle.enable;
                    enable.getClass();
                    state.enabled = enable;
                    final var activity = (Activity) state.activity;
                    // Without an activity or a window, the new value is only stored in state, and
                    // the window flag is left unchanged.
                    if (activity != null) {
                        final Window window = activity.getWindow();
                        if (window != null) {
                            // 128 keeps the screen on
                            if (state.enabled) {
                                window.addFlags(128);
                            } else {
                                window.clearFlags(128);
                            }
                        }
                    }
                    // Success replies with a one-element list holding null.
                    result = CollectionsKt.listOf((Object) null);
                } catch (Throwable error) {
                    if (error instanceof WakelockPlusFlutterError) {
                        // A WakelockPlusFlutterError is reported as a three-element list of nulls.
                        result = CollectionsKt.listOf(new Object[]{null, null, null});
                    } else {
                        // Other errors give the name, the message, and the cause with a stack
                        // trace; for example, an IllegalStateException yields
                        // ["IllegalStateException", "java.lang.IllegalStateException: ...",
                        // "Cause: null, Stacktrace: ..."].
                        result = CollectionsKt.listOf(new String[]{
                                error.getClass().getSimpleName(),
                                error.toString(),
                                "Cause: " + error.getCause() + ", Stacktrace: " + Log.getStackTraceString(error)});
                    }
                }
                reply.reply(result);
                return;
            }
            default: {
                reply.getClass();
                List result;
                try {
                    final var state = ((WakelockController) this.wakelockManager).state;
                    state.getClass();
                    // The query wraps the stored flag in an IsEnabledMessage inside a one-element
                    // list; errors are reported the same way as in the toggle path.
                    result = CollectionsKt.listOf(new IsEnabledMessage(Boolean.valueOf(state.enabled)));
                } catch (Throwable error) {
                    if (error instanceof WakelockPlusFlutterError) {
                        result = CollectionsKt.listOf(new Object[]{null, null, null});
                    } else {
                        result = CollectionsKt.listOf(new String[]{
                                error.getClass().getSimpleName(),
                                error.toString(),
                                "Cause: " + error.getCause() + ", Stacktrace: " + Log.getStackTraceString(error)});
                    }
                }
                reply.reply(result);
                return;
            }
        }
    }
}
