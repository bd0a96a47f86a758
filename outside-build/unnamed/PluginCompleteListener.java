/*
 * A Play services Task completion listener that routes the finished task, together with the stored
 * Function1 callback, to one static handler. The int kind chosen at construction decides which
 * handler runs. There are 23 numbered kinds, 0 to 22, and a default, across Firebase app check,
 * auth, core, multi-factor, storage and TOTP plugin classes. The listener does no work itself and
 * does not inspect the task.
 */
package unnamed;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import io.flutter.plugins.firebase.appcheck.FirebaseAppCheckPlugin;
import io.flutter.plugins.firebase.auth.FlutterFirebaseAuthPlugin;
import io.flutter.plugins.firebase.auth.FlutterFirebaseAuthUser;
import io.flutter.plugins.firebase.auth.FlutterFirebaseMultiFactor;
import io.flutter.plugins.firebase.auth.FlutterFirebaseTotpMultiFactor;
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin;
import io.flutter.plugins.firebase.storage.FlutterFirebaseStoragePlugin;

import kotlin.jvm.functions.Function1;

public final class PluginCompleteListener implements OnCompleteListener {
   public final int __kind;
   public final Function1 __callback;

   public PluginCompleteListener(int kind, Function1 callback) {
      this.__kind = kind;
      this.__callback = callback;
   }

   @Override
   public final void onComplete(Task task) {
      // Kinds are not range-checked: a negative kind, or any kind above 22, falls through to the
      // TOTP handler.
      switch (this.__kind) {
         // Kinds 0 to 2 go to three FirebaseAppCheckPlugin handlers, in the order c, b, a.
         case 0:
            FirebaseAppCheckPlugin.c(this.__callback, task);
            break;
         case 1:
            FirebaseAppCheckPlugin.b(this.__callback, task);
            break;
         case 2:
            FirebaseAppCheckPlugin.a(this.__callback, task);
            break;
         // Kinds 3 to 5 go to FlutterFirebaseAuthPlugin.
         case 3:
            FlutterFirebaseAuthPlugin.f(this.__callback, task);
            break;
         case 4:
            FlutterFirebaseAuthPlugin.o(this.__callback, task);
            break;
         case 5:
            FlutterFirebaseAuthPlugin.p(this.__callback, task);
            break;
         // Kinds 6 to 13 go to eight FlutterFirebaseAuthUser handlers; the order of the letters
         // does not follow the kinds.
         case 6:
            FlutterFirebaseAuthUser.e(this.__callback, task);
            break;
         case 7:
            FlutterFirebaseAuthUser.f(this.__callback, task);
            break;
         case 8:
            FlutterFirebaseAuthUser.j(this.__callback, task);
            break;
         case 9:
            FlutterFirebaseAuthUser.l(this.__callback, task);
            break;
         case 10:
            FlutterFirebaseAuthUser.m(this.__callback, task);
            break;
         case 11:
            FlutterFirebaseAuthUser.k(this.__callback, task);
            break;
         case 12:
            FlutterFirebaseAuthUser.o(this.__callback, task);
            break;
         case 13:
            FlutterFirebaseAuthUser.h(this.__callback, task);
            break;
         // Kind 14 is the only route to FlutterFirebaseCorePlugin.
         case 14:
            FlutterFirebaseCorePlugin.e(this.__callback, task);
            break;
         // Kinds 15 to 19 go to FlutterFirebaseMultiFactor, and kinds 20 to 22 go to
         // FlutterFirebaseStoragePlugin.
         case 15:
            FlutterFirebaseMultiFactor.b(this.__callback, task);
            break;
         case 16:
            FlutterFirebaseMultiFactor.c(this.__callback, task);
            break;
         case 17:
            FlutterFirebaseMultiFactor.d(this.__callback, task);
            break;
         case 18:
            FlutterFirebaseMultiFactor.a(this.__callback, task);
            break;
         case 19:
            FlutterFirebaseMultiFactor.e(this.__callback, task);
            break;
         case 20:
            FlutterFirebaseStoragePlugin.d(this.__callback, task);
            break;
         case 21:
            FlutterFirebaseStoragePlugin.i(this.__callback, task);
            break;
         case 22:
            FlutterFirebaseStoragePlugin.e(this.__callback, task);
            break;
         default:
            FlutterFirebaseTotpMultiFactor.a(this.__callback, task);
      }
   }
}
