/*
 * Wraps a stored no-argument callback as a two-argument function. invoke casts its first argument
 * to ComposeComposer and unboxes the second as the changed flags. It then passes the callback, the
 * composer and the flags to one of several screen functions, chosen by the index fixed at
 * construction.
 */
package unnamed;

import com.stripe.android.common.nfcscan.ui.NfcCoilAnimatedInteriorKt;
import com.stripe.android.financialconnections.features.networkingsavetolinkverification.NetworkingSaveToLinkVerificationScreenKt;
import com.stripe.android.paymentsheet.addresselement.AutocompleteScreenKt;
import com.stripe.android.paymentsheet.paymentdatacollection.polling.PollingScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ComposableLambdaAdapter implements Function2 {
    public final int index;
    public final Function0 block;

    public ComposableLambdaAdapter(int i, Function0 lambdaFunction) {
        this.index = i;
        this.block = lambdaFunction;
    }

    @Override
    public final Object invoke(Object arg0, Object arg1) {
        int index = this.index;
        ComposeComposer composeComposer = (ComposeComposer) arg0;
        int changed = ((Integer) arg1).intValue();
        Function0 lambdaFunction = this.block;
        // Indices 0 to 3 each select their own target, and any other value, negatives included,
        // falls to PollingScreenKt.b. A second argument that is not an Integer fails with
        // ClassCastException before the switch is reached.
        switch (index) {
            case 0:
                return AutocompleteScreenKt.a(lambdaFunction, composeComposer, changed);
            case 1:
                return NetworkingSaveToLinkVerificationScreenKt.b(lambdaFunction, composeComposer, changed);
            case 2:
                return NfcCoilAnimatedInteriorKt.c(lambdaFunction, composeComposer, changed);
            case 3:
                return PollingScreenKt.e(lambdaFunction, composeComposer, changed);
            default:
                return PollingScreenKt.b(lambdaFunction, composeComposer, changed);
        }
    }
}
