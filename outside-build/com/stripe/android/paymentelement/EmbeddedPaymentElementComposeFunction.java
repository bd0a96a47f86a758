/*
 * Adapts a call on an EmbeddedPaymentElement to a Function2 taking a Composer and an Integer, so
 * one class can drive either Content or WalletButtons, chosen by functionId.
 */
package com.stripe.android.paymentelement;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class EmbeddedPaymentElementComposeFunction implements Function2 {
    // 0 renders Content, anything else renders WalletButtons.
    public final int functionId;
    public final int changed;
    public final EmbeddedPaymentElement element;

    /**
     * Argument order matters: the first int becomes changed and the second becomes functionId.
     */
    public EmbeddedPaymentElementComposeFunction(EmbeddedPaymentElement embeddedPaymentElement, int i, int i7) {
        this.functionId = i7;
        this.element = embeddedPaymentElement;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        switch (this.functionId) {
            case 0:
                // ORs in 1 before updateChangedFlags, so for example a stored changed of 4 is
                // passed as 5.
                this.element.Content(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            default:
                this.element.WalletButtons(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
        }
    }
}
