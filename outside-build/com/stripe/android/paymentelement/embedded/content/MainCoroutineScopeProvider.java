/*
 * Supplies the coroutine scope used by the embedded payment element injection code. The scope is
 * made by passing MainDispatcherLoader.a to CoroutineScopeKt.a after two class-initialization
 * steps.
 */
package com.stripe.android.paymentelement.embedded.content;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.internal.MainDispatcherLoader;
import kotlinx.coroutines.scheduling.DefaultScheduler;

public final class MainCoroutineScopeProvider implements Factory {
    @Override
    public final Object get() {
        // Touching the module's INSTANCE loads that object first and throws if it is null.
        EmbeddedPaymentElementViewModelModule.INSTANCE.getClass();
        // Reading Dispatchers makes sure its static state is initialized.
        DefaultScheduler defaultScheduler = Dispatchers.a;
        return CoroutineScopeKt.a(MainDispatcherLoader.a);
    }
}
