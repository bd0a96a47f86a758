package com.stripe.android.link.injection;

/**
 * Binds a constant true; every get() returns the same boxed Boolean.
 */
public final class LinkTrueProvider implements g9.d {
    @Override
    public final Object get() {
        return Boolean.TRUE;
    }
}
