/*
 * Application startup plants a Timber tree, clears the logcat buffer, installs a
 * LogcatCrashHandler around the previous default uncaught-exception handler, and creates a
 * PlayerCache, all in onCreate after the Flutter base setup. On configuration changes it may start
 * an asynchronous refresh of all widgets.
 */
package co.welvotro.timer2

import android.content.res.Configuration
import android.util.Log
import co.welvotro.insightplayer.utils.PlayerCache
import co.welvotro.timer2.utils.CrashReportingTree
import co.welvotro.timer2.widgets.consumeWidgetFontScaleChange
import co.welvotro.timer2.widgets.refreshAllWidgets
import io.flutter.app.FlutterApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

class InsightApplication : FlutterApplication(), co.welvotro.android.BaseUiApp {

    override fun onCreate() {
        super.onCreate()

        Timber.plant(CrashReportingTree())

        // logcat reporter
        LogcatReporter.logLimit = 1000
        // Running logcat -c as a subprocess can fail, so any Throwable is logged and startup
        // continues.
        try {
            val process = Runtime.getRuntime().exec("logcat -c")
            try {
                process.waitFor()
            } finally {
                // Closing all three streams in finally releases the process pipes even when
                // waitFor throws.
                process.outputStream.close()
                process.inputStream.close()
                process.errorStream.close()
            }
            Log.i("LogcatReporter", "Logs have been cleared.")
        } catch (e: Throwable) {
            Log.e("LogcatReporter", "Could not clear logs, in case of crash, the logs may contain more info from past executions.")
        }
        // The existing handler is captured before replacement and passed to LogcatCrashHandler.
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(LogcatCrashHandler(handler))
        Log.i("LogcatReporter", "LogcatReporter has been installed")

        // player cache
        PlayerCache(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        if (consumeWidgetFontScaleChange()) {
            // A fresh Default-dispatcher scope keeps the refresh off the main thread.
            CoroutineScope(Dispatchers.Default).launch { refreshAllWidgets() }
        }
    }
}
