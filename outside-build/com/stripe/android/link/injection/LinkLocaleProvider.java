/*
 * Supplies a Locale on each get() call: entry b(0) of the list from c_2.c(), or null once d()
 * marks that list.
 */
package com.stripe.android.link.injection;

import java.util.Locale;

public final class LinkLocaleProvider implements g9.d {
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
