/*
 * Packs thirty different screen-drawing calls into one two-argument function object. Each instance
 * holds a kind selector, two arguments and an int, and all four stay fixed after construction.
 * invoke takes a composer and a flag value and passes them, with the stored values, to the static
 * function the kind selects, so one instance can be invoked many times with the same arguments.
 * Every value is cast to the type the chosen target expects, so whoever builds an instance must
 * pair each kind with arguments of the matching types.
 */
package unnamed;

import com.stripe.android.common.nfcscan.NfcScanningViewState;
import com.stripe.android.common.nfcscan.ui.NfcCoilLayoutKt;
import com.stripe.android.common.nfcscan.ui.NfcScanningScreenKt;
import com.stripe.android.common.nfcscan.ui.NfcScanningStatus;
import com.stripe.android.common.taptoadd.ui.TapToAddCardKt;
import com.stripe.android.common.taptoadd.ui.TapToAddLayoutKt;
import com.stripe.android.common.taptoadd.ui.TapToAddNavigator;
import com.stripe.android.common.ui.PaymentElementComposeKt;
import com.stripe.android.financialconnections.features.common.ModalBottomSheetContentKt;
import com.stripe.android.financialconnections.features.common.SharedPartnerAuthKt;
import com.stripe.android.financialconnections.features.networkinglinksignup.NetworkingLinkSignupScreenKt;
import com.stripe.android.financialconnections.features.networkinglinksignup.NetworkingLinkSignupState;
import com.stripe.android.financialconnections.features.networkinglinkverification.NetworkingLinkVerificationScreenKt;
import com.stripe.android.financialconnections.features.networkinglinkverification.NetworkingLinkVerificationState;
import com.stripe.android.financialconnections.features.reset.ResetScreenKt;
import com.stripe.android.financialconnections.presentation.Async;
import com.stripe.android.financialconnections.ui.TextResource;
import com.stripe.android.financialconnections.ui.components.ScaffoldKt;
import com.stripe.android.link.ui.signup.SignUpScreenKt;
import com.stripe.android.model.CardBrand;
import com.stripe.android.model.LinkBrand;
import com.stripe.android.paymentelement.callbacks.PaymentElementCallbacks;
import com.stripe.android.paymentsheet.navigation.PaymentSheetScreen;
import com.stripe.android.paymentsheet.state.WalletsProcessingState;
import com.stripe.android.paymentsheet.ui.PaymentSheetScreenKt;
import com.stripe.android.paymentsheet.ui.SavedPaymentMethodTabKt;
import com.stripe.android.ui.core.elements.PaymentMethodMessageHeaderElement;
import com.stripe.android.ui.core.elements.PaymentMethodMessageHeaderUIKt;
import com.stripe.android.ui.core.elements.StaticTextElement;
import com.stripe.android.ui.core.elements.StaticTextElementUIKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ComposableScreenLambda implements Function2 {
    /**
     * Selects the target in invoke. Values 0 to 28 each name their own case, and every other
     * value, negatives included, falls to the default branch.
     */
    public final int kind;
    /**
     * Passed first to the chosen target. Its declared type is Object, so the cast in invoke is the
     * only type check it ever gets.
     */
    public final Object firstArg;
    /**
     * Usually passed second. For kind 20 it moves to third place, after changed, because that
     * target takes the int before the content.
     */
    public final Object secondArg;
    /**
     * Passed on as is to every target. It is the third argument for every kind except 20, where it
     * is second.
     */
    public final int changed;

    /**
     * Shortcut for kind 20 only. It fixes the selector so the string and content always reach
     * SavedPaymentMethodTabKt.n, with changed placed between them as that call's parameter order
     * requires.
     */
    public ComposableScreenLambda(String text, int changed, ComposableContent content) {
        super();
        this.kind = 20;
        this.firstArg = text;
        this.changed = changed;
        this.secondArg = content;
    }

    /**
     * The first parameter is cast to ComposeComposer and the second to Integer for every kind, so
     * values of other types throw ClassCastException before any target runs. Whatever the target
     * returns is returned unchanged.
     */
    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        // Reads each field once, and every branch below shares these locals.
        int changed = this.changed;
        Object firstArg = this.firstArg;
        Object secondArg = this.secondArg;
        // Example: an instance built with kind 3 casts firstArg to NfcScanningStatus and secondArg
        // to CoilLayoutState, then calls NfcCoilLayoutKt.e with them, changed, the composer and
        // the flags. If the stored objects have other types, the casts fail before the call.
        switch (this.kind) {
            case 0:
                return ModalBottomSheetContentKt.m((TextResource.Text)firstArg, (Function1)secondArg, changed, (ComposeComposer)composer, (Integer)changedFlags);
            case 1:
                return NetworkingLinkSignupScreenKt.w((NetworkingLinkSignupState.Payload)firstArg, (NetworkingSignupCallbacks)secondArg, changed, (ComposeComposer)composer, (Integer)changedFlags);
            case 2:
                return NetworkingLinkVerificationScreenKt.d((NetworkingLinkVerificationState)firstArg, (Function1)secondArg, changed, (ComposeComposer)composer, (Integer)changedFlags);
            case 3:
                return NfcCoilLayoutKt.e((NfcScanningStatus)firstArg, (CoilLayoutState)secondArg, changed, (ComposeComposer)composer, (Integer)changedFlags);
            case 4:
                return NfcScanningScreenKt.g((NfcScanningViewState)firstArg, (Function1)secondArg, changed, (ComposeComposer)composer, (Integer)changedFlags);
            case 5:
                return PaymentElementComposeKt.a((String)firstArg, (PaymentElementCallbacks)secondArg, changed, (ComposeComposer)composer, (Integer)changedFlags);
            case 6:
                return PaymentMethodMessageHeaderUIKt.b((PaymentMethodMessageHeaderElement)firstArg, (RowCallbacks)secondArg, changed, (ComposeComposer)composer, (Integer)changedFlags);
            // Kinds 7 to 16 each pair a PaymentSheetScreen subtype with a RowCallbacks value and
            // call a static method on that subtype. The first argument must therefore be an
            // instance of the exact subtype named for its kind, not just any PaymentSheetScreen.
            case 7:
                return PaymentSheetScreen.AddAnotherPaymentMethod.m((PaymentSheetScreen.AddAnotherPaymentMethod)firstArg, (RowCallbacks)secondArg, changed, (ComposeComposer)composer, (Integer)changedFlags);
            case 8:
                return PaymentSheetScreen.AddFirstPaymentMethod.e((PaymentSheetScreen.AddFirstPaymentMethod)firstArg, (RowCallbacks)secondArg, changed, (ComposeComposer)composer, (Integer)changedFlags);
            case 9:
                return PaymentSheetScreen.CvcRecollection.a((PaymentSheetScreen.CvcRecollection)firstArg, (RowCallbacks)secondArg, changed, (ComposeComposer)composer, (Integer)changedFlags);
            case 10:
                return PaymentSheetScreen.Loading.a((PaymentSheetScreen.Loading)firstArg, (RowCallbacks)secondArg, changed, (ComposeComposer)composer, (Integer)changedFlags);
            case 11:
                return PaymentSheetScreen.ManageSavedPaymentMethods.m((PaymentSheetScreen.ManageSavedPaymentMethods)firstArg, (RowCallbacks)secondArg, changed, (ComposeComposer)composer, (Integer)changedFlags);
            case 12:
                return PaymentSheetScreen.SavedPaymentMethodConfirm.e((PaymentSheetScreen.SavedPaymentMethodConfirm)firstArg, (RowCallbacks)secondArg, changed, (ComposeComposer)composer, (Integer)changedFlags);
            case 13:
                return PaymentSheetScreen.SelectSavedPaymentMethods.m((PaymentSheetScreen.SelectSavedPaymentMethods)firstArg, (RowCallbacks)secondArg, changed, (ComposeComposer)composer, (Integer)changedFlags);
            case 14:
                return PaymentSheetScreen.UpdatePaymentMethod.e((PaymentSheetScreen.UpdatePaymentMethod)firstArg, (RowCallbacks)secondArg, changed, (ComposeComposer)composer, (Integer)changedFlags);
            case 15:
                return PaymentSheetScreen.VerticalMode.e((PaymentSheetScreen.VerticalMode)firstArg, (RowCallbacks)secondArg, changed, (ComposeComposer)composer, (Integer)changedFlags);
            case 16:
                return PaymentSheetScreen.VerticalModeForm.e((PaymentSheetScreen.VerticalModeForm)firstArg, (RowCallbacks)secondArg, changed, (ComposeComposer)composer, (Integer)changedFlags);
            // Kinds 17 and 18 both call into PaymentSheetScreenKt but expect different argument
            // pairs. The selector, not the target class, decides which types are required.
            case 17:
                return PaymentSheetScreenKt.w((WalletsSection)firstArg, (WalletsProcessingState)secondArg, changed, (ComposeComposer)composer, (Integer)changedFlags);
            case 18:
                return PaymentSheetScreenKt.c((ScreenHost)firstArg, (PaymentSheetScreen)secondArg, changed, (ComposeComposer)composer, (Integer)changedFlags);
            case 19:
                return ResetScreenKt.b((Async)firstArg, (Function1)secondArg, changed, (ComposeComposer)composer, (Integer)changedFlags);
            case 20:
                return SavedPaymentMethodTabKt.n((String)firstArg, changed, (ComposableContent)secondArg, (ComposeComposer)composer, (Integer)changedFlags);
            // The only kind whose two arguments are both function objects. They are cast to the
            // two- and three-argument function interfaces and handed on without being called here.
            case 21:
                return ScaffoldKt.a((Function2)firstArg, (Function3)secondArg, changed, (ComposeComposer)composer, (Integer)changedFlags);
            // Reverses the common order: the callbacks value comes first and the string second.
            case 22:
                return SharedPartnerAuthKt.j((RowCallbacks)firstArg, (String)secondArg, changed, (ComposeComposer)composer, (Integer)changedFlags);
            case 23:
                return SignUpScreenKt.i((ContentScope)firstArg, (LinkBrand)secondArg, changed, (ComposeComposer)composer, (Integer)changedFlags);
            case 24:
                return StaticTextElementUIKt.b((StaticTextElement)firstArg, (RowCallbacks)secondArg, changed, (ComposeComposer)composer, (Integer)changedFlags);
            // The string is the second argument here, after the card brand, unlike kinds 5 and 20
            // where the string comes first.
            case 25:
                return TapToAddCardKt.a((CardBrand)firstArg, (String)secondArg, changed, (ComposeComposer)composer, (Integer)changedFlags);
            case 26:
                return TapToAddLayoutKt.d((TapToAddLayoutState)firstArg, (Function1)secondArg, changed, (ComposeComposer)composer, (Integer)changedFlags);
            case 27:
                return TapToAddLayoutKt.i((TapToAddNavigator.Screen)firstArg, (Function1)secondArg, changed, (ComposeComposer)composer, (Integer)changedFlags);
            // Kind 28 and the default both expect a ContentScope second. The default also receives
            // any selector outside 0 to 28, so a wrong kind shows up as a cast failure against
            // CardAdded rather than as a range error.
            case 28:
                return TapToAddNavigator.Screen.e((TapToAddNavigator.Screen)firstArg, (ContentScope)secondArg, changed, (ComposeComposer)composer, (Integer)changedFlags);
            default:
                return TapToAddNavigator.Screen.CardAdded.u((TapToAddNavigator.Screen.CardAdded)firstArg, (ContentScope)secondArg, changed, (ComposeComposer)composer, (Integer)changedFlags);
        }
    }

    /**
     * General constructor for any kind. It checks neither the selector range nor the argument
     * types, so mistakes only surface when invoke runs. Example: new ComposableScreenLambda(state,
     * callback, 0, 4) later calls NfcScanningScreenKt.g with state, callback and 0.
     */
    public ComposableScreenLambda(Object firstArg, Object secondArg, int changed, int kind) {
        this.kind = kind;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.changed = changed;
    }
}
