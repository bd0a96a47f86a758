package com.stripe.android.link.injection;

/**
 * Binds a constant false; every get() returns the same boxed Boolean.
 */
public final class LinkFalseProvider implements g9.d {
    @Override
    public final Object get() {
        return Boolean.FALSE;
    }
}
