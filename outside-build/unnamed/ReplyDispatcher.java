/*
 * Routes a Kotlin Result to one of the reply helpers on the companion objects of four Flutter
 * plugin APIs, picked by the kind set at construction. The BasicMessageChannel.Reply captured at
 * construction is passed with the Result to the chosen helper, and that helper's return value
 * becomes the function's result. Kinds 0 to 15 go to FirebaseStorageHostApi, 16 to 20 to
 * GoogleSignInApi, 21 to 23 to ImagePickerApi, and 24 to 28 together with any other value to
 * InAppPurchaseApi.
 */
package unnamed;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugins.firebase.storage.FirebaseStorageHostApi;
import io.flutter.plugins.googlesignin.GoogleSignInApi;
import io.flutter.plugins.imagepicker.ImagePickerApi;
import io.flutter.plugins.inapppurchase.InAppPurchaseApi;

import kotlin.Result;
import kotlin.jvm.functions.Function1;

public final class ReplyDispatcher implements Function1 {
    public final int kind;
    public final BasicMessageChannel.Reply reply;

    public ReplyDispatcher(BasicMessageChannel.Reply reply, int kind) {
        super();
        this.kind = kind;
        this.reply = reply;
    }

    @Override  // kotlin.jvm.functions.Function1
    public final Object invoke(Object object) {
        int kind = this.kind;
        BasicMessageChannel.Reply reply = this.reply;
        // The argument is cast before the switch, so a non-Result argument throws
        // ClassCastException whatever the kind.
        Result result = (Result) object;
        switch(kind) {
            case 0: {
                // Every case passes the same reply and result and only the helper differs, so the
                // kind given at construction alone decides which helper answers the channel.
                return FirebaseStorageHostApi.Companion.a(reply, result);
            }
            case 1: {
                return FirebaseStorageHostApi.Companion.M(reply, result);
            }
            case 2: {
                return FirebaseStorageHostApi.Companion.K(reply, result);
            }
            case 3: {
                return FirebaseStorageHostApi.Companion.c(reply, result);
            }
            case 4: {
                return FirebaseStorageHostApi.Companion.m(reply, result);
            }
            case 5: {
                return FirebaseStorageHostApi.Companion.q(reply, result);
            }
            case 6: {
                return FirebaseStorageHostApi.Companion.B(reply, result);
            }
            case 7: {
                return FirebaseStorageHostApi.Companion.o(reply, result);
            }
            case 8: {
                return FirebaseStorageHostApi.Companion.u(reply, result);
            }
            case 9: {
                return FirebaseStorageHostApi.Companion.I(reply, result);
            }
            case 10: {
                return FirebaseStorageHostApi.Companion.A(reply, result);
            }
            case 11: {
                return FirebaseStorageHostApi.Companion.e(reply, result);
            }
            case 12: {
                return FirebaseStorageHostApi.Companion.v(reply, result);
            }
            case 13: {
                return FirebaseStorageHostApi.Companion.j(reply, result);
            }
            case 14: {
                return FirebaseStorageHostApi.Companion.t(reply, result);
            }
            case 15: {
                return FirebaseStorageHostApi.Companion.J(reply, result);
            }
            case 16: {
                // Kinds 16 to 20 use GoogleSignInApi's helpers.
                return GoogleSignInApi.Companion.l(reply, result);
            }
            case 17: {
                return GoogleSignInApi.Companion.j(reply, result);
            }
            case 18: {
                return GoogleSignInApi.Companion.k(reply, result);
            }
            case 19: {
                return GoogleSignInApi.Companion.d(reply, result);
            }
            case 20: {
                return GoogleSignInApi.Companion.a(reply, result);
            }
            case 21: {
                // Kinds 21 to 23 use ImagePickerApi's helpers.
                return ImagePickerApi.Companion.c(reply, result);
            }
            case 22: {
                return ImagePickerApi.Companion.f(reply, result);
            }
            case 23: {
                return ImagePickerApi.Companion.e(reply, result);
            }
            case 24: {
                // Kinds 24 to 28 use InAppPurchaseApi's helpers.
                return InAppPurchaseApi.Companion.v(reply, result);
            }
            case 25: {
                return InAppPurchaseApi.Companion.r(reply, result);
            }
            case 26: {
                return InAppPurchaseApi.Companion.c(reply, result);
            }
            case 27: {
                return InAppPurchaseApi.Companion.k(reply, result);
            }
            case 28: {
                return InAppPurchaseApi.Companion.g(reply, result);
            }
            default: {
                // The default takes kind 29 and any value outside 0 to 28, negatives included, so
                // an unexpected kind is sent to InAppPurchaseApi.Companion.b rather than rejected.
                return InAppPurchaseApi.Companion.b(reply, result);
            }
        }
    }
}
