/*
 * Builds a DefaultPaymentOptionDisplayDataHolder for dependency injection by pulling its four
 * inputs from providers at call time. Each get() call asks every provider anew and constructs a
 * fresh holder, and this class keeps no holder of its own.
 */
package com.stripe.android.paymentelement.embedded.content;

import com.stripe.android.paymentelement.embedded.EmbeddedSelectionHolder;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;

public final class DefaultPaymentOptionDisplayDataHolderFactory implements Factory {
    public final Provider<CoroutineScope> scopeProvider;
    public final Provider<EmbeddedSelectionHolder> selectionHolderProvider;
    public final DismissCallbackProvider dismissCallbackProvider;
    public final PaymentOptionDisplayDataFactoryProvider displayDataFactoryProvider;

    /**
     * The two raw Provider arguments are stored into typed fields without a check, so a provider
     * of the wrong type only fails at the casts in get().
     */
    public DefaultPaymentOptionDisplayDataHolderFactory(Provider provider, Provider provider2, DismissCallbackProvider dismissCallbackProvider, PaymentOptionDisplayDataFactoryProvider factoryProvider) {
        this.scopeProvider = provider;
        this.selectionHolderProvider = provider2;
        this.dismissCallbackProvider = dismissCallbackProvider;
        this.displayDataFactoryProvider = factoryProvider;
    }

    @Override
    public final Object get() {
        CoroutineScope coroutineScope = (CoroutineScope) this.scopeProvider.get();
        EmbeddedSelectionHolder embeddedSelectionHolder = (EmbeddedSelectionHolder) this.selectionHolderProvider.get();
        // The dismiss callback comes back as Object and is cast to Function0 only when it is
        // passed to the holder.
        Object object = this.dismissCallbackProvider.get();
        return new DefaultPaymentOptionDisplayDataHolder(coroutineScope, embeddedSelectionHolder, (Function0) object, (PaymentOptionDisplayDataFactory) this.displayDataFactoryProvider.get());
    }
}
