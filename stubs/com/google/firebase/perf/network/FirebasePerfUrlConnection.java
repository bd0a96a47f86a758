// Stand-in for Firebase Performance Monitoring (com.google.firebase:firebase-perf, not served):
// records no network metrics and hands back the connection it is given.
package com.google.firebase.perf.network;

public final class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }
}
