/*
 * Returns the coroutines library's IO scheduler from get(), read from the static
 * DefaultIoScheduler.a and first passed to C_2.b.
 */
package com.stripe.android.link.injection;

import h7.C_2;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.scheduling.DefaultIoScheduler;
import kotlinx.coroutines.scheduling.DefaultScheduler;

public final class LinkIoDispatcherProvider implements g9.d {
    @Override
    public final Object get() {
        DefaultScheduler defaultScheduler = Dispatchers.a;
        DefaultIoScheduler ioDispatcher;
        // Read on every call, so callers see whatever instance the static field holds at that
        // moment.
        ioDispatcher = DefaultIoScheduler.a;
        C_2.b(ioDispatcher);
        return ioDispatcher;
    }
}
