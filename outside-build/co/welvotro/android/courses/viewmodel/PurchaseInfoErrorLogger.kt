package co.welvotro.android.courses.viewmodel

import unnamed.Consumer
import unnamed.Logger

/**
 * Logs a failed purchase info lookup, and the error goes no further.
 */
internal object PurchaseInfoErrorLogger : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        Logger.log(error, "Failed to get information regarding course purchase")
    }
}
