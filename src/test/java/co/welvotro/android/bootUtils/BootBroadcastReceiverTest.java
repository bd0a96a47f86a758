package co.welvotro.android.bootUtils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import co.welvotro.android.InsightApplication;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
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
        app.getSharedPreferences("course_daily_reminders", Context.MODE_PRIVATE).edit()
                .putStringSet("DAILY_REMINDER_COURSE_ID_LIST", Set.of("c1", "c2"))
                .putInt("c1_hour", 7).putInt("c1_minute", 30).putInt("c2_hour", 8).commit();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(Set.of("c1"), app.getSharedPreferences("course_daily_reminders", Context.MODE_PRIVATE)
                .getStringSet("DAILY_REMINDER_COURSE_ID_LIST", null));

        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
    }
}
