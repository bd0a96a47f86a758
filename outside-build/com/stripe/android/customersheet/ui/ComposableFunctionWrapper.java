/*
 * Defers a call to one of twenty functions that take a Composer by keeping its arguments in fields
 * and replaying them when invoked as a Function2 with a Composer and an int. The field kind, fixed
 * at construction, selects the target. The fields first, second, third and fourth are cast to that
 * target's parameter types, flag supplies its boolean, and changed and defaults are forwarded as
 * int arguments. Some constructors hard-code kind for a single target, while three generic ones
 * accept kind and differ only in the order they take the fields. If the stored values don't match
 * the types the chosen kind casts to, invoke throws ClassCastException.
 */
package com.stripe.android.customersheet.ui;

import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusRequester;
import androidx.compose.ui.unit.Dp;

import com.stripe.android.core.strings.ResolvableString;
import com.stripe.android.customersheet.CustomerSheetViewState;
import com.stripe.android.financialconnections.features.common.VerificationSectionKt;
import com.stripe.android.financialconnections.features.manualentry.ManualEntryScreenKt;
import com.stripe.android.financialconnections.features.success.SuccessContentKt;
import com.stripe.android.financialconnections.presentation.Async;
import com.stripe.android.financialconnections.ui.TextResource;
import com.stripe.android.link.ui.wallet.WalletScreenKt;
import com.stripe.android.model.ConsumerPaymentDetails;
import com.stripe.android.paymentsheet.PaymentSheet;
import com.stripe.android.paymentsheet.paymentdatacollection.FormArguments;
import com.stripe.android.paymentsheet.paymentdatacollection.ach.USBankAccountFormArguments;
import com.stripe.android.paymentsheet.paymentdatacollection.ach.USBankAccountFormKt;
import com.stripe.android.paymentsheet.ui.CardBrandChoice;
import com.stripe.android.paymentsheet.ui.CardDetailsUIKt;
import com.stripe.android.paymentsheet.ui.ExpiryDateState;
import com.stripe.android.paymentsheet.ui.ExpiryTextFieldKt;
import com.stripe.android.paymentsheet.verticalmode.PaymentMethodEmbeddedLayoutUIKt;
import com.stripe.android.paymentsheet.verticalmode.PaymentMethodVerticalLayoutInteractor;
import com.stripe.android.ui.core.FormUIKt;
import com.stripe.android.ui.core.elements.CardDetailsController;
import com.stripe.android.ui.core.elements.CardDetailsElementUIKt;
import com.stripe.android.ui.core.elements.CardDetailsSectionController;
import com.stripe.android.ui.core.elements.CardDetailsSectionElementUIKt;
import com.stripe.android.ui.core.elements.CvcController;
import com.stripe.android.uicore.elements.AddressController;
import com.stripe.android.uicore.elements.AddressElementUIKt;
import com.stripe.android.uicore.elements.IdentifierSpec;
import com.stripe.android.uicore.elements.OTPElement;
import com.stripe.android.uicore.elements.RowController;
import com.stripe.android.uicore.elements.RowElementUIKt;
import com.stripe.android.uicore.elements.SameAsShippingElement;
import com.stripe.android.uicore.elements.SectionElement;
import com.stripe.android.uicore.elements.SectionElementUIKt;
import com.stripe.android.uicore.elements.SectionFieldElement;
import com.stripe.android.uicore.elements.SectionFieldElementUIKt;
import com.stripe.android.uicore.elements.SectionUIKt;
import com.stripe.android.uicore.elements.TextFieldController;
import com.stripe.android.uicore.elements.TextFieldUIKt;

