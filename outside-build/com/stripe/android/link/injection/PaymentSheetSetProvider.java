package com.stripe.android.link.injection;

import h7.C_2;

import java.util.Set;

import kotlin.collections.SetsKt;

/**
 * Supplies a one-element product-usage set holding "PaymentSheet".
 */
public final class PaymentSheetSetProvider implements g9.d {
    @Override
    public final Object get() {
        Set productUsage;
        productUsage = SetsKt.setOf("PaymentSheet");
        C_2.b(productUsage);
        return productUsage;
    }
}
