/*
 * An install-referrer listener whose setup-finished and disconnected callbacks both ignore their
 * events, including the response code.
 */
package unnamed;

import com.huawei.hms.ads.installreferrer.api.InstallReferrerStateListener;

public final class InstallReferrerHandler implements InstallReferrerStateListener {

    @Override
    public final void onInstallReferrerSetupFinished(int responseCode) {
    }

    @Override
    public final void onInstallReferrerServiceDisconnected() {
    }
}
