package co.welvotro.android.base;

import androidx.lifecycle.Lifecycle;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

// Forwards lifecycle events to the annotated methods of the target.
public class FrameLayoutWithLifecycle_LifecycleAdapter implements GeneratedAdapter {

   final FrameLayoutWithLifecycle target;


   FrameLayoutWithLifecycle_LifecycleAdapter(FrameLayoutWithLifecycle target) {
      this.target = target;
   }

   @Override
   public final void callMethods(LifecycleOwner source, Lifecycle.Event event, boolean onAnyEvent, MethodCallsLogger logger) {
      boolean hasLogger;
      if(logger != null) {
         hasLogger = true;
      } else {
         hasLogger = false;
      }

      // Calls flagged onAnyEvent do nothing here; only a plain ON_DESTROY reaches the target.
      if(!onAnyEvent) {
         if(event == Lifecycle.Event.ON_DESTROY) {
            // A null logger never blocks the call; otherwise onDestroy runs only if
            // logger.approveCall("onDestroy", 1) returns true.
            if(!hasLogger || logger.approveCall("onDestroy", 1)) {
               this.target.onDestroy();
            }
         }
      }
   }
}
