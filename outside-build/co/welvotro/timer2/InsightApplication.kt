package co.welvotro.timer2

import Ja.d
import android.util.Log
import co.welvotro.insightplayer.utils.PlayerCache
import co.welvotro.timer2.utils.CrashReportingTree
import io.flutter.app.FlutterApplication

class InsightApplication : FlutterApplication() {

    override fun onCreate() {
        super.onCreate()

        d.d(CrashReportingTree())

        // logcat reporter
        LogcatReporter.logLimit = 1000
        try {
            // Clears earlier log output so crash logs mostly hold this run. Failure is only
            // logged.
            Runtime.getRuntime().exec("logcat -c");
            Log.i("LogcatReporter", "Logs have been cleared.")
        } catch (e: Throwable) {
            Log.e("LogcatReporter", "Could not clear logs, in case of crash, the logs may contain more info from past executions.")
        }
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // The previous default handler is passed in so it is not discarded.
        Thread.setDefaultUncaughtExceptionHandler(ScopeUpdater(handler))
        Log.i("LogcatReporter", "LogcatReporter has been installed")

        // player cache
        PlayerCache(this)
    }
}