import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ComposableFunctionWrapper implements Function2 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final boolean flag;
    /**
     * Holds the Modifier for most kinds, but not all: kind 2 stores an Integer here, kind 3 an
     * Async, and kind 8 a CardBrandChoice.
     */
    public final Object third;
    public final Object fourth;
    /**
     * Kinds 2, 3, 4, 6 and 8 forward changed as stored. Every other kind ORs in the lowest bit and
     * passes the result through updateChangedFlags before the call.
     */
    public final int changed;
    /**
     * Forwarded untouched in every case, as the int argument placed after the Composer.
     */
    public final int defaults;

    /**
     * Fixes kind 10, so invoke hands these values to PaymentMethodEmbeddedLayoutUI in the same
     * order they arrive here.
     */
    public ComposableFunctionWrapper(ColumnScope columnScope, PaymentMethodVerticalLayoutInteractor interactor, boolean flag, Modifier modifier, PaymentSheet.Appearance.Embedded.RowStyle rowStyle, int changed, int defaults) {
        this.kind = 10;
        this.first = columnScope;
        this.second = interactor;
        this.flag = flag;
        this.third = modifier;
        this.fourth = rowStyle;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerObject, Object changedObject) {
        Composer composer = (Composer) composerObject;
        switch (this.kind) {
            case 0:
                ((Number) changedObject).intValue();
                CustomerSheetViewState customerSheetViewState = (CustomerSheetViewState) this.first;
                boolean sheetFlag = this.flag;
                Modifier modifier = (Modifier) this.third;
                Function1 firstCallback = (Function1) this.second;
                Function1 secondCallback = (Function1) this.fourth;
                // Worked example: changed = 0 passes updateChangedFlags(1), and changed = 6 passes
                // updateChangedFlags(7). An already odd mask such as 7 is left as 7 before the
                // call.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                int defaultFlags = this.defaults;
                CustomerSheetScreenKt.CustomerSheetScreen(customerSheetViewState, sheetFlag, modifier, firstCallback, secondCallback, composer, updateChangedFlags, defaultFlags);
                return Unit.INSTANCE;
            case 1:
                ((Number) changedObject).intValue();
                VerificationSectionKt.VerificationSection((FocusRequester) this.first, (OTPElement) this.second, this.flag, (Throwable) this.fourth, (Modifier) this.third, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                return Unit.INSTANCE;
            case 2:
                ((Number) changedObject).intValue();
                boolean manualEntryFlag = this.flag;
                String firstText = (String) this.first;
                Integer integerValue = (Integer) this.third;
                String secondText = (String) this.fourth;
                Function1 manualEntryCallback = (Function1) this.second;
                // This target takes changed as its fourth argument, between the Integer and the
                // second String, and defaults after the Composer. So for kind 2 both ints sit in
                // positions different from the trailing pair the other cases use.
                return ManualEntryScreenKt.g(manualEntryFlag, firstText, integerValue, this.changed, secondText, manualEntryCallback, composer, this.defaults);
            case 3:
                ((Number) changedObject).intValue();
                // third is cast to Async here, not Modifier, and the two Async values are passed
                // third then second. This is the order of the generic constructor that takes flag,
                // first, third, second, fourth.
                return SuccessContentKt.d(this.flag, (Dp) this.first, (Async) this.third, (Async) this.second, (Function0) this.fourth, composer, this.changed, this.defaults);
            case 4:
                ((Number) changedObject).intValue();
                // Same helper family as kind 3, but with a different order: second, fourth, then
                // the Modifier from third. That matches the generic constructor that takes the
                // Modifier last.
                return SuccessContentKt.e(this.flag, (Dp) this.first, (TextResource) this.second, (TextResource) this.fourth, (Modifier) this.third, composer, this.changed, this.defaults);
            case 5:
                ((Number) changedObject).intValue();
                // second is cast to TextFieldController and fourth to CvcController, the same
                // slots the dedicated kind-5 constructor fills.
                WalletScreenKt.CardDetailsRecollectionForm((ConsumerPaymentDetails.PaymentDetails) this.first, (TextFieldController) this.second, (CvcController) this.fourth, this.flag, (Modifier) this.third, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                return Unit.INSTANCE;
            case 6:
                ((Number) changedObject).intValue();
                return USBankAccountFormKt.b(this.flag, (AddressController) this.first, (IdentifierSpec) this.second, (SameAsShippingElement) this.fourth, (Modifier) this.third, composer, this.changed, this.defaults);
            case 7:
                ((Number) changedObject).intValue();
                USBankAccountFormArguments usBankAccountFormArguments = (USBankAccountFormArguments) this.second;
                Function0 formCallback = (Function0) this.fourth;
                Modifier formModifier = (Modifier) this.third;
                boolean formFlag = this.flag;
                // The boolean comes after the Modifier in this call, whereas most targets take
                // flag first or right after first.
                USBankAccountFormKt.USBankAccountForm((FormArguments) this.first, usBankAccountFormArguments, formCallback, formModifier, formFlag, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                return Unit.INSTANCE;
            case 8:
                ((Number) changedObject).intValue();
                boolean cardFlag = this.flag;
                String cardText = (String) this.first;
                Function1 cardCallback = (Function1) this.second;
                CardBrandChoice cardBrandChoice = (CardBrandChoice) this.third;
                List brandChoices = (List) this.fourth;
                // As with kind 2, changed sits in the middle of the argument list and is passed
                // unmodified. third carries a CardBrandChoice and fourth a List.
                return CardDetailsUIKt.c(cardText, cardBrandChoice, brandChoices, cardFlag, this.changed, cardCallback, composer, this.defaults);
            case 9:
                ((Number) changedObject).intValue();
                // Kind 9 has no dedicated constructor. The generic one that takes the Modifier
                // first stores the values in the order this call uses them.
                ExpiryTextFieldKt.ExpiryTextField((Modifier) this.third, (ExpiryDateState) this.first, this.flag, (Function1) this.second, (MutableInteractionSource) this.fourth, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                return Unit.INSTANCE;
            case 10:
                ((Number) changedObject).intValue();
                PaymentMethodEmbeddedLayoutUIKt.PaymentMethodEmbeddedLayoutUI((ColumnScope) this.first, (PaymentMethodVerticalLayoutInteractor) this.second, this.flag, (Modifier) this.third, (PaymentSheet.Appearance.Embedded.RowStyle) this.fourth, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                return Unit.INSTANCE;
            case 11:
                ((Number) changedObject).intValue();
                FormUIKt.FormUI((Set) this.first, this.flag, (List) this.second, (IdentifierSpec) this.fourth, (Modifier) this.third, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                return Unit.INSTANCE;
            case 12:
                ((Number) changedObject).intValue();
                // Kinds 12 to 16 share one argument shape: flag, then first (a controller or
                // element), a Set in second, an IdentifierSpec in fourth and the Modifier in
                // third. All of them fit the generic constructor that takes the Modifier last.
                CardDetailsElementUIKt.CardDetailsElementUI(this.flag, (CardDetailsController) this.first, (Set) this.second, (IdentifierSpec) this.fourth, (Modifier) this.third, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                return Unit.INSTANCE;
            case 13:
                ((Number) changedObject).intValue();
                CardDetailsSectionElementUIKt.CardDetailsSectionElementUI(this.flag, (CardDetailsSectionController) this.first, (Set) this.second, (IdentifierSpec) this.fourth, (Modifier) this.third, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                return Unit.INSTANCE;
            case 14:
                ((Number) changedObject).intValue();
                AddressElementUIKt.AddressElementUI(this.flag, (AddressController) this.first, (Set) this.second, (IdentifierSpec) this.fourth, (Modifier) this.third, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                return Unit.INSTANCE;
            case 15:
                ((Number) changedObject).intValue();
                RowElementUIKt.RowElementUI(this.flag, (RowController) this.first, (Set) this.second, (IdentifierSpec) this.fourth, (Modifier) this.third, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                return Unit.INSTANCE;
            case 16:
                ((Number) changedObject).intValue();
                SectionElementUIKt.SectionElementUI(this.flag, (SectionElement) this.first, (Set) this.second, (IdentifierSpec) this.fourth, (Modifier) this.third, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                return Unit.INSTANCE;
            case 17:
                ((Number) changedObject).intValue();
                // Unlike kinds 12 to 16, this target takes the Modifier before the Set. That is
                // why it pairs with the generic constructor whose third parameter goes straight
                // into third.
                SectionFieldElementUIKt.SectionFieldElementUI(this.flag, (SectionFieldElement) this.first, (Modifier) this.third, (Set) this.second, (IdentifierSpec) this.fourth, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                return Unit.INSTANCE;
            case 18:
                ((Number) changedObject).intValue();
                // fourth must be a Function2 for this kind; it is forwarded as the fifth argument,
                // after the boolean.
                SectionUIKt.Section((ResolvableString) this.first, (String) this.second, (Modifier) this.third, this.flag, (Function2) this.fourth, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                return Unit.INSTANCE;
            // Kind 19 and any kind not listed above, including negative values, fall through to
            // TextFieldSection.
            default:
                ((Number) changedObject).intValue();
                Modifier sectionModifier = (Modifier) this.third;
                ProvidableCompositionLocal providableCompositionLocal = TextFieldUIKt.a;
                TextFieldUIKt.TextFieldSection(sectionModifier, (TextFieldController) this.first, this.flag, (Integer) this.second, (Function2) this.fourth, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                return Unit.INSTANCE;
        }
    }

    /**
     * Takes the Modifier first. The remaining order (first, flag, second, fourth) matches the
     * argument order used by kind 9 and by the default branch.
     */
    public ComposableFunctionWrapper(Modifier modifier, Object first, boolean flag, Object second, Object fourth, int changed, int defaults, int kind) {
        this.kind = kind;
        this.third = modifier;
        this.first = first;
        this.flag = flag;
        this.second = second;
        this.fourth = fourth;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * Fixes kind 1. The Throwable is stored in fourth and the Modifier in third, the slots invoke
     * reads for VerificationSection.
     */
    public ComposableFunctionWrapper(FocusRequester focusRequester, OTPElement otpElement, boolean flag, Throwable error, Modifier modifier, int changed, int defaults) {
        this.kind = 1;
        this.first = focusRequester;
        this.second = otpElement;
        this.flag = flag;
        this.fourth = error;
        this.third = modifier;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * Fixes kind 18. The Function2 goes into fourth so invoke can pass it to Section after the
     * boolean.
     */
    public ComposableFunctionWrapper(ResolvableString title, String text, Modifier modifier, boolean flag, Function2 content, int changed, int defaults) {
        this.kind = 18;
        this.first = title;
        this.second = text;
        this.third = modifier;
        this.flag = flag;
        this.fourth = content;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * Fixes kind 0. The first callback is stored in second and the other in fourth, and invoke
     * passes them back in that same order.
     */
    public ComposableFunctionWrapper(CustomerSheetViewState customerSheetViewState, boolean flag, Modifier modifier, Function1 firstCallback, Function1 secondCallback, int changed, int defaults) {
        this.kind = 0;
        this.first = customerSheetViewState;
        this.flag = flag;
        this.third = modifier;
        this.second = firstCallback;
        this.fourth = secondCallback;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * Fixes kind 5. The CVC controller lands in fourth, after the TextFieldController in second.
     */
    public ComposableFunctionWrapper(ConsumerPaymentDetails.PaymentDetails paymentDetails, TextFieldController textFieldController, CvcController cvcController, boolean flag, Modifier modifier, int changed, int defaults) {
        this.kind = 5;
        this.first = paymentDetails;
        this.second = textFieldController;
        this.fourth = cvcController;
        this.flag = flag;
        this.third = modifier;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * Fixes kind 7. The boolean is taken last here to mirror its position in the USBankAccountForm
     * call.
     */
    public ComposableFunctionWrapper(FormArguments formArguments, USBankAccountFormArguments usBankAccountFormArguments, Function0 callback, Modifier modifier, boolean flag, int changed, int defaults) {
        this.kind = 7;
        this.first = formArguments;
        this.second = usBankAccountFormArguments;
        this.fourth = callback;
        this.third = modifier;
        this.flag = flag;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * Fixes kind 8 and takes changed between the boolean and the callback, the same position its
     * target expects it in.
     */
    public ComposableFunctionWrapper(String text, CardBrandChoice cardBrandChoice, List list, boolean flag, int changed, Function1 callback, int defaults) {
        this.kind = 8;
        this.first = text;
        this.third = cardBrandChoice;
        this.fourth = list;
        this.flag = flag;
        this.changed = changed;
        this.second = callback;
        this.defaults = defaults;
    }

    /**
     * Fixes kind 11. The Set goes in first and the List in second, matching the FormUI argument
     * order.
     */
    public ComposableFunctionWrapper(Set set, boolean flag, List list, IdentifierSpec identifierSpec, Modifier modifier, int changed, int defaults) {
        this.kind = 11;
        this.first = set;
        this.flag = flag;
        this.second = list;
        this.fourth = identifierSpec;
        this.third = modifier;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * Generic constructor for targets that take flag, first, second, fourth and then the Modifier.
     * In invoke these are kinds 4, 6 and 12 to 16.
     */
    public ComposableFunctionWrapper(boolean flag, Object first, Object second, Object fourth, Modifier modifier, int changed, int defaults, int kind) {
        this.kind = kind;
        this.flag = flag;
        this.first = first;
        this.second = second;
        this.fourth = fourth;
        this.third = modifier;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * Generic constructor whose third slot is not assumed to be a Modifier. Its order (flag,
     * first, third, second, fourth) matches kinds 3 and 17.
     */
    public ComposableFunctionWrapper(boolean flag, Object first, Object third, Object second, Object fourth, int changed, int defaults, int kind) {
        this.kind = kind;
        this.flag = flag;
        this.first = first;
        this.third = third;
        this.second = second;
        this.fourth = fourth;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * Fixes kind 2. Here changed and defaults are simply the two ints kind 2 forwards at its own
     * positions, not a trailing mask pair.
     */
    public ComposableFunctionWrapper(boolean flag, String text, Integer integerValue, int changed, String secondText, Function1 callback, int defaults) {
        this.kind = 2;
        this.flag = flag;
        this.first = text;
        this.third = integerValue;
        this.changed = changed;
        this.fourth = secondText;
        this.second = callback;
        this.defaults = defaults;
    }
}
