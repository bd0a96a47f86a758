/*
 * Packs up to six captured values and an int of flags into one Function2 and, when invoked with a
 * Composer and an Integer, casts the values back and calls one of nine composable targets chosen
 * by switchId. The four typed constructors fix the switch id at 6, 2, 3 or 8, and three of them
 * scatter their arguments over the six slots in a shuffled order. invoke undoes each scatter, so
 * every target receives the captured values in its constructor's parameter order. The two generic
 * constructors take the id from their last parameter. Every field is final and set once, so
 * repeated invocations reuse the same captured values.
 */
package unnamed;

import com.stripe.android.common.nfcscan.tapzone.TapZone;
import com.stripe.android.common.nfcscan.ui.DeviceRotation;
import com.stripe.android.common.nfcscan.ui.NfcCoilLayoutKt;
import com.stripe.android.common.nfcscan.ui.NfcScanningScreenKt;
import com.stripe.android.common.nfcscan.ui.NfcScanningStatus;
import com.stripe.android.financialconnections.features.accountpicker.AccountPickerScreenKt;
import com.stripe.android.financialconnections.features.accountpicker.AccountPickerState;
import com.stripe.android.financialconnections.features.linkaccountpicker.LinkAccountPickerScreenKt;
import com.stripe.android.financialconnections.features.linkaccountpicker.LinkAccountPickerState;
import com.stripe.android.financialconnections.navigation.bottomsheet.SheetContentHostKt;
import com.stripe.android.financialconnections.presentation.Async;
import com.stripe.android.link.model.LinkAccount;
import com.stripe.android.link.ui.LinkContentKt;
import com.stripe.android.link.ui.signup.SignUpScreenKt;
import com.stripe.android.link.ui.signup.SignUpScreenState;
import com.stripe.android.uicore.elements.PhoneNumberController;
import com.stripe.android.uicore.elements.TextFieldController;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ComposeLambdaWrapper implements Function2 {
    /**
     * Selects the branch in invoke. Values 0 to 7 each have a case of their own, and every other
     * value, including the 8 set by the sign-up constructor, falls to the default branch.
     */
    public final int switchId;
    /**
     * Forwarded to each target as an extra int. Case 1 first runs it through
     * ComposeFlags.updateChangedFlags and ORs in 1, and case 6 passes it as the first argument of
     * ButtonsScreen.Content.
     */
    public final int changedFlags;
    /**
     * The six slots are untyped, and each invoke case casts them to the types its target expects.
     * A slot holding the wrong type therefore fails with ClassCastException only when the instance
     * is invoked, not when it is built.
     */
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;
    public final Object fourthArg;
    public final Object fifthArg;
    public final Object sixthArg;

    /**
     * Stores the six values in slot order, so cases 0 and 4 pass them to their targets exactly in
     * this parameter order.
     */
    public ComposeLambdaWrapper(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, Object obj6, int i, int i2) {
        this.switchId = i2;
        this.firstArg = obj;
        this.secondArg = obj2;
        this.thirdArg = obj3;
        this.fourthArg = obj4;
        this.fifthArg = obj5;
        this.sixthArg = obj6;
        this.changedFlags = i;
    }

    /**
     * Stores the fifth parameter in the sixth slot and the two Functions in the fourth and fifth.
     * Cases 5 and 7 read the sixth slot before the fourth and fifth, which matches this parameter
     * order.
     */
    public ComposeLambdaWrapper(Object obj, Object obj2, Object obj3, Object obj4, Function function, Function function2, int i, int i2) {
        this.switchId = i2;
        this.firstArg = obj;
        this.secondArg = obj2;
        this.thirdArg = obj3;
        this.sixthArg = obj4;
        this.fourthArg = function;
        this.fifthArg = function2;
        this.changedFlags = i;
    }

    /**
     * Fixes switchId at 6 and stores the six arguments in slot order. The leading int lands in
     * changedFlags, and the trailing int is not stored at all.
     */
    public ComposeLambdaWrapper(int i, Function2 function2, Function3 function3, ScreenRenderer screenRenderer, Function2 function22, ButtonsScreenState buttonsScreenState, Function2 function23, int i2) {
        this.switchId = 6;
        this.changedFlags = i;
        this.firstArg = function2;
        this.secondArg = function3;
        this.thirdArg = screenRenderer;
        this.fourthArg = function22;
        this.fifthArg = buttonsScreenState;
        this.sixthArg = function23;
    }

    /**
     * Fixes switchId at 2. The five callbacks go to the fourth, fifth, sixth, second and third
     * slots, and case 2 reads them back in that same sequence.
     */
    public ComposeLambdaWrapper(LinkAccountPickerState linkAccountPickerState, Function1 function1, Function1 function12, Function0 function0, Function0 function02, Function1 function13, int i) {
        this.switchId = 2;
        this.firstArg = linkAccountPickerState;
        this.fourthArg = function1;
        this.fifthArg = function12;
        this.sixthArg = function0;
        this.secondArg = function02;
        this.thirdArg = function13;
        this.changedFlags = i;
    }

    /**
     * Fixes switchId at 3. The callbacks go to the fourth, fifth, second, third and sixth slots,
     * which case 3 reads in the same sequence.
     */
    public ComposeLambdaWrapper(LinkAccount linkAccount, Function1 function1, Function1 function12, Function1 function13, Function1 function14, Function0 function0, int i) {
        this.switchId = 3;
        this.firstArg = linkAccount;
        this.fourthArg = function1;
        this.fifthArg = function12;
        this.secondArg = function13;
        this.thirdArg = function14;
        this.sixthArg = function0;
        this.changedFlags = i;
    }

    /**
     * Fixes switchId at 8, which has no case of its own and so reaches the default branch. The
     * state goes to the fifth slot, the Function0 to the sixth and the Function1 to the fourth.
     */
    public ComposeLambdaWrapper(TextFieldController textFieldController, PhoneNumberController phoneNumberController, TextFieldController textFieldController2, SignUpScreenState signUpScreenState, Function0 function0, Function1 function1, int i) {
        this.switchId = 8;
        this.firstArg = textFieldController;
        this.secondArg = phoneNumberController;
        this.thirdArg = textFieldController2;
        this.fifthArg = signUpScreenState;
        this.sixthArg = function0;
        this.fourthArg = function1;
        this.changedFlags = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // All six slots are copied into locals up front, so each case only has to cast the ones it
        // needs.
        int i = this.switchId;
        Object obj3 = this.fourthArg;
        Object obj4 = this.sixthArg;
        Object obj5 = this.fifthArg;
        Object obj6 = this.thirdArg;
        Object obj7 = this.secondArg;
        Object obj8 = this.firstArg;
        switch (i) {
            case 0:
                Async async = (Async) obj8;
                AccountPickerState accountPickerState = (AccountPickerState) obj7;
                AccountPickerCallbacks accountPickerCallbacks = (AccountPickerCallbacks) obj6;
                Function1 function1 = (Function1) obj3;
                Function1 function12 = (Function1) obj5;
                Function0 function0 = (Function0) obj4;
                Composer composer = (Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                return AccountPickerScreenKt.w(async, accountPickerState, accountPickerCallbacks, function1, function12, function0, this.changedFlags, composer, intValue);
            // Here the first slot holds the receiver rather than an argument, and the remaining
            // five slots are passed to render in slot order.
            case 1:
                int i2 = this.changedFlags;
                ScreenRenderer screenRenderer = (ScreenRenderer) obj8;
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).getClass();
                // The flags built from changedFlags take the place of the incoming Integer, whose
                // value the cast just before this call discards.
                screenRenderer.render(obj7, obj6, obj3, obj5, obj4, composer2, ComposeFlags.updateChangedFlags(i2) | 1);
                return Unit.INSTANCE;
            case 2:
                LinkAccountPickerState linkAccountPickerState = (LinkAccountPickerState) obj8;
                Function1 function13 = (Function1) obj3;
                Function1 function14 = (Function1) obj5;
                Function0 function02 = (Function0) obj4;
                Function0 function03 = (Function0) obj7;
                Function1 function15 = (Function1) obj6;
                Composer composer3 = (Composer) obj;
                int intValue2 = ((Integer) obj2).intValue();
                return LinkAccountPickerScreenKt.v(linkAccountPickerState, function13, function14, function02, function03, function15, this.changedFlags, composer3, intValue2);
            case 3:
                LinkAccount linkAccount = (LinkAccount) obj8;
                Function1 function16 = (Function1) obj3;
                Function1 function17 = (Function1) obj5;
                Function1 function18 = (Function1) obj7;
                Function1 function19 = (Function1) obj6;
                Function0 function04 = (Function0) obj4;
                Composer composer4 = (Composer) obj;
                int intValue3 = ((Integer) obj2).intValue();
                return LinkContentKt.e(linkAccount, function16, function17, function18, function19, function04, this.changedFlags, composer4, intValue3);
            case 4:
                NfcCoilState nfcCoilState = (NfcCoilState) obj8;
                NfcScanningStatus nfcScanningStatus = (NfcScanningStatus) obj7;
                DeviceRotation deviceRotation = (DeviceRotation) obj6;
                TapZone tapZone = (TapZone) obj3;
                CoilScrollState coilScrollState = (CoilScrollState) obj5;
                Function0 function05 = (Function0) obj4;
                Composer composer5 = (Composer) obj;
                int intValue4 = ((Integer) obj2).intValue();
                return NfcCoilLayoutKt.i(nfcCoilState, nfcScanningStatus, deviceRotation, tapZone, coilScrollState, function05, this.changedFlags, composer5, intValue4);
            // Passes the sixth slot ahead of the fourth and fifth, which is the order the
            // Function-typed constructor fills them.
            case 5:
                NfcScanningStatus nfcScanningStatus2 = (NfcScanningStatus) obj8;
                TapZone tapZone2 = (TapZone) obj7;
                DeviceRotation deviceRotation2 = (DeviceRotation) obj6;
                Function0 function06 = (Function0) obj4;
                Function0 function07 = (Function0) obj3;
                Function0 function08 = (Function0) obj5;
                Composer composer6 = (Composer) obj;
                int intValue5 = ((Integer) obj2).intValue();
                return NfcScanningScreenKt.d(nfcScanningStatus2, tapZone2, deviceRotation2, function06, function07, function08, this.changedFlags, composer6, intValue5);
            // Passes changedFlags as the leading argument and replaces the incoming Integer with a
            // value derived from a fixed constant. The Integer given to invoke therefore has no
            // effect in this case.
            case 6:
                Function2 function2 = (Function2) obj8;
                Function3 function3 = (Function3) obj7;
                ScreenRenderer screenRenderer2 = (ScreenRenderer) obj6;
                Function2 function22 = (Function2) obj3;
                ButtonsScreenState buttonsScreenState = (ButtonsScreenState) obj5;
                Function2 function23 = (Function2) obj4;
                Composer composer7 = (Composer) obj;
                ((Integer) obj2).getClass();
                int i3 = ComposeFlags.updateChangedFlags(24577);
                ButtonsScreen.Content(this.changedFlags, function2, function3, screenRenderer2, function22, buttonsScreenState, function23, composer7, i3);
                return Unit.INSTANCE;
            // Like case 5, passes the sixth slot ahead of the fourth and fifth.
            case 7:
                SheetNavigator sheetNavigator = (SheetNavigator) obj8;
                SheetHostState sheetHostState = (SheetHostState) obj7;
                SheetHost sheetHost = (SheetHost) obj6;
                SheetCallbacks sheetCallbacks = (SheetCallbacks) obj4;
                Function1 function110 = (Function1) obj3;
                Function1 function111 = (Function1) obj5;
                Composer composer8 = (Composer) obj;
                int intValue6 = ((Integer) obj2).intValue();
                return SheetContentHostKt.a(sheetNavigator, sheetHostState, sheetHost, sheetCallbacks, function110, function111, this.changedFlags, composer8, intValue6);
            // Reached for switchId 8 and for any other value outside 0 to 7. The state, Function0
            // and Function1 are read from the fifth, sixth and fourth slots, where the sign-up
            // constructor put them.
            default:
                TextFieldController textFieldController = (TextFieldController) obj8;
                PhoneNumberController phoneNumberController = (PhoneNumberController) obj7;
                TextFieldController textFieldController2 = (TextFieldController) obj6;
                SignUpScreenState signUpScreenState = (SignUpScreenState) obj5;
                Function0 function9 = (Function0) obj4;
                Function1 function10 = (Function1) obj3;
                Composer composer9 = (Composer) obj;
                int intValue7 = ((Integer) obj2).intValue();
                return SignUpScreenKt.h(textFieldController, phoneNumberController, textFieldController2, signUpScreenState, function9, function10, this.changedFlags, composer9, intValue7);
        }
    }
}
