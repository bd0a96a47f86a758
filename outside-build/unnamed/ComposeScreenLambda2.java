/*
 * Packs up to five captured values plus an int of changed flags into one two-argument function
 * object, so that a composable call can be run later with a fresh composer and int. The int kind
 * is fixed at construction and picks which of twelve call shapes invoke runs: kinds 0 to 10 each
 * have a case, and every other value falls to the default. The general constructor takes kind as
 * its last argument, while the second constructor always sets kind 9. invoke casts the stored
 * values to the types its chosen case expects, so the values and the kind must be built to match.
 */
package unnamed;

import com.stripe.android.CardBrandFilter;
import com.stripe.android.CardFundingFilter;
import com.stripe.android.common.nfcscan.tapzone.TapZone;
import com.stripe.android.common.nfcscan.ui.DeviceRotation;
import com.stripe.android.common.nfcscan.ui.NfcCoilLayoutKt;
import com.stripe.android.common.nfcscan.ui.NfcScanningStatus;
import com.stripe.android.common.taptoadd.ui.TapToAddCardLayoutKt;
import com.stripe.android.financialconnections.features.networkinglinksignup.NetworkingLinkSignupScreenKt;
import com.stripe.android.financialconnections.features.networkinglinksignup.NetworkingLinkSignupState;
import com.stripe.android.link.LinkAppearance;
import com.stripe.android.link.onramp.ui.OnrampKYCRefreshScreenKt;
import com.stripe.android.link.onramp.ui.VerifyKYCInfo;
import com.stripe.android.link.ui.wallet.WalletScreenKt;
import com.stripe.android.link.ui.wallet.WalletUiState;
import com.stripe.android.model.CardBrand;
import com.stripe.android.paymentelement.embedded.form.FormActivityUIKt;
import com.stripe.android.paymentelement.embedded.sheet.SheetActivityStateHolder;
import com.stripe.android.paymentsheet.PaymentSheet;
import com.stripe.android.paymentsheet.state.WalletsState;
import com.stripe.android.paymentsheet.ui.PaymentSheetScreenKt;
import com.stripe.android.paymentsheet.ui.UpdatePaymentMethodUIKt;
import com.stripe.android.paymentsheet.verticalmode.PaymentMethodRowButtonKt;
import com.stripe.android.paymentsheet.verticalmode.VerticalModeFormInteractor;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ComposeScreenLambda2 implements Function2 {
    /**
     * Flags value passed on to the call. Kinds 0 and 9 first pass it through
     * ComposeUtils.updateChangedFlags, and the other kinds hand it on unchanged.
     */
    public final int changed;
    /**
     * Selects the case in invoke. Because the field is final, a given instance always makes the
     * same call.
     */
    public final int kind;
    /**
     * Five untyped slots whose meaning depends on kind. In kind 0, arg1 is the ScreenRenderer
     * receiver rather than an argument.
     */
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;
    public final Object arg4;
    public final Object arg5;

    /**
     * Stores obj to obj5 into arg1 to arg5 in order. The flags int i comes before kind i2, so
     * swapping the two silently selects a different case.
     */
    public ComposeScreenLambda2(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, int i, int i2) {
        this.kind = i2;
        this.arg1 = obj;
        this.arg2 = obj2;
        this.arg3 = obj3;
        this.arg4 = obj4;
        this.arg5 = obj5;
        this.changed = i;
    }

    /**
     * Fixes kind 9 and puts each value in the slot case 9 reads: state in arg1, callbacks in arg4,
     * the two untyped values in arg2 and arg3, and the modifier in arg5. The slot order differs
     * from the parameter order, so any change here must be matched in case 9.
     */
    public ComposeScreenLambda2(TapScanState tapScanState, TapScanCallbacks tapScanCallbacks, Object obj, Object obj2, ScanModifier scanModifier, int i) {
        this.kind = 9;
        this.arg1 = tapScanState;
        this.arg4 = tapScanCallbacks;
        this.arg2 = obj;
        this.arg3 = obj2;
        this.arg5 = scanModifier;
        this.changed = i;
    }

    /**
     * obj is the composer and obj2 is an Integer. The slots are copied into locals once, and the
     * local names do not follow the slot numbers: obj7 is arg4 and obj6 is arg5. Most cases pass
     * arg1 to arg5, then changed, the composer and the int, and return the callee's result.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        Object obj3 = this.arg2;
        Object obj4 = this.arg3;
        int i = this.changed;
        Object obj5 = this.arg1;
        Object obj6 = this.arg5;
        Object obj7 = this.arg4;
        switch (this.kind) {
            case 0:
                ScreenRenderer screenRenderer = (ScreenRenderer) obj5;
                ComposeComposer composer0 = (ComposeComposer) obj;
                ((Integer) obj2).getClass();
                // The incoming int is never read here. obj2 is only null checked by the getClass
                // call above, which throws NullPointerException on null. The lowest bit is set
                // after updating, so changed 6 yields updateChangedFlags(6) | 1.
                int updateChangedFlags = ComposeUtils.updateChangedFlags(i) | 1;
                // arg1 is the receiver and the other four slots are passed in order. The call's
                // own result is dropped and Unit is returned instead.
                screenRenderer.render(obj3, obj4, obj7, obj6, composer0, updateChangedFlags);
                return Unit.INSTANCE;
            case 1:
                VerticalModeFormInteractor verticalModeFormInteractor = (VerticalModeFormInteractor) obj5;
                Function0 function0 = (Function0) obj3;
                Function0 function02 = (Function0) obj4;
                SheetActivityStateHolder.State state = (SheetActivityStateHolder.State) obj7;
                Function0 function03 = (Function0) obj6;
                ComposeComposer composer = (ComposeComposer) obj;
                // intValue unboxes obj2 and throws NullPointerException if it is null. A slot of
                // the wrong type fails earlier, with ClassCastException at the casts above.
                int intValue = ((Integer) obj2).intValue();
                int i2 = this.changed;
                // The changed field goes before the composer, and the fresh int goes last. Cases 1
                // to 8, case 10 and the default all use this order.
                return FormActivityUIKt.f(verticalModeFormInteractor, function0, function02, state, function03, i2, composer, intValue);
            case 2:
                NetworkingLinkSignupState networkingLinkSignupState = (NetworkingLinkSignupState) obj5;
                Function1 function1 = (Function1) obj3;
                Function1 function12 = (Function1) obj4;
                Function0 function04 = (Function0) obj7;
                Function0 function05 = (Function0) obj6;
                ComposeComposer composer2 = (ComposeComposer) obj;
                int intValue2 = ((Integer) obj2).intValue();
                int i3 = this.changed;
                return NetworkingLinkSignupScreenKt.q(networkingLinkSignupState, function1, function12, function04, function05, i3, composer2, intValue2);
            case 3:
                NfcScanningStatus nfcScanningStatus = (NfcScanningStatus) obj5;
                TapZone tapZone = (TapZone) obj3;
                DeviceRotation deviceRotation = (DeviceRotation) obj4;
                Function0 function06 = (Function0) obj7;
                Function0 function07 = (Function0) obj6;
                ComposeComposer composer3 = (ComposeComposer) obj;
                int intValue3 = ((Integer) obj2).intValue();
                int i4 = this.changed;
                return NfcCoilLayoutKt.h(nfcScanningStatus, tapZone, deviceRotation, function06, function07, i4, composer3, intValue3);
            case 4:
                LinkAppearance.State linkAppearanceState = (LinkAppearance.State) obj5;
                VerifyKYCInfo onRefresh = (VerifyKYCInfo) obj3;
                Function0 onCancelFlow = (Function0) obj4;
                Function0 onSignUp = (Function0) obj7;
                Function0 onDismiss = (Function0) obj6;
                ComposeComposer composer4 = (ComposeComposer) obj;
                int intValue4 = ((Integer) obj2).intValue();
                int i5 = this.changed;
                return OnrampKYCRefreshScreenKt.l(linkAppearanceState, onRefresh, onCancelFlow, onSignUp, onDismiss, i5, composer4, intValue4);
            case 5:
                PollingState pollingState = (PollingState) obj5;
                Function3 onItemClick = (Function3) obj3;
                RowCallbacks rowCallbacks = (RowCallbacks) obj4;
                Function3 iconResource = (Function3) obj7;
                Function3 label = (Function3) obj6;
                ComposeComposer composer5 = (ComposeComposer) obj;
                int intValue5 = ((Integer) obj2).intValue();
                int i6 = this.changed;
                // Kinds 5 and 6 read the same slot types for arg1 to arg3 but differ in arg4,
                // which is a Function3 here and a FlatWithDisclosure row style in kind 6.
                return PaymentMethodRowButtonKt.a(pollingState, onItemClick, rowCallbacks, iconResource, label, i6, composer5, intValue5);
            case 6:
                PollingState pollingState2 = (PollingState) obj5;
                Function3 onItemClick2 = (Function3) obj3;
                RowCallbacks rowCallbacks2 = (RowCallbacks) obj4;
                PaymentSheet.Appearance.Embedded.RowStyle.FlatWithDisclosure rowStyle = (PaymentSheet.Appearance.Embedded.RowStyle.FlatWithDisclosure) obj7;
                Function3 label2 = (Function3) obj6;
                ComposeComposer composer6 = (ComposeComposer) obj;
                int intValue6 = ((Integer) obj2).intValue();
                int i7 = this.changed;
                return PaymentMethodRowButtonKt.i(pollingState2, onItemClick2, rowCallbacks2, rowStyle, label2, i7, composer6, intValue6);
            case 7:
                WalletsState walletsState = (WalletsState) obj5;
                Function0 onGooglePayPressed = (Function0) obj3;
                Function0 onLinkPressed = (Function0) obj4;
                CardBrandFilter cardBrandFilter = (CardBrandFilter) obj7;
                CardFundingFilter cardFundingFilter = (CardFundingFilter) obj6;
                ComposeComposer composer7 = (ComposeComposer) obj;
                int intValue7 = ((Integer) obj2).intValue();
                int i8 = this.changed;
                return PaymentSheetScreenKt.m(walletsState, onGooglePayPressed, onLinkPressed, cardBrandFilter, cardFundingFilter, i8, composer7, intValue7);
            case 8:
                CardBrandContext cardBrandContext = (CardBrandContext) obj5;
                CardBrand brand = (CardBrand) obj3;
                // Both string slots are passed on as they are, with no null or empty check here.
                String str = (String) obj4;
                String str2 = (String) obj7;
                Function2 onResetClick = (Function2) obj6;
                ComposeComposer composer8 = (ComposeComposer) obj;
                int intValue8 = ((Integer) obj2).intValue();
                int i9 = this.changed;
                return TapToAddCardLayoutKt.a(cardBrandContext, brand, str, str2, onResetClick, i9, composer8, intValue8);
            case 9:
                TapScanState tapScanState = (TapScanState) this.arg1;
                TapScanCallbacks tapScanCallbacks = (TapScanCallbacks) this.arg4;
                ScanModifier scanModifier = (ScanModifier) this.arg5;
                ComposeComposer composer9 = (ComposeComposer) obj;
                ((Integer) obj2).getClass();
                // Unlike kind 0, the bit is set before updating, so changed 6 yields
                // updateChangedFlags(7).
                int changedFlags = ComposeUtils.updateChangedFlags(this.changed | 1);
                // arg2 and arg3 stay uncast Objects and are handed straight through. The callee's
                // result is discarded and Unit is returned.
                TapScanScreen.render(tapScanState, tapScanCallbacks, this.arg2, this.arg3, scanModifier, composer9, changedFlags);
                return Unit.INSTANCE;
            case 10:
                String title = (String) obj5;
                String description = (String) obj3;
                String shippingName = (String) obj4;
                String shippingPhone = (String) obj7;
                RowCallbacks rowCallbacks3 = (RowCallbacks) obj6;
                ComposeComposer composer10 = (ComposeComposer) obj;
                int intValue9 = ((Integer) obj2).intValue();
                int i10 = this.changed;
                return UpdatePaymentMethodUIKt.c(title, description, shippingName, shippingPhone, rowCallbacks3, i10, composer10, intValue9);
            // Any kind not matched above lands here, including negatives and every value of 11 or
            // more. An unexpected kind is therefore not rejected; it runs this call with whatever
            // the slots hold.
            default:
                WalletUiState state2 = (WalletUiState) obj5;
                Function1 onTopUpClick = (Function1) obj3;
                Function1 onBankPaymentClick = (Function1) obj4;
                Function0 onWalletPaymentClick = (Function0) obj7;
                Function0 onNavigationIconPressed = (Function0) obj6;
                ComposeComposer composer11 = (ComposeComposer) obj;
                int intValue10 = ((Integer) obj2).intValue();
                int i11 = this.changed;
                return WalletScreenKt.d(state2, onTopUpClick, onBankPaymentClick, onWalletPaymentClick, onNavigationIconPressed, i11, composer11, intValue10);
        }
    }
}
