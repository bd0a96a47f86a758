/*
 * Seeds the reminder preferences with two course ids: c1 with an hour and a minute, and c2 with
 * only an hour. It then sends the boot broadcast to the app's own package and runs the main looper
 * so the receiver handles it. Afterwards, the alarm shadow must hold exactly one daily repeating
 * alarm, and the stored id set must have shrunk to c1, so a missing minute counts as no time. The
 * second half fires that alarm's pending intent with the API server up, waits for the
 * notification, and follows its tap.
 */
package co.welvotro.android.bootUtils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import android.app.Notification;

import co.welvotro.android.InsightApplication;
import co.welvotro.android.courses.view.days.CourseDaysActivity;
import co.welvotro.android.network.api.ApiServer;
import co.welvotro.ui.activity.ActivityHome;

import java.util.List;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = InsightApplication.class)
public class BootBroadcastReceiverTest {

    /** After a boot, each course reminder with a time is set again and reminds at its alarm; one without a time is dropped. */
    @Test
    public void bootSetsTheCourseRemindersAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the values are in place before the broadcast is sent.
        app.getSharedPreferences("course_daily_reminders", Context.MODE_PRIVATE).edit()
                .putStringSet("DAILY_REMINDER_COURSE_ID_LIST", Set.of("c1", "c2"))
                .putInt("c1_hour", 7).putInt("c1_minute", 30).putInt("c2_hour", 8).commit();

        // setPackage limits delivery to this app's receivers.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(Set.of("c1"), app.getSharedPreferences("course_daily_reminders", Context.MODE_PRIVATE)
                .getStringSet("DAILY_REMINDER_COURSE_ID_LIST", null));

        // The reminder names the course; its tap opens the home, which opens the course.
        ApiServer server = ApiServer.start();
        try {
            // The course title is not among the stored preferences, which is why the notification
            // is awaited with the server running and polled for below.
            alarm.operation.send();
            List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
            // The update clause sleeps 20 ms after each pass, for up to 1500 passes, and the body
            // re-reads the posted list each time.
            for (int i = 0; i < 1500 && posted.isEmpty(); i++, Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idle();
                posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
            }
            assertEquals(1, posted.size());
            assertEquals("Learning to Meditate", String.valueOf(posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
            // getSavedIntent gives the intent wrapped in the notification's pending intent.
            // Building ActivityHome from it shows whether the home forwards to CourseDaysActivity
            // with c1 as BK_COURSE_ID.
            Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
            ActivityHome home = Robolectric.buildActivity(ActivityHome.class, tap).setup().get();
            Intent course = shadowOf(home).getNextStartedActivity();
            assertEquals(CourseDaysActivity.class.getName(), course.getComponent().getClassName());
            assertEquals("c1", course.getStringExtra("BK_COURSE_ID"));
        } finally {
            server.stop();
        }
    }
}
