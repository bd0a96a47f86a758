package logging

import timber.log.Timber

/**
 * The app's logger; it writes through Timber, and `reporter` records errors the same way.
 */
object AppLogger {
    val instance: AppLogger get() = this
    val reporter: AppLogger get() = this

    @JvmStatic
    fun log(message: String) = Timber.d(message)

    fun record(t: Throwable) = Timber.e(t)

    fun logError(t: Throwable) = Timber.e(t)

    fun logError(t: Throwable, message: String) = Timber.e(t, message)
}
