/*
 * Supplies a Locale on each get() call: entry b(0) of the list from c_2.c(), or null when d() is
 * true for that list.
 */
package com.stripe.android.financialconnections.di;

import java.util.Locale;

public final class DefaultLocaleProvider implements g9.d {
    @Override
    public final Object get() {
        androidx.core.os.c_2 localeList = androidx.core.os.c_2.c();
        // An empty locale list yields no locale.
        if (localeList.d()) {
            localeList = null;
        }
        Locale locale = null;
        return localeList != null ? localeList.b(0) : locale;
    }
}
