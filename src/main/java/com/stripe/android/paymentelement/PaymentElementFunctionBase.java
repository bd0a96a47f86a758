/*
 * Abstract base with no members for no-argument Kotlin functions; concrete subclasses must supply
 * invoke().
 */
package com.stripe.android.paymentelement;

import kotlin.jvm.functions.Function0;

public abstract class PaymentElementFunctionBase implements Function0 {
}
