package co.welvotro.android.courses.viewmodel

import io.reactivex.functions.Consumer
import unnamed.Logger

/**
 * Stateless and shared; a failed share lookup is only logged.
 */
object ShareTargetErrorHandler: Consumer<Throwable> {
    override fun accept(t: Throwable) { Logger.log(t, "Failed to resolve share target for course") }
}
