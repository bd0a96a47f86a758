package co.welvotro.android.base;

import androidx.lifecycle.Lifecycle;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

// Forwards lifecycle events to the annotated methods of the target.
public class LinearLayoutWithLifecycle_LifecycleAdapter implements GeneratedAdapter {

   final LinearLayoutWithLifecycle target;


   LinearLayoutWithLifecycle_LifecycleAdapter(LinearLayoutWithLifecycle target) {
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

      // Nothing happens for calls flagged onAnyEvent; only a plain ON_DESTROY is forwarded.
      if(!onAnyEvent) {
         if(event == Lifecycle.Event.ON_DESTROY) {
            // With no logger onDestroy always runs; with one, only when logger.approveCall("onDestroy", 1)
            // returns true.
            if(!hasLogger || logger.approveCall("onDestroy", 1)) {
               this.target.onDestroy();
            }
         }
      }
   }
}
