/*
 * Routes a kotlin.Result to one of several reply helpers, chosen by the int kind fixed at
 * construction, and gives each helper the stored Flutter message-channel reply. Kinds 0 to 14 go
 * to FirebaseAuthHostApi.Companion, kinds 15 to 28 go to FirebaseAuthUserHostApi.Companion, and
 * any other value goes to FirebaseCoreHostApi.Companion. Because the class is a Function1, an
 * instance can be passed wherever a one-argument function taking the result is expected.
 */
package unnamed;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugins.firebase.auth.FirebaseAuthHostApi;
import io.flutter.plugins.firebase.auth.FirebaseAuthUserHostApi;
import io.flutter.plugins.firebase.core.FirebaseCoreHostApi;

import kotlin.Result;
import kotlin.jvm.functions.Function1;

public final class HostApiReplyHandler implements Function1 {
    public final int kind;
    /**
     * Channel reply passed unchanged to whichever helper kind selects. The handler itself never
     * calls it.
     */
    public final BasicMessageChannel.Reply reply;

    /**
     * Takes the reply first and the kind second, the reverse of the field order. kind is not range
     * checked, so values outside 0 to 28 reach the default branch.
     */
    public HostApiReplyHandler(BasicMessageChannel.Reply reply, int kind) {
        this.kind = kind;
        this.reply = reply;
    }

    /**
     * it must be a Result or null, and any other type throws ClassCastException at the cast. The
     * helper's return value is returned as it is.
     */
    @Override
    public final Object invoke(Object it) {
        switch (this.kind) {
            case 0:
                return FirebaseAuthHostApi.Companion.g(this.reply, (Result) it);
            case 1:
                return FirebaseAuthHostApi.Companion.V(this.reply, (Result) it);
            case 2:
                return FirebaseAuthHostApi.Companion.N(this.reply, (Result) it);
            case 3:
                return FirebaseAuthHostApi.Companion.I(this.reply, (Result) it);
            case 4:
                return FirebaseAuthHostApi.Companion.S(this.reply, (Result) it);
            case 5:
                return FirebaseAuthHostApi.Companion.j(this.reply, (Result) it);
            case 6:
                return FirebaseAuthHostApi.Companion.R(this.reply, (Result) it);
            case 7:
                return FirebaseAuthHostApi.Companion.z(this.reply, (Result) it);
            case 8:
                return FirebaseAuthHostApi.Companion.y(this.reply, (Result) it);
            case 9:
                return FirebaseAuthHostApi.Companion.n(this.reply, (Result) it);
            case 10:
                return FirebaseAuthHostApi.Companion.H(this.reply, (Result) it);
            case 11:
                return FirebaseAuthHostApi.Companion.k(this.reply, (Result) it);
            case 12:
                return FirebaseAuthHostApi.Companion.F(this.reply, (Result) it);
            case 13:
                return FirebaseAuthHostApi.Companion.s(this.reply, (Result) it);
            case 14:
                return FirebaseAuthHostApi.Companion.r(this.reply, (Result) it);
            case 15:
                return FirebaseAuthUserHostApi.Companion.e(this.reply, (Result) it);
            case 16:
                return FirebaseAuthUserHostApi.Companion.w(this.reply, (Result) it);
            case 17:
                return FirebaseAuthUserHostApi.Companion.n(this.reply, (Result) it);
            case 18:
                return FirebaseAuthUserHostApi.Companion.i(this.reply, (Result) it);
            case 19:
                return FirebaseAuthUserHostApi.Companion.B(this.reply, (Result) it);
            case 20:
                return FirebaseAuthUserHostApi.Companion.A(this.reply, (Result) it);
            case 21:
                return FirebaseAuthUserHostApi.Companion.s(this.reply, (Result) it);
            case 22:
                return FirebaseAuthUserHostApi.Companion.l(this.reply, (Result) it);
            case 23:
                return FirebaseAuthUserHostApi.Companion.z(this.reply, (Result) it);
            case 24:
                return FirebaseAuthUserHostApi.Companion.d(this.reply, (Result) it);
            case 25:
                return FirebaseAuthUserHostApi.Companion.f(this.reply, (Result) it);
            case 26:
                return FirebaseAuthUserHostApi.Companion.g(this.reply, (Result) it);
            case 27:
                return FirebaseAuthUserHostApi.Companion.v(this.reply, (Result) it);
            case 28:
                return FirebaseAuthUserHostApi.Companion.h(this.reply, (Result) it);
            // Reached for every kind of 29 or more and for negatives, so kind 40 and kind -1 both
            // call FirebaseCoreHostApi.Companion.b.
            default:
                return FirebaseCoreHostApi.Companion.b(this.reply, (Result) it);
        }
    }
}
