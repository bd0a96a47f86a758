/*
 * Replays one of twenty-four composable calls, chosen by a stored case index. The constructor
 * keeps up to three objects and a changed mask. invoke casts those objects to the types the chosen
 * branch expects and then makes the call. Sixteen branches pass the raw mask to a helper and
 * return that helper's result. The other eight OR in 1, run the mask through updateChangedFlags,
 * call a named composable and return Unit. All casting happens in invoke, so pairing an index with
 * the wrong objects fails with ClassCastException at replay, not at construction.
 */
package androidx.lifecycle.compose;

import androidx.activity.OnBackPressedDispatcher;
import androidx.compose.animation.EnterTransition;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.glance.GlanceModifier;
import androidx.lifecycle.LifecycleOwner;
import androidx.navigation.NavHostController;

import co.welvotro.timer2.widgets.intention.IntentionWidgetState;
import co.welvotro.timer2.widgets.intention.large.IntentionLargeWidget;

import com.stripe.android.financialconnections.features.accountupdate.AccountUpdateRequiredModalKt;
import com.stripe.android.financialconnections.features.generic.GenericScreenKt;
import com.stripe.android.financialconnections.features.linkstepupverification.LinkStepUpVerificationScreenKt;
import com.stripe.android.financialconnections.features.linkstepupverification.LinkStepUpVerificationState;
import com.stripe.android.financialconnections.features.networkinglinkloginwarmup.NetworkingLinkLoginWarmupScreenKt;
import com.stripe.android.financialconnections.features.networkinglinkloginwarmup.NetworkingLinkLoginWarmupState;
import com.stripe.android.financialconnections.features.networkinglinkverification.NetworkingLinkVerificationScreenKt;
import com.stripe.android.financialconnections.features.networkinglinkverification.NetworkingLinkVerificationState;
import com.stripe.android.financialconnections.features.networkingsavetolinkverification.NetworkingSaveToLinkVerificationScreenKt;
import com.stripe.android.financialconnections.features.networkingsavetolinkverification.NetworkingSaveToLinkVerificationState;
import com.stripe.android.financialconnections.features.notice.NoticeSheetState;
import com.stripe.android.financialconnections.features.success.SuccessContentKt;
import com.stripe.android.financialconnections.presentation.Async;
import com.stripe.android.financialconnections.ui.components.FinancialConnectionsButton;
import com.stripe.android.financialconnections.ui.components.TopAppBarKt;
import com.stripe.android.link.ui.paymentmenthod.PaymentMethodScreenKt;
import com.stripe.android.link.ui.paymentmenthod.PaymentMethodState;
import com.stripe.android.link.ui.signup.SignUpScreenKt;
import com.stripe.android.link.ui.signup.SignUpScreenState;
import com.stripe.android.link.ui.updatecard.UpdateCardScreenKt;
import com.stripe.android.link.ui.updatecard.UpdateCardScreenState;
import com.stripe.android.link.ui.wallet.WalletScreenKt;
import com.stripe.android.link.ui.wallet.WalletUiState;
import com.stripe.android.model.PaymentMethod;
import com.stripe.android.paymentelement.embedded.manage.ManageActivity;
import com.stripe.android.paymentelement.embedded.manage.ManageNavigator;
import com.stripe.android.paymentsheet.DisplayableSavedPaymentMethod;
import com.stripe.android.paymentsheet.addresselement.AddressElementActivity;
import com.stripe.android.paymentsheet.navigation.PaymentSheetScreen;
import com.stripe.android.paymentsheet.paymentdatacollection.ach.USBankAccountEmittersKt;
import com.stripe.android.paymentsheet.paymentdatacollection.ach.USBankAccountFormArguments;
import com.stripe.android.paymentsheet.paymentdatacollection.ach.USBankAccountFormViewModel;
import com.stripe.android.paymentsheet.paymentdatacollection.bacs.BacsMandateButtonKt;
import com.stripe.android.paymentsheet.paymentdatacollection.bacs.BacsMandateButtonType;
import com.stripe.android.paymentsheet.ui.CardBrandChoice;
import com.stripe.android.paymentsheet.ui.CardBrandDropdownKt;
import com.stripe.android.paymentsheet.ui.EditCardDetailsInteractor;
import com.stripe.android.paymentsheet.ui.RemovePaymentMethodDialogUIKt;
import com.stripe.android.paymentsheet.ui.SavedPaymentMethodTabLayoutUIKt;
import com.stripe.android.paymentsheet.ui.SelectSavedPaymentMethodsInteractor;
import com.stripe.android.paymentsheet.ui.UpdatePaymentMethodUIKt;
import com.stripe.android.uicore.elements.PhoneNumberController;
import com.stripe.android.uicore.elements.TextFieldController;
import com.stripe.android.uicore.elements.bottomsheet.StripeBottomSheetState;
import com.stripe.android.uicore.navigation.KeyboardController;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import unnamed.FinancialConnectionsGenericInfoScreen;

