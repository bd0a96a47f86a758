package co.welvotro.timer.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import timber.log.Timber;

/*
 * Listen to the App Upgrade Event
 */

public class UpgradeBroadcastReceiver extends BroadcastReceiver {

    /**
     * deleteDatabase returns false when the file does not exist. The result is ignored, so a
     * missing cache does not stop the receiver.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // try to clear web view cache when upgrading
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
        Timber.d("Try to clear web view cache when upgrading");
    }
}
