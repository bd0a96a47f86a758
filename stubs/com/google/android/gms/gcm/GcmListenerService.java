// Stand-in for GCM's message service (com.google.android.gms:play-services-gcm, not served). No
// push server reaches it: whoever starts the service with a message in the intent's extras (the
// sender under "from") hands that message to the app's listener, as GCM's delivery did.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle data = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
            String from = data.getString("from");
            data.remove("from");
            if ("send_error".equals(data.getString("message_type"))) {
                onSendError(data.getString("google.message_id"), data.getString("error"));
            } else {
                onMessageReceived(from, data);
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(String from, Bundle data) {
    }

    public void onSendError(String msgId, String error) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
