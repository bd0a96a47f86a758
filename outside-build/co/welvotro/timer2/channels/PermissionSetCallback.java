/*
 * Adapts a one-argument callback to the health channel: it casts the argument to a Set and passes
 * it, with the stored channel Result, to one of two permission callbacks chosen by branch.
 */
package co.welvotro.timer2.channels;

import io.flutter.plugin.common.MethodChannel;

import java.util.Set;

import kotlin.jvm.functions.Function1;

public final class PermissionSetCallback implements Function1 {
   public final int branch;
   public final MethodChannel.Result result;

   public PermissionSetCallback(int branch, MethodChannel.Result result) {
      this.branch = branch;
      this.result = result;
   }

   @Override
   public final Object invoke(Object o) {
      int branch = this.branch;
      MethodChannel.Result result = this.result;
      // A non-Set argument throws ClassCastException here.
      Set<?> it = (Set<?>) o;

      switch (branch) {
         case 0:
            return HealthChannel$requestHealthSyncPermissions$1.syncPermissionsCallback(
               result,
               it
            );
         // Every branch other than 0 goes to the mindfulness-write callback.
         default:
            return HealthChannel$requestMindfulnessWritePermission$1.mindfulnessWriteCallback(
               result,
               it
            );
      }
   }
}
