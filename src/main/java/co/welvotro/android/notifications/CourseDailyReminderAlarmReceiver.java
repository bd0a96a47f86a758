/*
 * Handles the daily reminder alarm: onReceive reads the course id and holds the broadcast open
 * with goAsync while the course summary loads on the io scheduler. Both the success and the error
 * path call remind and then finish the pending result. remind creates the channel and posts one
 * notification per course, keyed by the hash of the course id.
 */
package co.welvotro.android.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import co.welvotro.android.InsightApplication;
import co.welvotro.common.model.AppUriPath;
import co.welvotro.ui.activity.ActivityHome;
import io.reactivex.schedulers.Schedulers;
import unnamed.CourseDailyReminderScheduler;
import unnamed.MeditationRepository;
import unnamed.R;

/**
 * The daily alarm of a course's reminder: it reminds the user of the course (named once the courses
 * API answers; unnamed without it) with a notification whose tap opens the home on the course
 * (ActivityHome.launchByReminder).
 */
public class CourseDailyReminderAlarmReceiver extends BroadcastReceiver {

    static final String CHANNEL_ID = "course_daily_reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        String courseId = intent.getStringExtra(CourseDailyReminderScheduler.EXTRA_COURSE_ID);
        // An intent without a course id posts nothing and never calls goAsync, so the broadcast
        // ends at once.
        if (courseId == null) return;
        // Every subscribe path below calls finish after posting, since goAsync keeps the broadcast
        // pending until then.
        PendingResult result = goAsync();
        InsightApplication.appComponent.get(MeditationRepository.class).getCourseSummary(courseId)
                .subscribeOn(Schedulers.io())
                .subscribe(course -> {
                    remind(context, courseId, course.getName());
                    result.finish();
                }, error -> {
                    // A failed lookup still reminds, passing a null name as the content text.
                    remind(context, courseId, null);
                    result.finish();
                });
    }

    private static void remind(Context context, String courseId, String courseName) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists does not fail, so this runs on every alarm.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.course_daily_reminder_channel), NotificationManager.IMPORTANCE_DEFAULT));
        // The link is the COURSE_PAGE path with the course id appended directly; no separator is
        // added here.
        Intent home = new Intent(context, ActivityHome.class)
                .addCategory("CATEGORY_COURSE_DAILY_REMINDER_NOTIFICATION")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra("DAILY_REMINDER_LINK_KEY", AppUriPath.COURSE_PAGE.getValue() + courseId)
                .putExtra("COURSE_ID", courseId);
        // The course id's hash is both the notification id and the PendingIntent request code. A
        // later alarm for the same course therefore replaces its notification, and with
        // FLAG_UPDATE_CURRENT it also refreshes the intent's extras.
        manager.notify(courseId.hashCode(), new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_course_reminder)
                .setContentTitle(context.getString(R.string.course_daily_reminder_title))
                .setContentText(courseName)
                .setContentIntent(PendingIntent.getActivity(context, courseId.hashCode(), home,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setAutoCancel(true)
                .build());
    }
}
