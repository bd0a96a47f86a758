/*
 * Lets one Function2 class stand in for many composables whose only captured input is an int of
 * changed flags. The constructor fixes kind and flags, and each invoke call with a Composer and a
 * boxed Integer switches on kind to exactly one target. Kinds 0 to 8 reach the day-counter and
 * intention widget previews and pass the caller's changed value through. The higher kinds reach
 * financial-connections screens and previews and build their changed argument from the captured
 * flags instead. Nothing is mutated, so repeated calls render the same target with the same flags.
 */
package co.welvotro.timer2.widgets.consecutive_day_counter.medium;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import co.welvotro.timer2.widgets.consecutive_day_counter.small.ConsecutiveDayCounterSmallWidgetKt;
import co.welvotro.timer2.widgets.intention.large.IntentionLargeWidgetKt;
import co.welvotro.timer2.widgets.intention.medium.IntentionMediumWidgetKt;
import co.welvotro.timer2.widgets.intention.small.IntentionSmallWidgetKt;

import com.stripe.android.financialconnections.features.accountpicker.AccountPickerScreenKt;
import com.stripe.android.financialconnections.features.accountupdate.AccountUpdateRequiredModalKt;
import com.stripe.android.financialconnections.features.attachpayment.AttachPaymentScreenKt;
import com.stripe.android.financialconnections.features.common.AccountItemKt;
import com.stripe.android.financialconnections.features.common.ErrorContentKt;
import com.stripe.android.financialconnections.features.common.LoadingContentKt;
import com.stripe.android.financialconnections.features.consent.ConsentScreenKt;
import com.stripe.android.financialconnections.features.error.ErrorScreenKt;
import com.stripe.android.financialconnections.features.exit.ExitModalKt;
import com.stripe.android.financialconnections.features.linkaccountpicker.LinkAccountPickerScreenKt;
import com.stripe.android.financialconnections.features.linkstepupverification.LinkStepUpVerificationScreenKt;
import com.stripe.android.financialconnections.features.manualentry.ManualEntryScreenKt;
import com.stripe.android.financialconnections.features.manualentrysuccess.ManualEntrySuccessScreenKt;
import com.stripe.android.financialconnections.features.networkinglinkloginwarmup.NetworkingLinkLoginWarmupScreenKt;
import com.stripe.android.financialconnections.features.networkinglinksignup.NetworkingLinkSignupScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Composable lambda shared by many screens and previews that take only the changed flags;
 * {@code kind} selects which one is invoked.
 */
public final class ComposableRouter implements Function2 {

    /**
     * Chooses the branch in invoke: values 0 to 28 each have their own case, and every other
     * value, including 29 and negative numbers, falls to the default branch that renders the
     * networking-link signup screen.
     */
    public final int kind;

    /**
     * For kinds 0 to 8 this is passed as the first argument to the preview function; for the other
     * kinds it takes the place of the caller's changed value.
     */
    public final int flags;

