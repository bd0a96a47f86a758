/*
 * Serves as one Function3 type for many unrelated three-argument functions, with the body picked
 * by an index fixed at construction. Most indices cast the arguments to a scope, a ComposeComposer
 * and an Integer and forward them to a composable singleton function. Indices 12, 13 and 17 run
 * composable bodies inline: they check the changed flags, then either call the content or skip the
 * group. Indices 25 to 28 forward field-state, boolean or checkout values to controller helpers,
 * and every other index runs a measure step that lays out one child.
 */
package unnamed;

import com.stripe.android.cards.DefaultCardAccountRangeRepository;
import com.stripe.android.checkout.CheckoutController;
import com.stripe.android.checkout.CheckoutControllerState;
import com.stripe.android.common.nfcscan.ui.ComposableSingletons$NfcCoilTextLayoutKt;
import com.stripe.android.elements.ece.DefaultExpressCheckoutElementInteractor;
import com.stripe.android.financialconnections.features.common.ComposableSingletons$SharedPartnerAuthKt;
import com.stripe.android.financialconnections.features.networkingsavetolinkverification.ComposableSingletons$NetworkingSaveToLinkVerificationScreenKt;
import com.stripe.android.link.LinkAccountUpdate;
import com.stripe.android.link.onramp.ui.ComposableSingletons$UserAttestationScreenKt;
import com.stripe.android.link.ui.verification.ComposableSingletons$VerificationBodyKt;
import com.stripe.android.link.ui.wallet.ComposableSingletons$PaymentDetailsKt;
import com.stripe.android.paymentsheet.paymentdatacollection.polling.ComposableSingletons$PollingScreenKt;
import com.stripe.android.paymentsheet.ui.ComposableSingletons$SepaMandateActivityKt;
import com.stripe.android.paymentsheet.verticalmode.ComposableSingletons$PaymentMethodRowButtonKt;
import com.stripe.android.paymentsheet.verticalmode.ComposableSingletons$SavedPaymentMethodConfirmUIKt;
import com.stripe.android.ui.core.elements.CvcController;
import com.stripe.android.ui.core.elements.DefaultCardNumberController;
import com.stripe.android.uicore.elements.ComposableSingletons$SelectorKt;
import com.stripe.android.uicore.elements.TextFieldState;
import com.stripe.android.uicore.image.ComposableSingletons$StripeImageKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.ranges.RangesKt;

public final class ComposableSingletonAdapter implements Function3 {
    /**
     * Chooses the branch in invoke, and being final it fixes one instance to a single body.
     */
    public final int index;

    public ComposableSingletonAdapter(int i) {
        this.index = i;
    }

