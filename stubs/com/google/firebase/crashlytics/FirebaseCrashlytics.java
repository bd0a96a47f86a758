// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), whose Firebase
// dependencies are not served. It holds only the members the app calls and writes each report to
// the log (tag "FirebaseCrashlytics") instead of sending it.
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        Log.e("FirebaseCrashlytics", "non-fatal", throwable);
    }

    public void log(String message) {
        Log.i("FirebaseCrashlytics", message);
    }

    public void setCustomKey(String key, String value) {
        Log.i("FirebaseCrashlytics", "key " + key + " = " + value);
    }
}
