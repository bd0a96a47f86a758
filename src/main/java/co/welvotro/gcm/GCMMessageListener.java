/*
 * Receives push messages and relays them to BackgroundReceiver, which is registered in onCreate
 * after injection and unregistered in onDestroy. Each accepted message's data bundle is copied
 * into an ordered broadcast, and the unread-status observer is notified.
 */
package co.welvotro.gcm;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import co.welvotro.android.InsightApplication;

import com.google.android.gms.gcm.GcmListenerService;

import javax.inject.Inject;

import unnamed.LoggedInUserRepository;
import unnamed.Logger2;
import unnamed.UnreadStatusObserver;

/**
 * On reception of messages, this broadcasts a message to @BackgroundReceiver for processing.
 */
public class GCMMessageListener extends GcmListenerService {
    /**
     * The receiver filter in onCreate and the intent in onMessageReceived both use this action.
     */
    public static final String BROADCAST_ACTION = String.format("%s.BroadcastAction",
            "com.dortevik.zentimerlite2");
    private final String className = this.getClass().getName();
    private BackgroundReceiver receiver;

    @Inject
    public LoggedInUserRepository loggedInUserRepository;
    @Inject
    public UnreadStatusObserver messageTracker;

    @Override
    public void onCreate() {
        super.onCreate();

        InsightApplication.Companion.getComponentLegacy().inject(this);

        receiver = new BackgroundReceiver();
        IntentFilter filter = new IntentFilter(BROADCAST_ACTION);
        // Not exported: only this app sends the broadcast (API 34 requires the flag).
        registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    public void onMessageReceived(String from, Bundle data) {
        super.onMessageReceived(from, data);

        new StringBuilder("Received GCM message: ").append(data);
        // Messages with an "lp_version" key are neither broadcast nor counted as received.
        if (data.containsKey("lp_version")) return;

        Intent intent = new Intent(BROADCAST_ACTION);
        intent.putExtras(data);
        // Ordered so BackgroundReceiver can abort it; the null permission puts no permission
        // requirement on receivers.
        sendOrderedBroadcast(intent, null);
        // Runs as soon as the asynchronous broadcast is queued, so it fires even when the receiver
        // later shows nothing for a logged-out user.
        messageTracker.notifyMessageReceived();
    }


    @Override
    public void onSendError(String msgID, String error) {
        super.onSendError(msgID, error);
        Logger2.log("GCM send error: " + error + " for message: " + msgID);
    }
}
