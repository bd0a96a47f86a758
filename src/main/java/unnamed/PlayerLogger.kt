package unnamed

import timber.log.Timber

/**
 * The app's logger; it writes through Timber.
 */
object PlayerLogger {
    @JvmStatic
    fun log(message: String) = Timber.d(message)

    @JvmStatic
    fun e(t: Throwable, message: String) = Timber.e(t, message)

    @JvmStatic
    fun logError(t: Throwable, message: String) = Timber.e(t, message)
}
