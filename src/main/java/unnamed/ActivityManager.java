/*
 * One shared listener keeps a weak reference to the most recently resumed activity, sets it on
 * resume and clears it on that activity's pause; every other lifecycle callback is empty.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Knows the activity in the foreground (the last one resumed and not yet paused), once
 * {@link #register} has put it on the application's activity lifecycle.
 */
public class ActivityManager implements Application.ActivityLifecycleCallbacks {

    private static final ActivityManager instance = new ActivityManager();
    /**
     * Weak, so the manager does not keep a finished activity alive; reads give null before any
     * resume or once the activity is collected.
     */
    private WeakReference<Activity> current = new WeakReference<>(null);
    private Application registeredWith;

    public static ActivityManager getInstance() {
        return instance;
    }

    /** Follows the activities of this application (once; again for another application). */
    public synchronized void register(Application application) {
        // Registering the same application again is ignored, so each callback does not arrive
        // twice.
        if (registeredWith == application) return;
        // Moving to another application first detaches from the previous one.
        if (registeredWith != null) registeredWith.unregisterActivityLifecycleCallbacks(this);
        registeredWith = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    public Activity getForegroundActivity() {
        return current.get();
    }

    public Activity getCurrentActivity() {
        return current.get();
    }

    public Activity currentActivity() {
        return current.get();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Cleared only when the pausing activity is still the current one, so a pause that arrives
        // after another activity resumed leaves the newer one in place.
        if (current.get() == activity) current = new WeakReference<>(null);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
