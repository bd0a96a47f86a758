// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics, not served): it keeps
// this run's crash report in memory (log lines, custom keys, recorded exceptions) and echoes each
// entry to logcat under the tag "Crashlytics". Nothing is sent anywhere.
package com.google.firebase.crashlytics;

import android.util.Log;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public final List<String> logs = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, String> customKeys = new ConcurrentHashMap<>();
    public final List<Throwable> exceptions = Collections.synchronizedList(new ArrayList<>());

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        logs.add(message);
        Log.i("Crashlytics", message);
    }

    public void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }

    public void recordException(Throwable throwable) {
        exceptions.add(throwable);
        Log.e("Crashlytics", "recorded", throwable);
    }
}
