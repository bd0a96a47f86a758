/*
 * Turns a one-argument callback into a no-argument Function0 that, each time it is invoked, sends
 * the callback one fixed value chosen by kind and then returns Unit. Kinds 0 to 6 send
 * CustomerSheetViewAction values, 8 a LinkScreen value, 9 and 10 Booleans, and 11 to 14 Bacs
 * mandate or CVC recollection actions. The rest send a String or a PaymentSelection. The
 * callback's parameter type must accept the value for its kind, since nothing here checks it.
 */
package com.stripe.android.customersheet.ui;

import com.stripe.android.customersheet.CustomerSheetViewAction;
import com.stripe.android.link.LinkScreen;
import com.stripe.android.paymentsheet.model.PaymentSelection;
import com.stripe.android.paymentsheet.paymentdatacollection.bacs.BacsMandateConfirmationViewAction;
import com.stripe.android.paymentsheet.paymentdatacollection.cvcrecollection.CvcRecollectionViewAction;
import com.stripe.android.paymentsheet.ui.SavedPaymentMethodTabLayoutUIKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class CustomerSheetActionCallback implements Function0 {
    public final int kind;
    /**
     * Receives the value chosen by kind exactly once per invoke.
     */
    public final Function1 callback;

    public CustomerSheetActionCallback(Function1 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Function1 callback = this.callback;
        switch (this.kind) {
            case 0:
                callback.invoke(CustomerSheetViewAction.OnDismissed.a);
                return Unit.INSTANCE;
            case 1:
                // Kinds 1 and 3 send the same action, so either kind can back a primary-button
                // press.
                callback.invoke(CustomerSheetViewAction.OnPrimaryButtonPressed.a);
                return Unit.INSTANCE;
            case 2:
                callback.invoke(CustomerSheetViewAction.OnCancelClose.a);
                return Unit.INSTANCE;
            case 3:
                callback.invoke(CustomerSheetViewAction.OnPrimaryButtonPressed.a);
                return Unit.INSTANCE;
            case 4:
                callback.invoke(CustomerSheetViewAction.OnAddCardPressed.a);
                return Unit.INSTANCE;
            case 5:
                callback.invoke(CustomerSheetViewAction.OnEditPressed.a);
                return Unit.INSTANCE;
            case 6:
                callback.invoke(CustomerSheetViewAction.OnBackPressed.a);
                return Unit.INSTANCE;
            case 7:
                // Kind 7 sends a String rather than an action object, so its callback must accept
                // a String.
                callback.invoke("");
                return Unit.INSTANCE;
            case 8:
                callback.invoke(LinkScreen.Wallet.d);
                return Unit.INSTANCE;
            case 9:
                // Kinds 9 and 10 differ only in the Boolean they send: kind 9 sends true and kind
                // 10 false.
                callback.invoke(Boolean.TRUE);
                return Unit.INSTANCE;
            case 10:
                callback.invoke(Boolean.FALSE);
                return Unit.INSTANCE;
            case 11:
                callback.invoke(BacsMandateConfirmationViewAction.OnConfirmPressed.a);
                return Unit.INSTANCE;
            case 12:
                callback.invoke(BacsMandateConfirmationViewAction.OnModifyDetailsPressed.a);
                return Unit.INSTANCE;
            case 13:
                callback.invoke(CvcRecollectionViewAction.OnBackPressed.a);
                return Unit.INSTANCE;
            case 14:
                callback.invoke(CvcRecollectionViewAction.OnConfirmPressed.a);
                return Unit.INSTANCE;
            case 15: {
                List tabLayoutList = SavedPaymentMethodTabLayoutUIKt.a;
                // A new PaymentSelection.Link is built on every invoke. The other kinds instead
                // pass values read from static fields.
                callback.invoke(new PaymentSelection.Link(false, null, null, 7));
                return Unit.INSTANCE;
            }
            // Kind 16 and any value not listed above, including negatives, send
            // PaymentSelection.GooglePay.b.
            default: {
                List tabLayoutList = SavedPaymentMethodTabLayoutUIKt.a;
                callback.invoke(PaymentSelection.GooglePay.b);
                return Unit.INSTANCE;
            }
        }
    }
}
