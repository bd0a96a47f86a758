/*
 * A single Function2 class stands in for thirteen different two-argument callbacks, chosen by
 * kind. Each instance captures a target, a boolean flag and an argument at construction. invoke
 * casts its two inputs to a ComposeComposer and an Integer and forwards them, with the captured
 * values cast to the types the chosen case needs, to one static function, whose result it returns
 * unchanged.
 */
package unnamed;

import co.welvotro.timer2.widgets.intention.IntentionWidgetState;
import co.welvotro.timer2.widgets.intention.large.IntentionLargeWidget;

import com.stripe.android.financialconnections.features.common.VerificationSectionKt;
import com.stripe.android.financialconnections.features.genericerror.GenericErrorScreenKt;
import com.stripe.android.financialconnections.model.GenericErrorPane;
import com.stripe.android.financialconnections.ui.CompositionLocalKt;
import com.stripe.android.paymentsheet.PaymentElementThemeValues;
import com.stripe.android.paymentsheet.addresselement.AutocompleteScreenKt;
import com.stripe.android.paymentsheet.paymentdatacollection.ach.USBankAccountFormKt;
import com.stripe.android.paymentsheet.ui.PaymentElementThemeKt;
import com.stripe.android.paymentsheet.ui.SavedPaymentMethodTabLayoutUIKt;
import com.stripe.android.ui.core.elements.BsbElement;
import com.stripe.android.ui.core.elements.BsbElementUIKt;
import com.stripe.android.ui.core.elements.CvcElement;
import com.stripe.android.ui.core.elements.SimpleDialogElementUIKt;
import com.stripe.android.uicore.elements.AddressController;
import com.stripe.android.uicore.elements.AddressTextFieldController;
import com.stripe.android.uicore.elements.AddressTextFieldUIKt;
import com.stripe.android.uicore.elements.IdentifierSpec;
import com.stripe.android.uicore.elements.OTPElement;
import com.stripe.android.uicore.elements.TextFieldController;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

public final class ComposeContentLambda implements Function2 {
    /**
     * Kinds 0 to 11 select their own case; any other value, including 12, falls to the default
     * OTPElement case.
     */
    public final int kind;
    /**
     * The real types of target and argument depend on kind; a mismatch only shows up as a
     * ClassCastException when invoke runs, not at construction.
     */
    public final Object target;
    public final boolean flag;
    public final Object argument;

    /**
     * Takes the flag first and kind last; the fourth constructor takes target before flag, and the
     * different parameter types keep the two signatures distinct.
     */
    public ComposeContentLambda(boolean z, Object obj, Object obj2, int i) {
        this.kind = i;
        this.flag = z;
        this.target = obj;
        this.argument = obj2;
    }

    /**
     * Fixes kind at 9 and stores function0 as target and str as argument, matching the casts case
     * 9 performs.
     */
    public ComposeContentLambda(String str, boolean z, Function0 function0) {
        this.kind = 9;
        this.target = function0;
        this.argument = str;
        this.flag = z;
    }

    public ComposeContentLambda(Object target, boolean flag, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
        this.argument = argument;
    }

    @Override
    public final Object invoke(Object span, Object spanArr) {
        // In every case span is the ComposeComposer and spanArr the Integer, whatever the
        // parameter names suggest.
        switch (this.kind) {
            case 0:
                ComposeComposer composer = (ComposeComposer) span;
                Integer frame = (Integer) spanArr;
                AddressTextFieldController controller = (AddressTextFieldController) this.target;
                return AddressTextFieldController.c(controller, this.flag, (ScrollState) this.argument, composer, frame);
            case 1:
                ComposeComposer composer2 = (ComposeComposer) span;
                Integer frame2 = (Integer) spanArr;
                Function0 function0 = (Function0) this.target;
                return AddressTextFieldUIKt.e(function0, this.flag, (UiModifier) this.argument, composer2, frame2);
            case 2:
                ComposeComposer composer3 = (ComposeComposer) span;
                Integer frame3 = (Integer) spanArr;
                return AutocompleteScreenKt.f((Function4) this.target, this.flag, (Function0) this.argument, composer3, frame3);
            case 3:
                ComposeComposer composer4 = (ComposeComposer) span;
                Integer frame4 = (Integer) spanArr;
                return BsbElementUIKt.a((BsbElement) this.target, this.flag, (IdentifierSpec) this.argument, composer4, frame4);
            case 4:
                ComposeComposer composer5 = (ComposeComposer) span;
                Integer frame5 = (Integer) spanArr;
                CompositionValues values = (CompositionValues) this.target;
                return CompositionLocalKt.a(values, this.flag, (Function2) this.argument, composer5, frame5);
            case 5:
                ComposeComposer composer6 = (ComposeComposer) span;
                Integer frame6 = (Integer) spanArr;
                return GenericErrorScreenKt.k((Function0) this.target, this.flag, (GenericErrorPane) this.argument, composer6, frame6);
            case 6:
                ComposeComposer composer7 = (ComposeComposer) span;
                Integer frame7 = (Integer) spanArr;
                // Cases 6, 7, 11 and the default pass flag as the first argument, unlike most
                // other cases, which pass it second.
                return IntentionLargeWidget.invokeMyContentLayout(this.flag, (IntentionLargeWidget) this.target, (IntentionWidgetState) this.argument, composer7, frame7);
            case 7:
                ComposeComposer composer8 = (ComposeComposer) span;
                Integer frame8 = (Integer) spanArr;
                return PaymentElementThemeKt.b(this.flag, (PaymentElementThemeValues) this.target, (Function2) this.argument, composer8, frame8);
            case 8:
                ComposeComposer composer9 = (ComposeComposer) span;
                Integer frame9 = (Integer) spanArr;
                return SavedPaymentMethodTabLayoutUIKt.k((CvcElement) this.target, this.flag, (UiModifier) this.argument, composer9, frame9);
            case 9:
                ComposeComposer composer10 = (ComposeComposer) span;
                Integer frame10 = (Integer) spanArr;
                // Case 9 alone passes the String argument before flag, in the order
                // SimpleDialogElementUIKt.f expects.
                return SimpleDialogElementUIKt.f((Function0) this.target, (String) this.argument, this.flag, composer10, frame10);
            case 10:
                ComposeComposer composer11 = (ComposeComposer) span;
                Integer frame11 = (Integer) spanArr;
                return USBankAccountFormKt.i((TextFieldController) this.target, this.flag, (IdentifierSpec) this.argument, composer11, frame11);
            case 11:
                ComposeComposer composer12 = (ComposeComposer) span;
                Integer frame12 = (Integer) spanArr;
                return USBankAccountFormKt.o(this.flag, (AddressController) this.target, (IdentifierSpec) this.argument, composer12, frame12);
            default:
                ComposeComposer composer13 = (ComposeComposer) span;
                Integer frame13 = (Integer) spanArr;
                OTPElement oTPElement = (OTPElement) this.target;
                return VerificationSectionKt.d(this.flag, oTPElement, (UiModifier) this.argument, composer13, frame13);
        }
    }
}
