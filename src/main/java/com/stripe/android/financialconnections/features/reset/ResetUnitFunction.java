/*
 * A no-argument function that does nothing and returns Unit.INSTANCE on each invocation.
 */
package com.stripe.android.financialconnections.features.reset;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ResetUnitFunction implements Function0 {
    @Override
    public final Object invoke() {
        return Unit.INSTANCE;
    }
}
