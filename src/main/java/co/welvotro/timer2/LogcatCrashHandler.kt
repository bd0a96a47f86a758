package co.welvotro.timer2

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * The logcat reporter: on an uncaught exception it sends the last LogcatReporter.logLimit logcat
 * lines to Crashlytics, then hands the exception on to the previous default handler.
 */
class LogcatCrashHandler(
    private val defaultHandler: Thread.UncaughtExceptionHandler?,
) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        sendLogcat()
        defaultHandler?.uncaughtException(thread, throwable)
    }

    private fun sendLogcat() {
        val reader = try {
            Log.i("LogcatReporter", "Crash detected, sending Logcat to Crashlytics!")
            // A missing line count becomes 0 and is passed as "-t 0".
            val lineCount = LogcatReporter.logLimit ?: 0
            ProcessBuilder("logcat", "-t", lineCount.toString(), "-v", "threadtime")
                .redirectErrorStream(true).start().inputStream.bufferedReader()
        } catch (e: Throwable) {
            FirebaseCrashlytics.getInstance().log("No log available, an error occurred while getting it")
            return
        }
        try {
            // Every logcat line is forwarded with a "|| " prefix.
            reader.use { lines -> lines.lineSequence().forEach { FirebaseCrashlytics.getInstance().log("|| $it") } }
        } catch (e: Throwable) {
            FirebaseCrashlytics.getInstance().log("No log available, an error occurred while getting it")
        }
    }
}
