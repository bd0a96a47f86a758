package co.welvotro.android.courses.viewmodel

import unnamed.Consumer
import unnamed.Logger

/**
 * Logs a classroom build failure, and no classroom or bar update is published.
 */
internal object ClassroomBuildErrorLogger : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        Logger.log(error, "Try to build course classroom but failed")
    }
}
