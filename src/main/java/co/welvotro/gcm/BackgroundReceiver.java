/*
 * Turns a forwarded push message into a system notification. onReceive injects dependencies and
 * stops the ordered broadcast. For a logged-in user it resolves a sound from the "sound" extra,
 * parses the "meta" extra, builds a PendingIntent to LauncherActivity carrying the meta, and posts
 * on a channel keyed by the chosen sound. From Android O on, that channel is created first.
 */
package co.welvotro.gcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.media.AudioAttributes;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import co.welvotro.gcm.models.Meta;
import co.welvotro.android.InsightApplication;
import co.welvotro.timer2.launcher.view.LauncherActivity;

import com.dortevik.zentimerlite2.R;

import javax.inject.Inject;

import unnamed.AppUtils;
import unnamed.LoggedInUserRepository;
import unnamed.Logger2;

/**
 * This broadcast receiver catches broadcasts for @GCMMessageListener, and carries out two tasks:
 * 1. Aborts the broadcast.
 * 2. If the user is logged in, notifies the user using an android notification, with the sound
 * named in the message if there is one.
 */
public class BackgroundReceiver extends BroadcastReceiver {
    private final String className = this.getClass().getName();
    /**
     * Prefix of every notification channel id; "_" plus the sound name is appended when a sound
     * was resolved.
     */
    private String senderId = "YOUR_GCM_SENDER_ID";

    @Inject
    public LoggedInUserRepository loggedInUserRepository;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Injection happens here because GCMMessageListener creates this receiver with new, and
        // loggedInUserRepository is read right after.
        InsightApplication.Companion.getComponentLegacy().inject(this);

        // Runs before the login check, so lower-priority receivers of the ordered broadcast never
        // get the message, even when nothing is shown.
        abortBroadcast();

        // If the user is not logged in, then do not listen to the message.
        if (!loggedInUserRepository.isLoggedIn()) return;

        String metaJson = intent.getStringExtra("meta");
        String bellName = intent.getStringExtra("sound");
        Uri ringtoneUri = null;

        // Reads the extra again rather than bellName; "n1.mp3" maps to the message sound and
        // leaves bellName unstripped, so its channel id ends in "_n1.mp3".
        if ("n1.mp3".equals(intent.getStringExtra("sound"))) {
            // Default notification sound.
            ringtoneUri = AppUtils.getRawResourceUri(context, R.raw.message);
        } else {
            // Look up a raw resource named like the sound file, without its extension.
            if (!TextUtils.isEmpty(bellName)) {
                int index = bellName.lastIndexOf('.');
                // Needs a dot after the first character: "gong.mp3" becomes "gong", while "gong"
                // or ".mp3" gets no sound; an unknown name yields id 0 and also no sound.
                if (index > 0) {
                    bellName = bellName.substring(0, index);
                    int rawId = context.getResources().getIdentifier(bellName, "raw", context.getPackageName());
                    if (rawId != 0) {
                        ringtoneUri = AppUtils.getRawResourceUri(context, rawId);
                    }
                }
            }
        }

        String message = intent.getStringExtra("message");
        String title = intent.getStringExtra("title");

        // These checks follow the sound lookup, so a message without meta or text is dropped even
        // after a sound was found.
        if (TextUtils.isEmpty(metaJson)) return;
        if (TextUtils.isEmpty(message)) return;
        Logger2.log("metaJson: " + metaJson);

        Meta meta = Meta.fromJson(metaJson);
        if (meta == null) return;
        Intent i = new Intent(context, LauncherActivity.class);
        i.addCategory("gcm_notification_launch");
        // With data the whole Meta travels as a parcelable; otherwise only the type name does,
        // which needs meta.type to be non-null.
        if (meta.data != null) {
            i.putExtra("parcelable_meta", meta);
        } else {
            i.putExtra("meta_type", meta.type.name());
        }

        // NEW_TASK with CLEAR_TASK discards the app's existing task, so the launcher starts as a
        // fresh root.
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        int requestCode = 0;
        // A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent and gives it the
        // latest message's extras; FLAG_IMMUTABLE is required from Android 12.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // A channel's sound is fixed once it is created, so each sound gets its own channel, e.g.
        // "gong.mp3" gives senderId + "_gong".
        String channelId = ringtoneUri == null ? senderId : senderId + "_" + bellName;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mngr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            CharSequence name = context.getString(R.string.channel_name);
            String description = context.getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.setDescription(description);
            if (ringtoneUri != null) {
                channel.setSound(ringtoneUri, new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            }

            // Add the channel
            mngr.createNotificationChannel(channel);
        }

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, channelId)
                        .setSmallIcon(R.drawable.lotus_white)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.lotus_32))
                        .setContentTitle(TextUtils.isEmpty(title) ? context.getString(R.string.app_name) : title)
                        .setContentText(message)
                        .setAutoCancel(true);
        mBuilder.setContentIntent(pendingIntent);

        if (ringtoneUri != null) mBuilder.setSound(ringtoneUri);

        // The fixed id 0 makes each new message replace the previous notification instead of
        // adding another.
        mNotificationManager.notify(0, mBuilder.build());
    }
}