// Restarts one of several composables, chosen by the case index.
public final class e_2
    implements Function2 {
    /**
     * Indexes 0 to 22 each have their own case. Every other value, including negatives, falls to
     * the default branch.
     */
    public final int a;
    /**
     * The type this must have depends on the case. For example, it is a LifecycleOwner for 0, a
     * Function0 for 4 and a String for the default branch.
     */
    public final Object b;
    /**
     * Most branches pass this second object right after the first one. Cases 5 and 12 pass it
     * after the third object instead.
     */
    public final Object e;
    public final Object c;
    /**
     * Stored raw. Branches either pass it as is, or OR in 1 and run it through updateChangedFlags,
     * so a stored 4 becomes 5 before that call.
     */
    public final int d;

    /**
     * This constructor takes untyped objects. The other constructor takes a Function1 and a
     * Function0 but fills the same fields, so both feed the same invoke.
     */
    public e_2(
            Object target, int changed, Object argument, Object extra,
            int caseIndex) {
        a = caseIndex;
        b = target;
        e = argument;
        c = extra;
        d = changed;
    }

    @Override
    public final Object invoke(Object composerValue, Object flagsValue) {
        int changed = d;
        Object argument = e;
        Object target = b;
        Object extra = c;

        switch (a) {
            case 0:
                Composer composer = (Composer) composerValue;
                ((Integer) flagsValue).intValue();

                // Returns whatever LifecycleEffectKt.b returns rather than Unit, and passes the
                // raw mask.
                return LifecycleEffectKt.b((LifecycleOwner) target,
                (LifecycleStartStopEffectScope) argument, (Function1) extra,
                composer, changed);

            case 1:
                Composer composer18 = (Composer) composerValue;
                ((Integer) flagsValue).intValue();

                // Has the same shape as case 0, but with a LifecycleResumePauseEffectScope and
                // LifecycleEffectKt.a.
                return LifecycleEffectKt.a((LifecycleOwner) target,
                    (LifecycleResumePauseEffectScope) argument, (Function1) extra,
                    composer18, changed);

            case 2:
                Composer composer9 = (Composer) composerValue;
                // The only branch that uses the incoming int. It unboxes the value and passes it
                // on, while every other branch discards it after the cast.
                int flags = (Integer) flagsValue;
                GlanceModifier modifier = (GlanceModifier) extra;

                // The argument order differs here: the raw changed mask comes before the composer,
                // and the incoming flags go last.
                return IntentionLargeWidget.updateIntentionContent((IntentionLargeWidget) target,
                    (IntentionWidgetState) argument, modifier, changed,
                    composer9, flags);

            case 3:
                Composer composer10 = (Composer) composerValue;
                ((Integer) flagsValue).intValue();
                NoticeSheetState.NoticeSheetContent.UpdateRequired content =
                    (NoticeSheetState.NoticeSheetContent.UpdateRequired) target;
                Function0 onClickableTextClick = (Function0) extra;

                // The second object goes before the third, so argument must hold the first
                // callback and extra the clickable-text callback.
                return AccountUpdateRequiredModalKt.a(content, (Function0) argument,
                onClickableTextClick, composer10, changed);

            case 4:
                Composer composer11 = (Composer) composerValue;
                ((Integer) flagsValue).intValue();
                FinancialConnectionsGenericInfoScreen.Footer.GenericInfoAction action =
                        (FinancialConnectionsGenericInfoScreen.Footer.GenericInfoAction) extra;

                // Here the first object is a Function0 rather than a state object, and the third
                // is the footer action.
                return GenericScreenKt.a((Function0) target, (FinancialConnectionsButton.Type) argument,
                    action, composer11, changed);

            case 5:
                Composer composer12 = (Composer) composerValue;
                ((Integer) flagsValue).intValue();
                LinkStepUpVerificationState stepUpState =
                (LinkStepUpVerificationState) target;
                Function0 onDismissClick = (Function0) argument;

                // The Function1 held in the third object is passed before the dismiss callback
                // held in the second.
                return LinkStepUpVerificationScreenKt.c(stepUpState,
                (Function1) extra, onDismissClick, composer12, changed);

            case 6:
                Composer composer13 = (Composer) composerValue;
                ((Integer) flagsValue).intValue();
                NetworkingLinkLoginWarmupState warmupState = (NetworkingLinkLoginWarmupState) target;
                Function0 onFallbackClick = (Function0) argument;

                // Both callbacks are Function0, so a swap of argument and extra at construction
                // would pass the cast and silently swap their roles.
                return NetworkingLinkLoginWarmupScreenKt.c(
                    warmupState, onFallbackClick,
                    (Function0) extra,
                    composer13, changed
                );

            case 7:
                Composer composer14 = (Composer) composerValue;
                ((Integer) flagsValue).intValue();

                // The first object must be an Async wrapper here, not a screen state as in the
                // cases around it.
                return NetworkingLinkVerificationScreenKt.c((Async) target,
                    (NetworkingLinkVerificationState.Payload) argument,
                    (Function1) extra, composer14, changed);

            case 8:
                Composer composer15 = (Composer) composerValue;
                ((Integer) flagsValue).intValue();
                NetworkingSaveToLinkVerificationState saveToLinkState = (NetworkingSaveToLinkVerificationState) target;
                Function0 onBackClick = (Function0) argument;

                return NetworkingSaveToLinkVerificationScreenKt.c(saveToLinkState,
                    onBackClick, (Function1) extra, composer15, changed);

            case 9:
                Composer composer16 = (Composer) composerValue;
                ((Integer) flagsValue).intValue();
                // Reading the static field makes sure the class is initialized first
                EnterTransition enterTransition = SuccessContentKt.a;
                // ORs in 1 before updateChangedFlags and returns Unit instead of a helper result.
                // A stored 2 is sent as the result for 3.
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                SuccessContentKt.SuccessContent((Async) target,
                    (Async) argument, (Function0) extra, composer16,
                        updatedFlags);
                return Unit.INSTANCE;

            case 10:
                Composer composer17 = (Composer) composerValue;
                ((Integer) flagsValue).intValue();
                CoroutineScope coroutineScope = (CoroutineScope) target;
                KeyboardController keyboardController = (KeyboardController) argument;
                OnBackPressedDispatcher onBackPressedDispatcher = (OnBackPressedDispatcher) extra;

                // Cases 10 and 11 share their first two types. They differ in the third object,
                // which is a dispatcher here and a Function0 in case 11, and in the helper, which
                // is TopAppBarKt.d there.
                return TopAppBarKt.a(coroutineScope, keyboardController,
                onBackPressedDispatcher, composer17, changed);

            case 11:
                Composer composer2 = (Composer) composerValue;
                ((Integer) flagsValue).intValue();
                CoroutineScope coroutineScope2 = (CoroutineScope) target;
                KeyboardController keyboardController2 = (KeyboardController) argument;
                Function0 onBackPressedCallback = (Function0) extra;

                return TopAppBarKt.d(coroutineScope2, keyboardController2, onBackPressedCallback,
                    composer2, changed);

            case 12:
                Composer composer3 = (Composer) composerValue;
                ((Integer) flagsValue).intValue();
                int updatedFlags2 = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                // The third object is passed second: the Function1 in extra comes before the
                // Function0 in argument.
                PaymentMethodScreenKt.PaymentMethodBody((PaymentMethodState) target, (Function1) extra, (Function0) argument, composer3, updatedFlags2);
                return Unit.INSTANCE;

            case 13:
                Composer composer4 = (Composer) composerValue;
                ((Integer) flagsValue).intValue();
                SignUpScreenState signUpState = (SignUpScreenState) extra;

                // The sign-up state is the third object and is passed after the two field
                // controllers.
                return SignUpScreenKt.b((PhoneNumberController) target,
                (TextFieldController) argument, signUpState, composer4,
                changed);

            case 14:
                Composer composer5 = (Composer) composerValue;
                ((Integer) flagsValue).intValue();
                int updatedFlags3 = RecomposeScopeImplKt.updateChangedFlags(changed | 1);

                // Takes the adjusted mask and returns Unit, like the other named-composable
                // branches.
                UpdateCardScreenKt.UpdateCardScreenBody((EditCardDetailsInteractor) target,
                (UpdateCardScreenState) argument, (Function0) extra, composer5,
                updatedFlags3);
                return Unit.INSTANCE;

            case 15:
                Composer composer6 = (Composer) composerValue;
                ((Integer) flagsValue).intValue();

                // Both callbacks are Function0, so their order depends only on how argument and
                // extra were filled.
                return WalletScreenKt.f((WalletUiState) target, (Function0) argument,
                    (Function0) extra, composer6, changed);

            case 16:
                Composer composer7 = (Composer) composerValue;
                ((Integer) flagsValue).intValue();
                ManageNavigator.Screen screen = (ManageNavigator.Screen) extra;

                // As in case 17, the raw mask comes before the composer in this helper's
                // parameters.
                return ManageActivity.e((ManageActivity) target, (ManageNavigator) argument, screen, changed,
                composer7);

            case 17:
                Composer composer8 = (Composer) composerValue;
                ((Integer) flagsValue).intValue();
                StripeBottomSheetState bottomSheetState = (StripeBottomSheetState) argument;
                NavHostController navController = (NavHostController) extra;

                // The activity is the first object, and the bottom-sheet state and navigation
                // controller follow in field order.
                return AddressElementActivity.d((AddressElementActivity) target,
                bottomSheetState, navController, changed, composer8);

            case 18:
                Composer composer19 = (Composer) composerValue;
                ((Integer) flagsValue).intValue();

                // The updated mask is computed inline rather than in a local, with the same result
                // as the other adjusted branches.
                USBankAccountEmittersKt.USBankAccountEmitters((USBankAccountFormViewModel) target,
                (USBankAccountFormArguments) argument, (Function0) extra,
                composer19, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;

            case 19:
                Composer composer20 = (Composer) composerValue;
                ((Integer) flagsValue).intValue();
                int updatedFlags4 = RecomposeScopeImplKt.updateChangedFlags(changed | 1);

                // The second object is cast to String. A null passes the cast, but any other
                // non-String type throws.
                BacsMandateButtonKt.BacsMandateButton((BacsMandateButtonType) target,
                (String) argument, (Function0) extra, composer20,
                updatedFlags4);
                return Unit.INSTANCE;

            case 20:
                Composer composer21 = (Composer) composerValue;
                ((Integer) flagsValue).intValue();

                // The second object is cast to a raw List, so the types of its elements are not
                // checked here.
                CardBrandDropdownKt.CardBrandDropdown((CardBrandChoice) target, (List) argument,
                (Function1) extra, composer21, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;

            case 21:
                Composer composer22 = (Composer) composerValue;
                ((Integer) flagsValue).intValue();

                // Both callbacks are Function0, so a mix-up between argument and extra is not
                // caught by a cast.
                RemovePaymentMethodDialogUIKt.RemovePaymentMethodDialogUI((DisplayableSavedPaymentMethod) target,
                (Function0) argument, (Function0) extra, composer22, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;

            case 22:
                Composer composer23 = (Composer) composerValue;
                ((Integer) flagsValue).intValue();
                // Reading the static field makes sure the class is initialized first
                List layoutList = SavedPaymentMethodTabLayoutUIKt.a;

                // The third object must be a Modifier, and the second a CvcRecollectionState.
                SavedPaymentMethodTabLayoutUIKt.SavedPaymentMethodTabLayoutUI((SelectSavedPaymentMethodsInteractor) target,
                    (PaymentSheetScreen.SelectSavedPaymentMethods.CvcRecollectionState) argument,
                    (Modifier) extra,
                    composer23, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;

            default:
                Composer composer24 = (Composer) composerValue;
                ((Integer) flagsValue).intValue();
                PaymentMethod.SepaDebit sepaDebit = (PaymentMethod.SepaDebit) extra;

                // Reached by any index not listed above. The first and second objects must both be
                // Strings, and the third a SepaDebit.
                return UpdatePaymentMethodUIKt.e((String) target, (String) argument,
                    sepaDebit, composer24, changed);
        }
    }

    /**
     * Fills the same fields as the other constructor. Here extra is the Function1 and argument the
     * Function0, and invoke reads them by field, not by parameter position.
     */
    public e_2(
            Object target, Function1 extra, Function0 argument, int changed,
            int caseIndex) {
        a = caseIndex;
        b = target;
        c = extra;
        e = argument;
        d = changed;
    }
}
