/*
 * Forwards lifecycle events to the wrapped LifecycleAware, invoking its onDestroy only on
 * ON_DESTROY so its collected subscriptions are disposed.
 */
package co.welvotro.android.common;

import androidx.lifecycle.Lifecycle;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class LifecycleAware_LifecycleAdapter implements GeneratedAdapter {
    final LifecycleAware target;

    LifecycleAware_LifecycleAdapter(LifecycleAware receiver) {
        this.target = receiver;
    }

    @Override
    public final void callMethods(LifecycleOwner source, Lifecycle.Event event, boolean z, MethodCallsLogger methodCallsLogger) {
        int i = methodCallsLogger != null ? 1 : 0;
        // A true flag marks a catch-all event pass, for which this target has no handler.
        if (z) {
            return;
        }
        // With a logger, approveCall stops onDestroy from running twice in one dispatch.
        if (event == Lifecycle.Event.ON_DESTROY && (i == 0 || methodCallsLogger.approveCall("onDestroy", 1))) {
            this.target.onDestroy();
        }
    }
}
