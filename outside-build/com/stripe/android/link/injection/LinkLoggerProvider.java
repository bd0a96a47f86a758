/*
 * Builds a Logger on each get() call by passing the Boolean read from enableLoggingProvider to
 * Logger.Companion.getInstance.
 */
package com.stripe.android.link.injection;

import com.stripe.android.core.Logger;

import h7.C_2;

public final class LinkLoggerProvider implements g9.d {
    public final g9.h_2 enableLoggingProvider;

    public LinkLoggerProvider(g9.h_2 enableLoggingProvider) {
        this.enableLoggingProvider = enableLoggingProvider;
    }

    @Override
    public final Object get() {
        // Auto-unboxing throws NullPointerException if the provider returns null.
        boolean enableLogging = (Boolean) this.enableLoggingProvider.get();
        Logger logger = Logger.Companion.getInstance(enableLogging);
        C_2.b(logger);
        return logger;
    }
}
