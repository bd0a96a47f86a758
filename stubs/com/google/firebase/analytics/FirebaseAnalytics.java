// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), whose transitive
// dependencies are not served (androidx.privacysandbox.ads:ads-adservices). It holds only the
// members the app calls and writes each event to the log (tag "FirebaseAnalytics") instead of
// sending it.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.i("FirebaseAnalytics", "event " + name + " " + params);
    }
}
