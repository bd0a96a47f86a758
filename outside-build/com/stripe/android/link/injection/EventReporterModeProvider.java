/*
 * Returns EventReporter.Mode.Custom from every get() call, with no inputs.
 */
package com.stripe.android.link.injection;

import com.stripe.android.paymentsheet.analytics.EventReporter;

public final class EventReporterModeProvider implements g9.d {
    @Override
    public final Object get() {
        return EventReporter.Mode.Custom;
    }
}
