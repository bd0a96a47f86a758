// Stand-in for the Play Store's install referrer service (a host program, absent here), behind the
// served com.android.installreferrer client's own AIDL stub. It answers every package with the
// referrer and timestamps it was given, as the Play Store answers with those of the install.
package com.google.android.finsky.externalreferrer;

import android.os.Bundle;

public final class InstallReferrerServiceStandIn extends IGetInstallReferrerService.Stub {
    private final String installReferrer;
    private final long referrerClickSeconds;
    private final long installBeginSeconds;

    public InstallReferrerServiceStandIn(String installReferrer, long referrerClickSeconds, long installBeginSeconds) {
        this.installReferrer = installReferrer;
        this.referrerClickSeconds = referrerClickSeconds;
        this.installBeginSeconds = installBeginSeconds;
    }

    /** getInstallReferrer(request): the request names the asking package. */
    @Override
    public Bundle c(Bundle request) {
        Bundle details = new Bundle();
        details.putString("install_referrer", installReferrer);
        details.putLong("referrer_click_timestamp_seconds", referrerClickSeconds);
        details.putLong("install_begin_timestamp_seconds", installBeginSeconds);
        details.putLong("referrer_click_timestamp_server_seconds", referrerClickSeconds);
        details.putLong("install_begin_timestamp_server_seconds", installBeginSeconds);
        details.putBoolean("google_play_instant", false);
        return details;
    }
}
