package co.welvotro.android.base;

import androidx.lifecycle.Lifecycle;

import unnamed.GeneratedAdapter;
import unnamed.MethodCallsLogger;

// Forwards lifecycle events to the annotated methods of the target.
public class FrameLayoutWithLifecycle_LifecycleAdapter implements GeneratedAdapter {

   final FrameLayoutWithLifecycle target;


   FrameLayoutWithLifecycle_LifecycleAdapter(FrameLayoutWithLifecycle target) {
      this.target = target;
   }

   @Override
   public final void a(Lifecycle.Event event, boolean onAnyEvent, MethodCallsLogger logger) {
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
            // logger.a("onDestroy") returns true.
            if(!hasLogger || logger.a("onDestroy")) {
               this.target.onDestroy();
            }
         }
      }
   }
}
