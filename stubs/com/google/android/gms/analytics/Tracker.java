// Stand-in for Google Analytics v3 (com.google.android.gms:play-services-analytics), which is not
// served. It holds only the members the app calls and writes each hit to the log (tag
// "GoogleAnalytics"), with the tracker's screen name, instead of sending it.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void send(Map<String, String> params) {
        Log.i("GoogleAnalytics", "hit " + screenName + " " + params);
    }
}
