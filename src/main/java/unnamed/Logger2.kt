package unnamed

import android.util.Log

/**
 * The app's plain logger: writes to logcat under the tag "Logger2". Messages with arguments are
 * formatted with String.format.
 */
object Logger2 {
    private const val TAG = "Logger2"

    @JvmStatic
    fun log(message: String) {
        Log.d(TAG, message)
    }

    @JvmStatic
    fun log(throwable: Throwable?, message: String) {
        Log.e(TAG, message, throwable)
    }

    @JvmStatic
    fun e(message: String) {
        Log.e(TAG, message)
    }

    @JvmStatic
    fun debug(format: String, vararg args: Any?) {
        Log.d(TAG, String.format(format, *args))
    }

    /** A debug line (the web views' form). */
    @JvmStatic
    fun d(format: String, vararg args: Any?) = debug(format, *args)

    @JvmStatic
    fun info(format: String, vararg args: Any?) {
        Log.i(TAG, String.format(format, *args))
    }

    @JvmStatic
    fun warning(format: String, vararg args: Any?) {
        Log.w(TAG, String.format(format, *args))
    }

    @JvmStatic
    fun error(format: String, vararg args: Any?) {
        Log.e(TAG, String.format(format, *args))
    }

    @JvmStatic
    fun exception(throwable: Throwable?, message: String) {
        Log.e(TAG, message, throwable)
    }

    @JvmStatic
    fun error(throwable: Throwable?, message: String) = exception(throwable, message)

    @JvmStatic
    fun logError(message: String) = e(message)

    /** An info line (the courses' form). */
    @JvmStatic
    fun i(message: String) {
        Log.i(TAG, message)
    }
}
