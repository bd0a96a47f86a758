/*
 * Holds one shared MainCoroutineScopeProvider for injection code to reuse.
 */
package com.stripe.android.paymentelement.embedded.content;

public abstract class CoroutineScopeModule {
    public static final MainCoroutineScopeProvider mainCoroutineScopeProvider = new MainCoroutineScopeProvider();
}
