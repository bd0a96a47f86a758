/*
 * Holds two captured arguments and an int mask, and when called with a Composer and an Integer it
 * re-runs one of thirty composable targets chosen by functionId. The caller builds one instance
 * per call site and stores the arguments in the order the chosen target expects. invoke then casts
 * first and second to that target's parameter types and forwards them with the Composer. Cases 0
 * through 28 each name one target, and every other id, negatives included, falls through to the
 * billing details form. All fields are final, so repeated invocations reuse the same captured
 * values.
 */
package co.welvotro.timer2.widgets.consecutive_day_counter.small;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusRequester;
import androidx.compose.ui.unit.IntSize;
import androidx.lifecycle.LifecycleOwner;
import androidx.navigation.NavBackStackEntry;

import co.welvotro.timer2.widgets.consecutive_day_counter.ConsecutiveDayCounterModel;
import co.welvotro.timer2.widgets.intention.IntentionWidgetState;
import co.welvotro.timer2.widgets.intention.medium.IntentionMediumWidget;
import co.welvotro.timer2.widgets.intention.small.IntentionSmallWidget;

import com.stripe.android.common.ui.PaymentElementComposeKt;
import com.stripe.android.core.strings.ResolvableString;
import com.stripe.android.financialconnections.exception.AccountNoneEligibleForPaymentMethodError;
import com.stripe.android.financialconnections.features.accountpicker.AccountPickerScreenKt;
import com.stripe.android.financialconnections.features.common.ErrorContentKt;
import com.stripe.android.financialconnections.features.common.ListItemKt;
import com.stripe.android.financialconnections.features.common.ModalBottomSheetContentKt;
import com.stripe.android.financialconnections.features.common.SharedPartnerAuthKt;
import com.stripe.android.financialconnections.features.institutionpicker.InstitutionPickerScreenKt;
import com.stripe.android.financialconnections.features.linkaccountpicker.LinkAccountPickerScreenKt;
import com.stripe.android.financialconnections.features.networkinglinksignup.NetworkingLinkSignupScreenKt;
import com.stripe.android.financialconnections.features.networkinglinksignup.NetworkingLinkSignupState;
import com.stripe.android.financialconnections.features.networkinglinkverification.NetworkingLinkVerificationScreenKt;
import com.stripe.android.financialconnections.features.networkinglinkverification.NetworkingLinkVerificationState;
import com.stripe.android.financialconnections.features.reset.ResetScreenKt;
import com.stripe.android.financialconnections.model.AddNewAccount;
import com.stripe.android.financialconnections.navigation.Destination;
import com.stripe.android.financialconnections.navigation.bottomsheet.BackstackSafeContentKt;
import com.stripe.android.financialconnections.navigation.bottomsheet.BottomSheetNavigator;
import com.stripe.android.financialconnections.navigation.topappbar.TopAppBarState;
import com.stripe.android.financialconnections.presentation.Async;
import com.stripe.android.financialconnections.ui.TextResource;
import com.stripe.android.financialconnections.ui.components.BottomSheetKt;
import com.stripe.android.financialconnections.ui.components.ScaffoldKt;
import com.stripe.android.financialconnections.ui.components.TopAppBarKt;
import com.stripe.android.financialconnections.ui.sdui.BulletUI;
import com.stripe.android.financialconnections.ui.theme.FinancialConnectionsColors;
import com.stripe.android.link.LinkActivityViewModel;
import com.stripe.android.link.LinkScreenContentKt;
import com.stripe.android.link.model.LinkAccount;
import com.stripe.android.link.ui.LinkAppBarKt;
import com.stripe.android.link.ui.LinkAppBarState;
import com.stripe.android.link.ui.LinkContentKt;
import com.stripe.android.link.ui.LinkNavHostKt;
import com.stripe.android.link.ui.verification.VerificationViewState;
import com.stripe.android.link.ui.wallet.LinkInline2FASectionKt;
import com.stripe.android.link.ui.wallet.WalletScreenKt;
import com.stripe.android.paymentelement.callbacks.PaymentElementCallbacks;
import com.stripe.android.paymentsheet.addresselement.AutocompleteScreenKt;
import com.stripe.android.paymentsheet.ui.BillingDetailsForm;
import com.stripe.android.paymentsheet.ui.BillingDetailsFormUIKt;
import com.stripe.android.uicore.elements.OTPElement;
import com.stripe.android.uicore.elements.bottomsheet.StripeBottomSheetState;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import autocomplete.AutocompleteScreenState;