    @Override
    public final Object invoke(Object arg0, Object arg1, Object arg2) {
        int changed;

        // Arguments are cast without checks, so a value of the wrong type for the chosen index
        // throws ClassCastException.
        switch (this.index) {
            case 0:
                return ComposableSingletons$NetworkingSaveToLinkVerificationScreenKt.a((ComposeScope) arg0, (ComposeComposer) arg1, (Integer) arg2);
            case 1:
                return ComposableSingletons$NetworkingSaveToLinkVerificationScreenKt.b((ComposeScopeAlt) arg0, (ComposeComposer) arg1, (Integer) arg2);
            case 2:
                return ComposableSingletons$NfcCoilTextLayoutKt.a((ComposeBoxScope) arg0, (ComposeComposer) arg1, (Integer) arg2);
            case 3:
                return ComposableSingletons$PaymentDetailsKt.b((ComposeBoxScope) arg0, (ComposeComposer) arg1, (Integer) arg2);
            case 4:
                return ComposableSingletons$PaymentDetailsKt.a((ComposeColumnScope) arg0, (ComposeComposer) arg1, (Integer) arg2);
            case 5:
                return ComposableSingletons$PaymentMethodRowButtonKt.b((ComposeScope) arg0, (ComposeComposer) arg1, (Integer) arg2);
            case 6:
                return ComposableSingletons$PaymentMethodRowButtonKt.c((ComposeScope) arg0, (ComposeComposer) arg1, (Integer) arg2);
            case 7:
                return ComposableSingletons$PaymentMethodRowButtonKt.d((ComposeScope) arg0, (ComposeComposer) arg1, (Integer) arg2);
            case 8:
                return ComposableSingletons$PaymentMethodRowButtonKt.g((ComposeScope) arg0, (ComposeComposer) arg1, (Integer) arg2);
            case 9:
                return ComposableSingletons$PollingScreenKt.b((ComposeScope) arg0, (ComposeComposer) arg1, (Integer) arg2);
            case 10:
                return ComposableSingletons$PollingScreenKt.c((PollingState) arg0, (ComposeComposer) arg1, (Integer) arg2);
            case 11:
                return ComposableSingletons$SavedPaymentMethodConfirmUIKt.a((ComposeScope) arg0, (ComposeComposer) arg1, (Integer) arg2);
            case 12:
                FieldState fieldState = (FieldState) arg0;
                ComposeComposer composer = (ComposeComposer) arg1;
                changed = ((Integer) arg2).intValue();

                // When bits 1 and 2 of the incoming flags are both clear, the composer is asked
                // whether fieldState differs from the last composition. The answer sets bit 2
                // (value 4) for changed or bit 1 (value 2) for unchanged.
                if ((changed & 6) == 0) {
                    changed |= ((ComposeComposerImpl) composer).changed(fieldState) ? 4 : 2;
                }

                ComposeComposerImpl composerImpl = (ComposeComposerImpl) composer;
                // The second argument is false only when bits 0, 1 and 4 read 0, 1 and 1. With
                // incoming flags 0 the result is 4 or 2, and both 4 & 19 = 0 and 2 & 19 = 2 differ
                // from 18, so the body may run. With incoming 16 and an unchanged field the flags
                // become 18 and the value is false.
                if (composerImpl.shouldExecute(changed & 1, (changed & 19) != 18)) {
                    // Only the bits for the first parameter (mask 14) are passed on to the content
                    // call.
                    CoroutineLauncher.content(fieldState, null, null, composerImpl, changed & 14);
                } else {
                    // When execution is declined, the rest of the group is skipped rather than
                    // redrawn.
                    composerImpl.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // Repeats the body of index 12 unchanged, so indices 12 and 13 behave the same.
            case 13:
                FieldState fieldState2 = (FieldState) arg0;
                ComposeComposer composer2 = (ComposeComposer) arg1;
                changed = ((Integer) arg2).intValue();

                if ((changed & 6) == 0) {
                    changed |= ((ComposeComposerImpl) composer2).changed(fieldState2) ? 4 : 2;
                }

                ComposeComposerImpl composerImpl2 = (ComposeComposerImpl) composer2;
                if (composerImpl2.shouldExecute(changed & 1, (changed & 19) != 18)) {
                    CoroutineLauncher.content(fieldState2, null, null, composerImpl2, changed & 14);
                } else {
                    composerImpl2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 14:
                return ComposableSingletons$SelectorKt.a((ComposeBoxScope) arg0, (ComposeComposer) arg1, (Integer) arg2);
            case 15:
                return ComposableSingletons$SepaMandateActivityKt.a((ComposeScope) arg0, (ComposeComposer) arg1, (Integer) arg2);
            case 16:
                return ComposableSingletons$SharedPartnerAuthKt.a((ComposeColumnScope) arg0, (ComposeComposer) arg1, (Integer) arg2);
            case 17:
                // Only a null first argument is expected here.
                if (arg0 == null) {
                    ComposeComposer composer3 = (ComposeComposer) arg1;
                    changed = ((Integer) arg2).intValue();

                    if ((changed & 6) == 0) {
                        // For the null argument, bit 3 (value 8) picks changedInstance over
                        // changed as the comparison. Either result sets 4 or 2, as in index 12.
                        boolean isChanged = (changed & 8) == 0
                                ? ((ComposeComposerImpl) composer3).changed(null)
                                : ((ComposeComposerImpl) composer3).changedInstance(null);
                        changed |= isChanged ? 4 : 2;
                    }

                    ComposeComposerImpl composerImpl3 = (ComposeComposerImpl) composer3;
                    if (composerImpl3.shouldExecute(changed & 1, (changed & 19) != 18)) {
                        // Content is called with null or zero for every argument except the
                        // composer and the first-parameter bits.
                        ComposeUtils.content(null, null, 0L, 0L, 0L, 0.0f, composerImpl3, changed & 14);
                    } else {
                        composerImpl3.skipToGroupEnd();
                    }

                    return Unit.INSTANCE;
                }

                // Reached only for a non-null first argument, and null is returned after
                // UnreachableCode.fail.
                UnreachableCode.fail();
                return null;
            case 18:
                return ComposableSingletons$StripeImageKt.d((ComposeColumnScope) arg0, (ComposeComposer) arg1, (Integer) arg2);
            case 19:
                return ComposableSingletons$StripeImageKt.a((ComposeColumnScope) arg0, (ComposeComposer) arg1, (Integer) arg2);
            case 20:
                return ComposableSingletons$StripeImageKt.c((ComposeColumnScope) arg0, (ComposeComposer) arg1, (Integer) arg2);
            case 21:
                return ComposableSingletons$StripeImageKt.b((ComposeColumnScope) arg0, (ComposeComposer) arg1, (Integer) arg2);
            case 22:
                return ComposableSingletons$UserAttestationScreenKt.a((ComposeScope) arg0, (ComposeComposer) arg1, (Integer) arg2);
            case 23:
                return ComposableSingletons$VerificationBodyKt.d((CardBrandContext) arg0, (ComposeComposer) arg1, (Integer) arg2);
            case 24:
                return ComposableSingletons$VerificationBodyKt.h((ComposeBoxScope) arg0, (ComposeComposer) arg1, (Integer) arg2);
            case 25:
                // Indices 25 to 28 are not composable. Their arguments are cast to field state,
                // booleans or checkout values and passed straight through, and the callee's result
                // is returned.
                return CvcController.i((TextFieldState) arg0, (Boolean) arg1, (Boolean) arg2);
            case 26:
                return DefaultCardAccountRangeRepository.a((Boolean) arg0, (Boolean) arg1, (Boolean) arg2);
            case 27:
                return DefaultCardNumberController.l((TextFieldState) arg0, (Boolean) arg1, (Boolean) arg2);
            case 28:
                return DefaultExpressCheckoutElementInteractor.a((LinkAccountUpdate.Value) arg0, (CheckoutControllerState) arg1, (CheckoutController.Session) arg2);
            default:
                // Any index outside 0 to 28, negative ones included, takes this measuring branch.
                LayoutScope layoutScope = (LayoutScope) arg0;
                MeasureScope1 measureScope = (MeasureScope1) arg1;
                fq1 constraints = (fq1) arg2;

                // getClass on a null reference throws NullPointerException, so both scopes must be
                // present before measuring starts.
                layoutScope.getClass();
                measureScope.getClass();

                // The intrinsic height is taken for the value fq1.h reads from the constraints and
                // raised to at least 1, so an intrinsic height of 0 gives a size of 1.
                int size = RangesKt.coerceAtLeast(measureScope.intrinsicHeight(fq1.h(constraints.a)), 1);

                // The child is measured against a square of size by size, built from the incoming
                // constraints.
                pd7 placeable = measureScope.measure(fq1.a(0, 0, size, size, 3, constraints.a));
                int layoutWidth = fq1.h(constraints.a);
                int layoutHeight = placeable.b;

                // The layout uses the same width value passed to the intrinsic query and the
                // measured child's height, and places the child through PlaceableLambda.
                return LayoutScope.layout(layoutScope, layoutWidth, layoutHeight, new PlaceableLambda(placeable, 2));
        }
    }
}
