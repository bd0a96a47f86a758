/*
 * Sends a two-argument function call to one of thirty static composable-singleton methods, picked
 * by the integer kind fixed at construction. On each invoke it casts the first argument to
 * ComposeComposer and the second to Integer, then passes both unchanged to the selected method and
 * returns that method's result. Because kind is final and there is no other state, a given
 * instance reaches the same target on every call.
 */
package unnamed;

import co.welvotro.timer2.widgets.intention.large.ComposableSingletons$IntentionLargeWidgetKt;

import com.stripe.android.challenge.confirmation.ComposableSingletons$IntentConfirmationChallengeUIKt;
import com.stripe.android.common.ui.ComposableSingletons$InlineContentTemplateBuilderKt;
import com.stripe.android.financialconnections.features.common.ComposableSingletons$ErrorContentKt;
import com.stripe.android.financialconnections.features.exit.ComposableSingletons$ExitModalKt;
import com.stripe.android.financialconnections.features.institutionpicker.ComposableSingletons$InstitutionPickerScreenKt;
import com.stripe.android.financialconnections.ui.theme.ComposableSingletons$LayoutKt;
import com.stripe.android.link.ui.ComposableSingletons$ErrorTextKt;
import com.stripe.android.link.ui.ComposableSingletons$LinkAppBarKt;
import com.stripe.android.link.ui.ComposableSingletons$LinkLoadingScreenKt;
import com.stripe.android.link.ui.inline.ComposableSingletons$LinkInlineSignupKt;
import com.stripe.android.link.ui.inline.ComposableSingletons$LinkOptionalInlineSignupKt;
import com.stripe.android.paymentsheet.ui.ComposableSingletons$DefaultPaymentMethodLabelKt;

import kotlin.jvm.functions.Function2;

public final class ComposableSingletonInvoker implements Function2 {
    /**
     * Selects the target method: values 0 through 28 each have their own case, and any other value
     * takes the default branch.
     */
    public final int kind;

    public ComposableSingletonInvoker(int composableSingleton) {
        this.kind = composableSingleton;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        // A first argument that is not a ComposeComposer, or a second that is not an Integer,
        // makes these casts throw ClassCastException. A null second argument survives the cast
        // because it stays boxed here.
        ComposeComposer $composer = (ComposeComposer) arg1;
        Integer $changed1 = (Integer) arg2;
        // The switch is an expression, so the selected method's return value becomes invoke's
        // result.
        return switch (this.kind) {
            // Several kinds share one class but reach different methods; for example, kinds 1 to 4
            // all go to ComposableSingletons$ErrorContentKt.
            case 0 -> ComposableSingletons$DefaultPaymentMethodLabelKt.a($composer, $changed1);
            case 1 -> ComposableSingletons$ErrorContentKt.d($composer, $changed1);
            case 2 -> ComposableSingletons$ErrorContentKt.e($composer, $changed1);
            case 3 -> ComposableSingletons$ErrorContentKt.i($composer, $changed1);
            case 4 -> ComposableSingletons$ErrorContentKt.a($composer, $changed1);
            case 5 -> ComposableSingletons$ErrorTextKt.a($composer, $changed1);
            case 6 -> ComposableSingletons$ExitModalKt.e($composer, $changed1);
            case 7 -> ComposableSingletons$ExitModalKt.a($composer, $changed1);
            case 8 -> ComposableSingletons$InlineContentTemplateBuilderKt.a($composer, $changed1);
            case 9 -> ComposableSingletons$InstitutionPickerScreenKt.b($composer, $changed1);
            case 10 -> ComposableSingletons$InstitutionPickerScreenKt.c($composer, $changed1);
            case 11 -> ComposableSingletons$IntentConfirmationChallengeUIKt.a($composer, $changed1);
            case 12 -> ComposableSingletons$IntentionLargeWidgetKt.invokeSingletonLambda($composer, $changed1);
            case 13 -> ComposableSingletons$LayoutKt.j($composer, $changed1);
            case 14 -> ComposableSingletons$LayoutKt.f($composer, $changed1);
            case 15 -> ComposableSingletons$LinkAppBarKt.c($composer, $changed1);
            case 16 -> ComposableSingletons$LinkAppBarKt.b($composer, $changed1);
            case 17 -> ComposableSingletons$LinkAppBarKt.d($composer, $changed1);
            case 18 -> ComposableSingletons$LinkAppBarKt.a($composer, $changed1);
            case 19 -> ComposableSingletons$LinkInlineSignupKt.j($composer, $changed1);
            case 20 -> ComposableSingletons$LinkInlineSignupKt.b($composer, $changed1);
            case 21 -> ComposableSingletons$LinkInlineSignupKt.i($composer, $changed1);
            case 22 -> ComposableSingletons$LinkInlineSignupKt.f($composer, $changed1);
            case 23 -> ComposableSingletons$LinkInlineSignupKt.e($composer, $changed1);
            case 24 -> ComposableSingletons$LinkLoadingScreenKt.b($composer, $changed1);
            case 25 -> ComposableSingletons$LinkLoadingScreenKt.a($composer, $changed1);
            case 26 -> ComposableSingletons$LinkOptionalInlineSignupKt.e($composer, $changed1);
            case 27 -> ComposableSingletons$LinkOptionalInlineSignupKt.d($composer, $changed1);
            case 28 -> ComposableSingletons$LinkOptionalInlineSignupKt.a($composer, $changed1);
            // Kind 29 and every out-of-range kind, negatives included, land here, so a wrong kind
            // calls this method rather than throwing.
            default -> ComposableSingletons$LinkOptionalInlineSignupKt.b($composer, $changed1);
        };
    }
}
