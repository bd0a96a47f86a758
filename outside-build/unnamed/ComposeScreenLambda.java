/*
 * Captures an Async, two Function0 callbacks, a Function1 and an int of flags. When invoked with a
 * Composer and an Integer, it forwards all of them in that order to AttachPaymentScreenKt when
 * switchId is 0, or to ErrorScreenKt for any other id. It returns whatever that target returns.
 */
package unnamed;

import com.stripe.android.financialconnections.features.attachpayment.AttachPaymentScreenKt;
import com.stripe.android.financialconnections.features.error.ErrorScreenKt;
import com.stripe.android.financialconnections.presentation.Async;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ComposeScreenLambda implements Function2 {
    public final int switchId;
    public final Async async;
    public final Function0 onRetry;
    public final Function0 onDismiss;
    public final Function1 onAction;
    /**
     * Passed unchanged to the target, just before the Composer and the Integer from invoke.
     */
    public final int changedFlags;

    public ComposeScreenLambda(Async async, Function0 function0, Function0 function02, Function1 function1, int i, int i2) {
        this.switchId = i2;
        this.async = async;
        this.onRetry = function0;
        this.onDismiss = function02;
        this.onAction = function1;
        this.changedFlags = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Both branches take identical arguments. Only the id picks the target, so any id other
        // than 0, negative ones included, reaches ErrorScreenKt.
        switch (this.switchId) {
            case 0:
                Composer composer = (Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                return AttachPaymentScreenKt.c(this.async, this.onRetry, this.onDismiss, this.onAction, this.changedFlags, composer, intValue);
            default:
                Composer composer2 = (Composer) obj;
                int intValue2 = ((Integer) obj2).intValue();
                return ErrorScreenKt.c(this.async, this.onRetry, this.onDismiss, this.onAction, this.changedFlags, composer2, intValue2);
        }
    }
}
