/*
 * Returns the static DefaultDurationProvider.instance from get(), after first passing it to C_2.b,
 * so every call yields whatever that field holds.
 */
package com.stripe.android.link.injection;

import com.stripe.android.core.utils.DefaultDurationProvider;

import h7.C_2;

public final class DefaultDurationProviderProvider implements g9.d {
    @Override
    public final Object get() {
        DefaultDurationProvider durationProvider = DefaultDurationProvider.instance;
        C_2.b(durationProvider);
        return durationProvider;
    }
}
