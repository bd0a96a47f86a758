/*
 * Sets up process-wide app state before any screen runs: a static block loads a native library,
 * and onCreate installs a player log sink, sets a map limit, clears the device log, wraps the
 * default crash handler and creates the player cache. Lifecycle callbacks are built on every start
 * but registered only when a feature flag is on. On configuration changes, a coroutine is launched
 * only when a pending widget font-scale change is consumed.
 */
package co.welvotro.timer2;

import android.content.res.Configuration;
import android.util.Log;

import bin.ghost.gho;

import co.welvotro.insightplayer.utils.PlayerCache;
import co.welvotro.timer2.widgets.WidgetTextSizeKt;

import io.flutter.app.FlutterApplication;

import unnamed.FeatureFlags;
import unnamed.LogSink;
import unnamed.CoroutineContext2;
import unnamed.DispatcherProvider;
import unnamed.CrashHandler;
import unnamed.MapFactory;
import unnamed.MultiStateSuspendLambda;
import unnamed.ContextHolder;
import unnamed.CoroutineLauncher;
import unnamed.PlayerLogger;
import unnamed.ScopeFactory;
import unnamed.LifecycleCallbacks;

public final class InsightApplication extends FlutterApplication {
   static {
      System.loadLibrary("yrf");
      gho.z(true);
   }

   @Override
   public final void onConfigurationChanged(Configuration configuration) {
      // Dereferencing the argument makes a null configuration throw a NullPointerException before
      // the superclass sees it.
      configuration.getClass();
      super.onConfigurationChanged(configuration);

      if (WidgetTextSizeKt.consumeWidgetFontScaleChange(this)) {
         CoroutineContext2 context = DispatcherProvider.defaultContext;
         CoroutineLauncher.launch(ScopeFactory.create(ContextHolder.dispatcher), null, null, new MultiStateSuspendLambda(this, null, 9), 3);
      }
   }

   @Override
   public final void onCreate() {
      super.onCreate();

      PlayerLogger.setSink(new LogSink(0));
      MapFactory.limit = 1000;
      try {
         // Clearing the log buffer at startup keeps crash reports limited to lines from this run.
         Process process = Runtime.getRuntime().exec("logcat -c");
         try {
            // This blocks onCreate until logcat exits, so the buffer is empty before the crash
            // handler is installed.
            process.waitFor();
         } finally {
            // The finally block closes all three process streams even when waitFor is interrupted,
            // releasing the pipes.
            process.getOutputStream().close();
            process.getInputStream().close();
            process.getErrorStream().close();
         }
         Log.i("LogcatReporter", "Logs have been cleared.");
      } catch (Throwable error) {
         Log.e("LogcatReporter", "Could not clear logs, in case of crash, the logs may contain more info from past executions.");
      }

      // The existing handler is read before replacement so it can be handed to CrashHandler.
      Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
      Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(defaultUncaughtExceptionHandler, 1));
      Log.i("LogcatReporter", "LogcatReporter has been installed");

      new PlayerCache(this);
      LifecycleCallbacks lifecycleCallbacks = new LifecycleCallbacks(this);
      if (FeatureFlags.isEnabled()) {
         registerActivityLifecycleCallbacks(lifecycleCallbacks);
      }
   }
}
