package co.welvotro.android.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import unnamed.CourseDailyReminderScheduler;
import unnamed.R;

/** The daily alarm of a course's reminder: it reminds the user of the course with a notification. */
public class CourseDailyReminderAlarmReceiver extends BroadcastReceiver {

    static final String CHANNEL_ID = "course_daily_reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        String courseId = intent.getStringExtra(CourseDailyReminderScheduler.EXTRA_COURSE_ID);
        if (courseId == null) return;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.course_daily_reminder_channel), NotificationManager.IMPORTANCE_DEFAULT));
        manager.notify(courseId.hashCode(), new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_course_reminder)
                .setContentTitle(context.getString(R.string.course_daily_reminder_title))
                .setAutoCancel(true)
                .build());
    }
}
