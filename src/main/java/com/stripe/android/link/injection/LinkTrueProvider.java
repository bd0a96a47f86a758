/*
 * A javax.inject Provider whose get() always yields Boolean.TRUE.
 */
package com.stripe.android.link.injection;

import javax.inject.Provider;

public final class LinkTrueProvider implements Provider {
    @Override
    public final Object get() {
        return Boolean.TRUE;
    }
}
