// Stand-in for Google Cast (play-services-cast, not served from Maven Central here), a device/host service:
// only the members the app calls. No session ever connects here.
package com.google.android.gms.cast.framework;

public class CastSession extends Session {
}
