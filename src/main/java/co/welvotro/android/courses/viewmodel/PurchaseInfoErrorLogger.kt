/*
 * Logs a failure to get course purchase information to Timber at debug level.
 */
package co.welvotro.android.courses.viewmodel

import io.reactivex.functions.Consumer
import timber.log.Timber

internal object PurchaseInfoErrorLogger : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        Timber.d(error, "Failed to get information regarding course purchase")
    }
}
