package co.welvotro.android.base;

import androidx.lifecycle.Lifecycle;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

// Forwards lifecycle events to the annotated methods of the target.
public class ConstraintLayoutWithLifecycle_LifecycleAdapter implements GeneratedAdapter {

   final ConstraintLayoutWithLifecycle target;


   ConstraintLayoutWithLifecycle_LifecycleAdapter(ConstraintLayoutWithLifecycle target) {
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

      // Calls flagged onAnyEvent are ignored; only a plain ON_DESTROY reaches the target.
      if(!onAnyEvent) {
         if(event == Lifecycle.Event.ON_DESTROY) {
            // Without a logger onDestroy always runs; with one, it runs only when
            // logger.approveCall("onDestroy", 1) returns true.
            if(!hasLogger || logger.approveCall("onDestroy", 1)) {
               this.target.onDestroy();
            }
         }
      }
   }
}