/* Shared recompose lambda; functionId selects which composable is re-invoked with the captured arguments. */
public final class ComposeLambdaInvoker implements Function2 {
    /**
     * Selects the switch case in invoke; values outside 0 to 28 reach the default branch instead
     * of failing.
     */
    public final int functionId;
    /**
     * First captured argument, cast in invoke to whatever the selected target takes; for id 23 it
     * is passed in the second parameter position.
     */
    public final Object first;
    /**
     * Second captured argument; if its runtime type does not match the case's cast,
     * ClassCastException is thrown only when invoke runs, not at construction.
     */
    public final Object second;
    /**
     * Captured changed mask for the target. Some cases pass it through as is, while others set its
     * lowest bit and route it through updateChangedFlags first.
     */
    public final int flags;

    /**
     * Parameter order differs from field order because functionId comes last, so new
     * ComposeLambdaInvoker(widget, model, 6, 0) stores flags 6 and functionId 0.
     */
    public ComposeLambdaInvoker(Object first, Object second, int flags, int functionId) {
        this.functionId = functionId;
        this.first = first;
        this.second = second;
        this.flags = flags;
    }

    /**
     * Takes the Composer and the boxed changed mask as its two arguments, matching the Function2
     * shape Compose uses for restart lambdas.
     */
    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changed) {
        // Holds the callee's own return value for cases 0 to 2 and the single-letter targets; the
        // remaining cases call their target for its effect and store Unit.INSTANCE.
        Object result;
        Object second = this.second;
        Object first = this.first;
        int flags = this.flags;
        // Every case casts changed to Integer before doing anything else, so a non-Integer
        // argument throws ClassCastException whatever the target, and a null one throws
        // NullPointerException on unboxing.
        switch (this.functionId) {
            case 0:
                // Cases 0 to 2 are the only ones that forward the incoming changed value, and they
                // pass it alongside the captured flags rather than in place of them.
                ConsecutiveDayCounterSmallWidget consecutiveDayCounterSmallWidget = (ConsecutiveDayCounterSmallWidget) first;
                ConsecutiveDayCounterModel consecutiveDayCounterModel = (ConsecutiveDayCounterModel) second;
                result = ConsecutiveDayCounterSmallWidget.recomposeMyContent(consecutiveDayCounterSmallWidget, consecutiveDayCounterModel, flags, (Composer) composer, ((Integer) changed).intValue());
                break;
            case 1:
                // Same shape as case 0, but it calls updateMyContent on the medium intention
                // widget rather than recomposeMyContent.
                result = IntentionMediumWidget.updateMyContent((IntentionMediumWidget) first, (IntentionWidgetState) second, flags, (Composer) composer, ((Integer) changed).intValue());
                break;
            case 2:
                result = IntentionSmallWidget.recomposeMyContent((IntentionSmallWidget) first, (IntentionWidgetState) second, flags, (Composer) composer, ((Integer) changed).intValue());
                break;
            case 3:
                ((Integer) changed).intValue();
                // flags | 1 sets bit 0, the force bit in Compose's changed-mask convention, and
                // updateChangedFlags then rewrites the mask for the callee. The incoming changed
                // value is not forwarded, so with flags 4 the callee receives
                // updateChangedFlags(5).
                PaymentElementComposeKt.UpdateCallbacks((String) first, (PaymentElementCallbacks) second, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                result = Unit.INSTANCE;
                break;
            case 4:
                Integer accountPickerChanged = (Integer) changed;
                accountPickerChanged.intValue();
                // Single-letter targets like this one receive flags exactly as captured, with no
                // forced bit and no updateChangedFlags step, and their return value becomes the
                // result.
                result = AccountPickerScreenKt.a((String) first, (Function1) second, (Composer) composer, flags);
                break;
            case 5:
                ((Integer) changed).intValue();
                ErrorContentKt.NoSupportedPaymentMethodTypeAccountsErrorContent((AccountNoneEligibleForPaymentMethodError) first, (Function0) second, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                result = Unit.INSTANCE;
                break;
            case 6:
                ((Integer) changed).intValue();
                ListItemKt.ListItem((BulletUI) first, (Function1) second, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                result = Unit.INSTANCE;
                break;
            case 7:
                Integer bottomSheetTextChanged = (Integer) changed;
                bottomSheetTextChanged.intValue();
                // Cases 7 to 9 share one target class but call different functions, and each
                // expects a different type in first: a TextResource, a List, or a
                // TextResource.Text.
                result = ModalBottomSheetContentKt.a((TextResource) first, (Function1) second, (Composer) composer, flags);
                break;
            case 8:
                Integer bottomSheetListChanged = (Integer) changed;
                bottomSheetListChanged.intValue();
                // List is cast without a type argument, so the element type of first is not
                // checked at this point.
                result = ModalBottomSheetContentKt.e((List) first, (Function1) second, (Composer) composer, flags);
                break;
            case 9:
                Integer bottomSheetTitleChanged = (Integer) changed;
                bottomSheetTitleChanged.intValue();
                result = ModalBottomSheetContentKt.c((TextResource.Text) first, (Function1) second, (Composer) composer, flags);
                break;
            case 10:
                Integer partnerAuthChanged = (Integer) changed;
                partnerAuthChanged.intValue();
                // Here first is the Modifier and second the String, so the captured pair follows
                // this target's own parameter order rather than a fixed pattern.
                result = SharedPartnerAuthKt.c((Modifier) first, (String) second, (Composer) composer, flags);
                break;
            case 11:
                Integer institutionPickerChanged = (Integer) changed;
                institutionPickerChanged.intValue();
                // first holds the Function1 callback and second the colour set, again in this
                // target's parameter order.
                result = InstitutionPickerScreenKt.f((Function1) first, (FinancialConnectionsColors) second, (Composer) composer, flags);
                break;
            case 12:
                Integer linkAccountPickerChanged = (Integer) changed;
                linkAccountPickerChanged.intValue();
                result = LinkAccountPickerScreenKt.a((Function0) first, (AddNewAccount) second, (Composer) composer, flags);
                break;
            case 13:
                Integer linkSignupChanged = (Integer) changed;
                linkSignupChanged.intValue();
                result = NetworkingLinkSignupScreenKt.c((NetworkingLinkSignupState.Payload) first, (FocusRequester) second, (Composer) composer, flags);
                break;
            case 14:
                Integer linkVerificationChanged = (Integer) changed;
                linkVerificationChanged.intValue();
                result = NetworkingLinkVerificationScreenKt.a((NetworkingLinkVerificationState) first, (Function1) second, (Composer) composer, flags);
                break;
            case 15:
                Integer resetChanged = (Integer) changed;
                resetChanged.intValue();
                // Async is cast raw, so nothing here verifies what the captured value wraps.
                result = ResetScreenKt.a((Async) first, (Function1) second, (Composer) composer, flags);
                break;
            // Unlike the other cases, this one calls an instance method on the captured
            // Destination rather than a static function, passing the back stack entry and the
            // forced, updated mask.
            case 16:
                ((Integer) changed).intValue();
                ((Destination) first).Composable((NavBackStackEntry) second, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                result = Unit.INSTANCE;
                break;
            case 17:
                ((Integer) changed).intValue();
                // second is content passed on as a Function2, the same interface this class
                // implements.
                BackstackSafeContentKt.LifecycleAwareContent((LifecycleOwner) first, (Function2) second, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                result = Unit.INSTANCE;
                break;
            case 18:
                ((Integer) changed).intValue();
                BottomSheetKt.FinancialConnectionsModalBottomSheetLayout((BottomSheetNavigator) first, (Function2) second, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                result = Unit.INSTANCE;
                break;
            case 19:
                ((Integer) changed).intValue();
                // Both captured values are functions here: a Function2 in first and a Function3 in
                // second.
                ScaffoldKt.FinancialConnectionsScaffold((Function2) first, (Function3) second, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                result = Unit.INSTANCE;
                break;
            case 20:
                ((Integer) changed).intValue();
                TopAppBarKt.FinancialConnectionsTopAppBar((TopAppBarState) first, (Function0) second, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                result = Unit.INSTANCE;
                break;
            case 21:
                ((Integer) changed).intValue();
                // The view model and sheet state are stored as object references, so each
                // invocation passes whatever state those objects hold at that moment.
                LinkScreenContentKt.LinkScreenContent((LinkActivityViewModel) first, (StripeBottomSheetState) second, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                result = Unit.INSTANCE;
                break;
            case 22:
                ((Integer) changed).intValue();
                LinkAppBarKt.LinkAppBar((LinkAppBarState) first, (Function0) second, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                result = Unit.INSTANCE;
                break;
            case 23:
                Integer linkContentChanged = (Integer) changed;
                linkContentChanged.intValue();
                // The arguments are swapped in this case: second fills the first parameter slot
                // and first the second. The constructor call must therefore store the Function1 as
                // first and the Function0 as second.
                result = LinkContentKt.a((Function0) second, (Function1) first, (Composer) composer, flags);
                break;
            case 24:
                Integer linkAccountChanged = (Integer) changed;
                linkAccountChanged.intValue();
                result = LinkContentKt.d((LinkAccount) first, (Function1) second, (Composer) composer, flags);
                break;
            case 25:
                ((Integer) changed).intValue();
                LinkNavHostKt.ProvideLinkScreenSize_gCN15gs((IntSize) first, (Function2) second, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                result = Unit.INSTANCE;
                break;
            case 26:
                Integer inline2faChanged = (Integer) changed;
                inline2faChanged.intValue();
                // The verification state and OTP element must be captured in this order; the mask
                // again goes through unchanged.
                result = LinkInline2FASectionKt.a((VerificationViewState) first, (OTPElement) second, (Composer) composer, flags);
                break;
            case 27:
                Integer walletChanged = (Integer) changed;
                walletChanged.intValue();
                // Follows the same raw-flags pattern as the other single-letter calls, with the
                // ResolvableString captured as first and the callback as second.
                result = WalletScreenKt.k((ResolvableString) first, (Function0) second, (Composer) composer, flags);
                break;
            case 28:
                ((Integer) changed).intValue();
                // The mask for this target is forced and updated like the other named composables,
                // and the String travels as second.
                AutocompleteScreenKt.AutocompleteScreen((AutocompleteScreenState) first, (String) second, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                result = Unit.INSTANCE;
                break;
            // Any id not matched above, such as 29 or -1, lands here and renders the billing
            // details form with whatever first and second hold; it fails only if their casts do.
            default:
                ((Integer) changed).intValue();
                BillingDetailsFormUIKt.BillingDetailsFormUI((BillingDetailsForm) first, (Function1) second, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                result = Unit.INSTANCE;
                break;
        }
        // Returns the callee's result for cases 0 to 2 and the single-letter targets, and
        // Unit.INSTANCE for all the others.
        return result;
    }
}
