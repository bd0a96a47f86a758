/*
 * Supplies a set holding only the string "PaymentSheet" from each get() call, built with Kotlin's
 * setOf and checked non-null before return.
 */
package com.stripe.android.link.injection;

import javax.inject.Provider;

import java.util.Objects;

import java.util.Set;

import kotlin.collections.SetsKt;

public final class PaymentSheetSetProvider implements Provider {
    @Override
    public final Object get() {
        Set productUsage;
        productUsage = SetsKt.setOf("PaymentSheet");
        Objects.requireNonNull(productUsage);
        return productUsage;
    }
}
