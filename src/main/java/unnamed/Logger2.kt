package unnamed

import android.util.Log

/**
 * The app's plain logger: writes to logcat under the tag "Logger2".
 */
object Logger2 {
    private const val TAG = "Logger2"

    @JvmStatic
    fun log(message: String) {
        Log.d(TAG, message)
    }

    @JvmStatic
    fun e(message: String) {
        Log.e(TAG, message)
    }
}
