/*
 * Supplies Boolean.FALSE from every get() call, with no inputs.
 */
package com.stripe.android.link.injection;

import javax.inject.Provider;

public final class LinkFalseProvider implements Provider {
    @Override
    public final Object get() {
        return Boolean.FALSE;
    }
}