    /**
     * The arguments come in the order flags, then kind, which is the reverse of the field order.
     */
    public ComposableRouter(int flags, int kind) {
        this.kind = kind;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Every branch casts obj to Composer, so any other type throws ClassCastException; a null
        // obj2 throws NullPointerException when it is unboxed or checked.
        switch (kind) {
            case 0:
                // Kinds 0 to 8 give the target both the captured flags and the caller's changed
                // value, and return whatever the target returns.
                return ConsecutiveDayCounterMediumWidgetKt.previewChallengeWidgetMediumLongTitle(flags, (Composer) obj, ((Integer) obj2).intValue());
            case 1:
                return ConsecutiveDayCounterMediumWidgetKt.previewChallengeWidgetMedium(flags, (Composer) obj, ((Integer) obj2).intValue());
            case 2:
                // Kinds 2 and 3 reach the small day-counter widget, kind 4 the large intention
                // widget, and kinds 5 to 8 the medium and small intention widgets.
                return ConsecutiveDayCounterSmallWidgetKt.recomposePreviewChallengeWidgetSmallLongTitle(flags, (Composer) obj, ((Integer) obj2).intValue());
            case 3:
                return ConsecutiveDayCounterSmallWidgetKt.recomposePreviewChallengeWidgetSmall(flags, (Composer) obj, ((Integer) obj2).intValue());
            case 4:
                return IntentionLargeWidgetKt.invokePreviewIntentionLargeWidget(flags, (Composer) obj, ((Integer) obj2).intValue());
            case 5:
                return IntentionMediumWidgetKt.invokePreviewChallengeWidgetMedium(flags, (Composer) obj, ((Integer) obj2).intValue());
            case 6:
                return IntentionMediumWidgetKt.invokePreviewChallengeWidgetMediumLongTitle(flags, (Composer) obj, ((Integer) obj2).intValue());
            case 7:
                return IntentionSmallWidgetKt.invokePreviewChallengeWidgetSmall(flags, (Composer) obj, ((Integer) obj2).intValue());
            case 8:
                return IntentionSmallWidgetKt.invokePreviewChallengeWidgetSmallLongTitle(flags, (Composer) obj, ((Integer) obj2).intValue());
            // From this case on, the caller's changed value is unboxed but then discarded; the
            // target gets updateChangedFlags(flags | 1), and the branch returns Unit itself.
            case 9:
                ((Integer) obj2).intValue();
                // Bit 0 is set before normalizing: flags 0 becomes 1 and flags 6 becomes 7 before
                // updateChangedFlags runs.
                AccountPickerScreenKt.AccountPickerScreen((Composer) obj, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                return Unit.INSTANCE;
            case 10:
                ((Integer) obj2).intValue();
                AccountUpdateRequiredModalKt.AccountUpdateRequiredModalPreview((Composer) obj, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                return Unit.INSTANCE;
            case 11:
                ((Integer) obj2).intValue();
                AttachPaymentScreenKt.AttachPaymentScreenPreview((Composer) obj, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                return Unit.INSTANCE;
            case 12:
                ((Integer) obj2).intValue();
                // Kinds 11 and 12 both call into the attach-payment file, one for its preview and
                // one for the screen itself.
                AttachPaymentScreenKt.AttachPaymentScreen((Composer) obj, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                return Unit.INSTANCE;
            case 13:
                ((Integer) obj2).intValue();
                AccountItemKt.AccountItemPreview((Composer) obj, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                return Unit.INSTANCE;
            case 14:
                ((Integer) obj2).intValue();
                ErrorContentKt.NoAccountsAvailableErrorContentPreview((Composer) obj, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                return Unit.INSTANCE;
            case 15:
                ((Integer) obj2).intValue();
                LoadingContentKt.FullScreenGenericLoading((Composer) obj, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                return Unit.INSTANCE;
            case 16:
                ((Integer) obj2).intValue();
                LoadingContentKt.LoadingShimmerPreview((Composer) obj, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                return Unit.INSTANCE;
            case 17:
                ((Integer) obj2).intValue();
                LoadingContentKt.LoadingShimmerWithPillPreview((Composer) obj, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                return Unit.INSTANCE;
            case 18:
                ((Integer) obj2).intValue();
                LoadingContentKt.LoadingSpinnerPreview((Composer) obj, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                return Unit.INSTANCE;
            case 19:
                ((Integer) obj2).getClass();
                // Kinds 19, 26 and 28 only null-check the Integer through getClass. They pass
                // flags unchanged, without setting bit 0, and return the callee's result instead
                // of Unit.
                return ConsentScreenKt.a((Composer) obj, flags);
            case 20:
                ((Integer) obj2).intValue();
                ConsentScreenKt.ConsentScreen((Composer) obj, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                return Unit.INSTANCE;
            case 21:
                ((Integer) obj2).intValue();
                ErrorScreenKt.ErrorScreen((Composer) obj, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                return Unit.INSTANCE;
            case 22:
                ((Integer) obj2).intValue();
                ExitModalKt.ExitModalPreview((Composer) obj, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                return Unit.INSTANCE;
            case 23:
                ((Integer) obj2).intValue();
                LinkAccountPickerScreenKt.LinkAccountPickerScreen((Composer) obj, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                return Unit.INSTANCE;
            case 24:
                ((Integer) obj2).intValue();
                LinkStepUpVerificationScreenKt.LinkStepUpVerificationScreen((Composer) obj, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                return Unit.INSTANCE;
            case 25:
                ((Integer) obj2).intValue();
                ManualEntryScreenKt.ManualEntryScreen((Composer) obj, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                return Unit.INSTANCE;
            case 26:
                ((Integer) obj2).getClass();
                // Same shape as kind 19: the raw flags go in and the callee's result comes out.
                return ManualEntryScreenKt.c((Composer) obj, flags);
            case 27:
                ((Integer) obj2).intValue();
                ManualEntrySuccessScreenKt.ManualEntrySuccessScreen((Composer) obj, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                return Unit.INSTANCE;
            case 28:
                ((Integer) obj2).getClass();
                // Kind 28 follows the same raw-flags pattern as kinds 19 and 26.
                return NetworkingLinkLoginWarmupScreenKt.b((Composer) obj, flags);
            // The default branch handles kind 29 and any unmatched value, so an unknown kind still
            // renders this screen instead of failing.
            default:
                ((Integer) obj2).intValue();
                NetworkingLinkSignupScreenKt.NetworkingLinkSignupScreen((Composer) obj, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                return Unit.INSTANCE;
        }
    }
}
