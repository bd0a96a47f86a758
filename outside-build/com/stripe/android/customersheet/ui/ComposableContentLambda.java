/*
 * Bundles the arguments of one of eleven functions that take a Composer into a Function2, so the
 * call can be replayed later with a Composer and an int. The int field kind is fixed at
 * construction and picks which call invoke makes. The fields first, second, flag and changed are
 * then cast to that call's parameter types, so each kind must be paired with values of matching
 * types or invoke throws ClassCastException. The three constructors store the same five fields and
 * differ only in parameter order.
 */
package com.stripe.android.customersheet.ui;

import android.content.Context;

import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.stripe.android.customersheet.CustomerSheetViewState;
import com.stripe.android.financialconnections.features.linkaccountpicker.LinkAccountPickerScreenKt;
import com.stripe.android.financialconnections.features.linkaccountpicker.LinkedAccount;
import com.stripe.android.financialconnections.model.FinancialConnectionsSessionManifest;
import com.stripe.android.financialconnections.ui.FinancialConnectionsSheetNativeActivity;
import com.stripe.android.link.ui.verification.VerificationBodyKt;
import com.stripe.android.paymentsheet.state.WalletsProcessingState;
import com.stripe.android.paymentsheet.ui.PaymentSheetScreenKt;
import com.stripe.android.paymentsheet.ui.PrimaryButtonNewKt;
import com.stripe.android.paymentsheet.ui.PrimaryButtonProcessingState;
import com.stripe.android.paymentsheet.ui.UpdatePaymentMethodInteractor;
import com.stripe.android.paymentsheet.ui.UpdatePaymentMethodUIKt;
import com.stripe.android.ui.core.elements.ScanCardButtonUIKt;
import com.stripe.android.uicore.elements.TextFieldIcon;
import com.stripe.android.uicore.elements.TextFieldUIKt;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ComposableContentLambda implements Function2 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final boolean flag;
    /**
     * Changed-flags mask forwarded to the target. Kinds 0, 2 and 8 first OR in the lowest bit and
     * run the result through updateChangedFlags; the other kinds pass it on exactly as stored.
     */
    public final int changed;

    public ComposableContentLambda(Object first, Object second, boolean flag, int changed, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.flag = flag;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerObject, Object changedObject) {
        Composer composer = (Composer) composerObject;
        switch (this.kind) {
            case 0:
                ((Number) changedObject).intValue();
                boolean addFlag = this.flag;
                Function1 viewActionHandler = (Function1) this.second;
                // Worked example: changed = 4 gives 4 | 1 = 5, which is what updateChangedFlags
                // receives. Changed = 5 also gives 5, so setting the bit twice has no further
                // effect.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                Object addPaymentMethodState = this.first;
                CustomerSheetScreenKt.AddPaymentMethod((CustomerSheetViewState.AddPaymentMethod) addPaymentMethodState, viewActionHandler, addFlag, composer, updateChangedFlags);
                return Unit.INSTANCE;
            case 1:
                ((Number) changedObject).intValue();
                // Unlike kind 0, this kind forwards changed untouched and returns the callee's
                // result directly rather than Unit.INSTANCE.
                return LinkAccountPickerScreenKt.c((LinkedAccount) this.first, (Function1) this.second, this.flag, composer, this.changed);
            case 2:
                ((Number) changedObject).intValue();
                boolean navHostFlag = this.flag;
                Object pane = this.second;
                int navHostChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                FinancialConnectionsSheetNativeActivity.Companion companion = FinancialConnectionsSheetNativeActivity.v;
                ((FinancialConnectionsSheetNativeActivity) this.first).NavHost((FinancialConnectionsSessionManifest.Pane) pane, navHostFlag, composer, navHostChangedFlags);
                return Unit.INSTANCE;
            case 3:
                ((Number) changedObject).intValue();
                Function3 verificationContent = (Function3) this.second;
                // Field order differs from kind 4: the boolean comes first, first must be a
                // Function0 and second a Function3.
                return VerificationBodyKt.d(this.flag, (Function0) this.first, verificationContent, composer, this.changed);
            case 4:
                ((Number) changedObject).intValue();
                Function0 verificationCallback = (Function0) this.second;
                return VerificationBodyKt.c((String) this.first, this.flag, verificationCallback, composer, this.changed);
            case 5:
                ((Number) changedObject).intValue();
                WalletsProcessingState walletsProcessingState = (WalletsProcessingState) this.second;
                return PaymentSheetScreenKt.a((BoxScope) this.first, this.flag, walletsProcessingState, composer, this.changed);
            case 6:
                ((Number) changedObject).intValue();
                Function3 buttonContent = (Function3) this.second;
                // second must be a Function3 for this kind, as in kind 3; the third constructor
                // accepts it because it types second as kotlin.Function.
                return PrimaryButtonNewKt.b((PrimaryButtonProcessingState) this.first, this.flag, buttonContent, composer, this.changed);
            case 7:
                ((Number) changedObject).intValue();
                Context context = (Context) this.second;
                return UpdatePaymentMethodUIKt.b((UpdatePaymentMethodInteractor) this.first, this.flag, context, composer, this.changed);
            case 8:
                ((Number) changedObject).intValue();
                boolean scanFlag = this.flag;
                String scanText = (String) this.first;
                Function1 scanCallback = (Function1) this.second;
                int scanChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ScanCardButtonUIKt.ScanCardButtonUI(scanFlag, scanText, scanCallback, composer, scanChangedFlags);
                return Unit.INSTANCE;
            case 9:
                ((Number) changedObject).intValue();
                Function1 dropdownCallback = (Function1) this.second;
                return TextFieldUIKt.a((TextFieldIcon.Dropdown) this.first, this.flag, dropdownCallback, composer, this.changed);
            // Every kind outside 0 to 9, including 10 and negative values, ends up in this branch.
            default:
                ((Number) changedObject).intValue();
                Function1 iconCallback = (Function1) this.second;
                return TextFieldUIKt.b((TextFieldIcon) this.first, this.flag, iconCallback, composer, this.changed);
        }
    }

    /**
     * Assigns exactly the same fields as the first constructor. Only the positions of flag and
     * second in the parameter list differ, so call sites can list values in whatever order suits
     * them.
     */
    public ComposableContentLambda(Object first, boolean flag, Object second, int changed, int kind) {
        this.kind = kind;
        this.first = first;
        this.flag = flag;
        this.second = second;
        this.changed = changed;
    }

    /**
     * Requires second to be a kotlin.Function. That fits the kinds whose second slot invoke casts
     * to Function0, Function1 or Function3.
     */
    public ComposableContentLambda(boolean flag, Object first, Function second, int changed, int kind) {
        this.kind = kind;
        this.flag = flag;
        this.first = first;
        this.second = second;
        this.changed = changed;
    }
}
