// Stand-in for Firebase Performance Monitoring (com.google.firebase:firebase-perf, not served):
// instrument hands the connection back unchanged, so the request runs as it is, unmeasured.
package com.google.firebase.perf.network;

import java.net.URLConnection;

public final class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(URLConnection connection) {
        return connection;
    }
}
