package co.welvotro.android.bootUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import co.welvotro.android.InsightApplication;
import co.welvotro.android.notifications.CourseDailyReminderAlarmReceiver;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.inject.Inject;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import unnamed.CourseDailyReminderScheduler;
import unnamed.CoursesRepository;
import unnamed.Logger2;

@Metadata(mv = {1, 1, 15}, d1 = {"\u00000\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\0 \u00152\u00020\u0001:\u0001\u0015B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0018\u0010\u000f\u001a\u00020\u00102\u0006\u0010\u0011\u001a\u00020\u00122\u0006\u0010\u0013\u001a\u00020\u0014H\u0016R\u001e\u0010\u0003\u001a\u00020\u00048\u0006@\u0006X\u0087.\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0005\u0010\u0006\"\u0004\b\u0007\u0010\bR\u001e\u0010\t\u001a\u00020\n8\u0006@\u0006X\u0087.\u00a2\u0006\u000e\n\0\u001a\u0004\b\u000b\u0010\f\"\u0004\b\r\u0010\u000e\u00a8\u0006\u0016"}, d2 = {"Lco/welvotro/android/bootUtils/BootBroadcastReceiver;", "Landroid/content/BroadcastReceiver;", "()V", "courseDailyReminderScheduler", "Lco/welvotro/android/notifications/CourseDailyReminderScheduler;", "getCourseDailyReminderScheduler", "()Lco/welvotro/android/notifications/CourseDailyReminderScheduler;", "setCourseDailyReminderScheduler", "(Lco/welvotro/android/notifications/CourseDailyReminderScheduler;)V", "coursesRepository", "Lco/welvotro/android/courses/CoursesRepository;", "getCoursesRepository", "()Lco/welvotro/android/courses/CoursesRepository;", "setCoursesRepository", "(Lco/welvotro/android/courses/CoursesRepository;)V", "onReceive", "", "context", "Landroid/content/Context;", "intent", "Landroid/content/Intent;", "Companion", "ui-module_prodRelease"})
public final class BootBroadcastReceiver extends BroadcastReceiver {
    public static final Companion Companion = new Companion((byte) 0);
    @Inject public CourseDailyReminderScheduler courseDailyReminderScheduler;
    @Inject public CoursesRepository coursesRepository;

    @Metadata(mv = {1, 1, 15}, d1 = {"\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0005"}, d2 = {"Lco/welvotro/android/bootUtils/BootBroadcastReceiver$Companion;", "", "()V", "BOOT_COMPLETED", "", "ui-module_prodRelease"})
    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }

    public BootBroadcastReceiver() {
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        // Injected on receipt: a manifest receiver may be made before the Application's onCreate
        // makes the graph (Robolectric makes them at start).
        InsightApplication.Companion.getAppComponent().inject(this);
        if (Intrinsics.areEqual(intent.getAction(), "android.intent.action.BOOT_COMPLETED")) {
            Logger2.log("DEVICE BOOTED + " + intent);
            CourseDailyReminderScheduler courseDailyReminderScheduler2 = this.courseDailyReminderScheduler;
            if (courseDailyReminderScheduler2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("courseDailyReminderScheduler");
            }
            Set<String> reminderCourseIDList = courseDailyReminderScheduler2.preferences.getStringSet("DAILY_REMINDER_COURSE_ID_LIST", new LinkedHashSet());
            Iterator it = reminderCourseIDList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                String courseID = (String) it.next();
                CourseDailyReminderScheduler.Reminder reminder = courseDailyReminderScheduler2.getReminder(courseID);
                Integer num = reminder.hour;
                if (!(num == null || reminder.minute == null)) {
                    Logger2.log("setting - " + reminder.hour + ":" + reminder.minute);
                    courseDailyReminderScheduler2.scheduleReminder(CourseDailyReminderAlarmReceiver.class, reminder.hour.intValue(), reminder.minute.intValue(), courseID).subscribe(CourseDailyReminderScheduler.EmptyAction.INSTANCE, CourseDailyReminderScheduler.ErrorConsumer.INSTANCE);
                    continue;
                }
                // No complete reminder time stored: drop the course from the list
                courseDailyReminderScheduler2.preferences.remove(courseID, "DAILY_REMINDER_COURSE_ID_LIST");
            }
        } else {
            Logger2.e("Unexpected Intent: " + intent.getAction());
        }
    }
}
