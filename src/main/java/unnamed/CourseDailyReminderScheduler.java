package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.Set;

import io.reactivex.Completable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

/**
 * The daily reminders of courses: the ids of the courses with a reminder (under
 * DAILY_REMINDER_COURSE_ID_LIST), each course's reminder time ("<course id>_hour", "_minute"), and
 * the daily alarm that wakes the reminder's receiver at that time.
 */
public class CourseDailyReminderScheduler {

    public static final String EXTRA_COURSE_ID = "courseId";
    private final Context context;
    public final ReminderPreferences preferences;

    public CourseDailyReminderScheduler(Context context) {
        this.context = context;
        this.preferences = new ReminderPreferences(context.getSharedPreferences("course_daily_reminders", Context.MODE_PRIVATE));
    }

    public Reminder getReminder(String courseId) {
        SharedPreferences p = preferences.preferences;
        return new Reminder(p.contains(courseId + "_hour") ? p.getInt(courseId + "_hour", 0) : null,
                p.contains(courseId + "_minute") ? p.getInt(courseId + "_minute", 0) : null);
    }

    /** Sets the course's alarm to go off every day at hour:minute, from the next such time on. */
    public Completable scheduleReminder(Class<?> receiver, int hour, int minute, String courseId) {
        return Completable.fromAction(() -> {
            Calendar at = Calendar.getInstance();
            at.set(Calendar.HOUR_OF_DAY, hour);
            at.set(Calendar.MINUTE, minute);
            at.set(Calendar.SECOND, 0);
            at.set(Calendar.MILLISECOND, 0);
            if (at.getTimeInMillis() <= System.currentTimeMillis()) at.add(Calendar.DAY_OF_YEAR, 1);
            Intent intent = new Intent(context, receiver).putExtra(EXTRA_COURSE_ID, courseId);
            PendingIntent pending = PendingIntent.getBroadcast(context, courseId.hashCode(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarms.setRepeating(AlarmManager.RTC_WAKEUP, at.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pending);
        });
    }

    /** A course's reminder time; a part is null when none is stored. */
    public static final class Reminder {
        public final Integer hour;
        public final Integer minute;

        Reminder(Integer hour, Integer minute) {
            this.hour = hour;
            this.minute = minute;
        }
    }

    /** The reminder store, with the set operations its callers use. */
    public static final class ReminderPreferences {
        final SharedPreferences preferences;

        ReminderPreferences(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        public Set<String> getStringSet(String key, Set<String> defaultValue) {
            return new LinkedHashSet<>(preferences.getStringSet(key, defaultValue));
        }

        /** Takes value out of the set stored under key. */
        public void remove(String value, String key) {
            Set<String> set = getStringSet(key, new LinkedHashSet<>());
            set.remove(value);
            preferences.edit().putStringSet(key, set).apply();
        }
    }

    public static final class EmptyAction implements Action {
        public static final EmptyAction INSTANCE = new EmptyAction();

        @Override
        public void run() {
        }
    }

    public static final class ErrorConsumer implements Consumer<Throwable> {
        public static final ErrorConsumer INSTANCE = new ErrorConsumer();

        @Override
        public void accept(Throwable error) {
            Logger2.exception(error, "could not schedule the course reminder");
        }
    }
}
