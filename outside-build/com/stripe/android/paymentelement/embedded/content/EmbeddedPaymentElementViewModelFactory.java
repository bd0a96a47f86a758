/*
 * Supplies an EmbeddedPaymentElementViewModel for dependency injection, built from a subcomponent
 * factory and a coroutine scope. Both are fetched from their providers on every get() call, so
 * each call yields a new view model.
 */
package com.stripe.android.paymentelement.embedded.content;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class EmbeddedPaymentElementViewModelFactory implements Factory {
    public final EmbeddedPaymentElementSubcomponentFactoryProvider subcomponentFactoryProvider;
    public final Provider<CoroutineScope> scopeProvider;

    /**
     * The raw Provider is assigned to the typed scope field without a check, so a mismatch only
     * shows up as a ClassCastException in get().
     */
    public EmbeddedPaymentElementViewModelFactory(EmbeddedPaymentElementSubcomponentFactoryProvider subcomponentFactoryProvider, Provider provider) {
        this.subcomponentFactoryProvider = subcomponentFactoryProvider;
        this.scopeProvider = provider;
    }

    @Override
    public final Object get() {
        EmbeddedPaymentElementSubcomponent.Factory factory = (EmbeddedPaymentElementSubcomponent.Factory) this.subcomponentFactoryProvider.get();
        return new EmbeddedPaymentElementViewModel(factory, (CoroutineScope) this.scopeProvider.get());
    }
}
