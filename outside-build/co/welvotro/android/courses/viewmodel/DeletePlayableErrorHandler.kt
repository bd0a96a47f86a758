package co.welvotro.android.courses.viewmodel

import io.reactivex.functions.Consumer
import unnamed.Logger

/**
 * Stateless and shared; a failed delete is only logged, and the download state is left unchanged.
 */
object DeletePlayableErrorHandler: Consumer<Throwable> {
    override fun accept(t: Throwable) { Logger.log(t, "Failed to delete playable") }
}
