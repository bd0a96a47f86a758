// Stand-in for Google Cast (play-services-cast, not served from Maven Central here), a device/host service:
// the app's cast context with its session manager. No cast device is reachable here.
package com.google.android.gms.cast.framework;

public class CastContext {
    private final SessionManager sessionManager = new SessionManager();

    public SessionManager getSessionManager() {
        return sessionManager;
    }
}
