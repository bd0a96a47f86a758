/*
 * Holds process-wide app-event session state in static fields and starts lifecycle tracking once
 * per process. startTracking flips trackingEnabled with a compare-and-set, so repeat calls return
 * early. It then queues a task gated on a feature flag, records the app id and registers lifecycle
 * callbacks with the application. cancelFlushTimer and getCurrentSessionId read the shared
 * volatile flushFuture and currentSession, and the flush future is cleared only while holding
 * lock.
 */
package unnamed;

import android.app.Application;

import java.lang.ref.WeakReference;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;

public abstract class ActivityLifecycleTracker {

  /**
   * Pending scheduled flush, or null; it is cleared while holding lock.
   */
  public static volatile ScheduledFuture flushFuture;
  public static volatile SessionInfo currentSession;
  public static String appId;
  public static final String TAG;
  public static final ScheduledExecutorService backgroundExecutor;
  public static final ScheduledExecutorService scheduledExecutor;
  public static final Object lock;
  public static final AtomicInteger activityReferenceCount;
  public static final AtomicBoolean trackingEnabled;
  public static int sessionInterruptionCount = 0;
  public static WeakReference currentActivity = null;

  public static long lastResumeTime = 0;
  public static String currentActivityName;

  static {
    String canonicalName = ActivityLifecycleTracker.class.getCanonicalName();
    if (canonicalName == null) {
      // Fallback used when getCanonicalName returns null, so TAG is never null.
      canonicalName = "com.facebook.appevents.internal.ActivityLifecycleTracker";
    }
    TAG = canonicalName;
    // Two separate single-thread schedulers: tasks on each run in submission order, and a slow
    // task on one does not hold up the other.
    backgroundExecutor = Executors.newSingleThreadScheduledExecutor();
    scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
    lock = new Object();
    activityReferenceCount = new AtomicInteger(0);
    trackingEnabled = new AtomicBoolean(false);
  }

  public static final void startTracking(Application application, String appId) {
    // compareAndSet lets only the first caller through, even under concurrent calls, so the
    // callbacks are registered once per process.
    if (!trackingEnabled.compareAndSet(false, true)) {
      return;
    }
    TaskExecutor.execute(new CallbackTask(21), FeatureFlag.CodelessEvents);
    ActivityLifecycleTracker.appId = appId;
    application.registerActivityLifecycleCallbacks(new LifecycleCallbacks(0));
  }

  public static void cancelFlushTimer() {
    synchronized (lock) {
      if (flushFuture != null) {
        // Copies the volatile field to a local before use; cancel(false) lets a flush that is
        // already running finish instead of interrupting it.
        Future future = flushFuture;
        if (future != null) {
          future.cancel(false);
        }
      }
      flushFuture = null;
      Unit unit = Unit.INSTANCE;
    }
  }

  /**
   * Returns the current session's id, or null when no session has been set.
   */
  public static final UUID getCurrentSessionId() {
    UUID uuid;
    if (currentSession != null) {
      SessionInfo sessionInfo = currentSession;
      if (sessionInfo != null) {
        uuid = (UUID) sessionInfo.sessionId;
        return uuid;
      }
    }
    uuid = null;
    return uuid;
  }
}
