/*
 * Schedules AlarmManager broadcasts that redeliver a caller-supplied Intent so widgets refresh at
 * set local times. Each alarm is a PendingIntent keyed by a request code plus the Intent, so both
 * public entry points first cancel every known code and then rebuild. scheduleUpdates sets 15:00,
 * 19:00 and the next midnight, while scheduleIntentionUpdates reads today's intention from local
 * storage and can add occurrence, several-times-a-day and end-of-period alarms. Whether an alarm
 * is exact, alarm-clock or inexact repeating depends on SDK level and exact-alarm permission, with
 * a fallback on any exception.
 */
package co.welvotro.timer2.widgets

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import co.welvotro.timer2.channels.models.Intention
import co.welvotro.timer2.channels.models.IntentionWidgetModel
import co.welvotro.timer2.utils.AppLocalStorage
import co.welvotro.timer2.widgets.intention.IntentionWidgetHelper
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.Calendar
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.runBlocking

class WidgetUpdateScheduler(private val context: Context) {

    /**
     * Each code is one PendingIntent slot; reusing a code with an equal Intent replaces the
     * earlier alarm. MULTI_BASE is followed by up to four consecutive codes, 1100 to 1103.
     */
    companion object {
        private const val ALARM_REQUEST_CODE_3PM = 1001
        private const val ALARM_REQUEST_CODE_7PM = 1002
        private const val ALARM_REQUEST_CODE_DAILY = 1003
        private const val ALARM_REQUEST_CODE_OCCURRENCE_UPDATE = 1004
        private const val ALARM_REQUEST_CODE_END_PERIOD = 1005
        private const val ALARM_REQUEST_CODE_MULTI_BASE = 1100
    }

    private val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    /**
     * Schedule daily widget updates at 3:00 PM and 7:00 PM, plus one at midnight
     */
    fun scheduleUpdates(intent: Intent) {
        // Cancelling first also clears intention-only slots, such as occurrence and end-of-period,
        // left by an earlier scheduleIntentionUpdates call.
        cancelExistingAlarms(intent)

        scheduleFixedTimeUpdate(
            hour = 15,
            minute = 0,
            requestCode = ALARM_REQUEST_CODE_3PM,
            intent = intent
        )

        scheduleFixedTimeUpdate(
            hour = 19,
            minute = 0,
            requestCode = ALARM_REQUEST_CODE_7PM,
            intent = intent
        )

        scheduleDailyUpdate(intent)
    }

    /**
     * Schedule intention-specific updates based on user's intention schedule
     */
    fun scheduleIntentionUpdates(intent: Intent) {
        cancelExistingAlarms(intent)

        scheduleIntelligentIntentionUpdates(intent)

        scheduleDailyUpdate(intent)
    }

    fun cancelExistingAlarms(intent: Intent) {
        val alarmIntents = mutableListOf(
            ALARM_REQUEST_CODE_3PM,
            ALARM_REQUEST_CODE_7PM,
            ALARM_REQUEST_CODE_DAILY,
            ALARM_REQUEST_CODE_OCCURRENCE_UPDATE,
            ALARM_REQUEST_CODE_END_PERIOD
        )
        
        // Add multiple times per day alarm codes
        for (i in 0..3) {
            // Covers 1100 to 1103, the four slots the longest hour list in
            // scheduleMultipleTimesPerDayUpdates can use.
            alarmIntents.add(ALARM_REQUEST_CODE_MULTI_BASE + i)
        }
        
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so only slots built
        // with the same code and an Intent equal under filterEquals (extras ignored) are
        // cancelled.
        alarmIntents.forEach { requestCode ->
            val existingIntent = PendingIntent.getBroadcast(
                context,
                requestCode,
                intent,
                PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
            )
            existingIntent?.let {
                alarmManager.cancel(it)
                // The PendingIntent itself is cancelled as well as the alarm, so a later
                // FLAG_NO_CREATE lookup for this slot finds nothing.
                it.cancel()
            }
        }
    }

    private fun scheduleFixedTimeUpdate(hour: Int, minute: Int, requestCode: Int, intent: Intent) {
        // FLAG_UPDATE_CURRENT keeps one PendingIntent per request code and replaces its extras
        // with this Intent's.
        val pendingAlarmIntent = PendingIntent.getBroadcast(
            context,
            requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val calendar = Calendar.getInstance().apply {
            timeInMillis = System.currentTimeMillis()
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)

            // A time already past today moves to tomorrow: at 16:30, 15:00 becomes tomorrow's
            // 15:00 while 19:00 stays today.
            if (timeInMillis <= System.currentTimeMillis()) {
                add(Calendar.DAY_OF_YEAR, 1)
            }
        }

        try {
            val sdkInt = Build.VERSION.SDK_INT
            // Short-circuiting keeps canScheduleExactAlarms, an API 31 call, off older devices.
            // Below API 31 or without exact permission a daily inexact repeating alarm is set; the
            // exact branches fire once, so only this path and the catch repeat on their own.
            if (sdkInt < Build.VERSION_CODES.S || !alarmManager.canScheduleExactAlarms()) {
                alarmManager.setInexactRepeating(
                    AlarmManager.RTC_WAKEUP,
                    calendar.timeInMillis,
                    AlarmManager.INTERVAL_DAY,
                    pendingAlarmIntent
                )
            } else if (Build.MANUFACTURER == "samsung") {
                // Build.MANUFACTURER is compared case-sensitively, so only the exact lowercase
                // value takes this alarm-clock branch.
                alarmManager.setAlarmClock(
                    AlarmManager.AlarmClockInfo(calendar.timeInMillis, null),
                    pendingAlarmIntent
                )
            } else {
                alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    calendar.timeInMillis,
                    pendingAlarmIntent
                )
            }
        } catch (e: Exception) {
            // Any exception from the chosen call falls back to setRepeating at the same first time
            // with a one-day interval.
            alarmManager.setRepeating(
                AlarmManager.RTC_WAKEUP,
                calendar.timeInMillis,
                AlarmManager.INTERVAL_DAY,
                pendingAlarmIntent
            )
        }
    }

    private fun scheduleIntelligentIntentionUpdates(intent: Intent) {
        try {
            val intentionStr: String? = 
                runBlocking(EmptyCoroutineContext) {
                    // runBlocking holds the calling thread until the storage read finishes.
                    AppLocalStorage.getInstance(context).getTodayIntention()
                }
            
            // A stored intention gets its own schedule; null or empty storage falls through to the
            // plain 15:00 and 19:00 alarms.
            if (!intentionStr.isNullOrEmpty()) {
                val intention = IntentionWidgetModel.convertStringToIntention(intentionStr)
                scheduleIntentionSpecificUpdates(intention, intent)
                return
            }
            
            scheduleFixedTimeUpdate(
                hour = 15,
                minute = 0,
                requestCode = ALARM_REQUEST_CODE_3PM,
                intent = intent
            )
            
            scheduleFixedTimeUpdate(
                hour = 19,
                minute = 0,
                requestCode = ALARM_REQUEST_CODE_7PM,
                intent = intent
            )
        } catch (e: Exception) {
            // Any failure while reading, parsing or scheduling ends here and sets the two fixed
            // alarms again; alarms already set on those codes are replaced.
            scheduleFixedTimeUpdate(
                hour = 15,
                minute = 0,
                requestCode = ALARM_REQUEST_CODE_3PM,
                intent = intent
            )
            scheduleFixedTimeUpdate(
                hour = 19,
                minute = 0,
                requestCode = ALARM_REQUEST_CODE_7PM,
                intent = intent
            )
        }
    }

    private fun scheduleDailyUpdate(intent: Intent) {
        val pendingAlarmIntent = PendingIntent.getBroadcast(
            context,
            ALARM_REQUEST_CODE_DAILY,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // A day is added before the time is zeroed, so the target is the coming midnight: at 23:10
        // it fires 50 minutes later, at 00:05 almost a full day later.
        val calendar = Calendar.getInstance().apply {
            timeInMillis = System.currentTimeMillis()
            add(Calendar.DAY_OF_YEAR, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

        try {
            val sdkInt = Build.VERSION.SDK_INT
            // Unlike scheduleFixedTimeUpdate, lacking exact permission here leads to setAlarmClock
            // rather than an inexact repeating alarm.
            val canScheduleExact = sdkInt < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()
            
            if (canScheduleExact) {
                alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    calendar.timeInMillis,
                    pendingAlarmIntent
                )
            } else {
                alarmManager.setAlarmClock(
                    AlarmManager.AlarmClockInfo(calendar.timeInMillis, null),
                    pendingAlarmIntent
                )
            }
        } catch (e: Exception) {
            alarmManager.setRepeating(
                AlarmManager.RTC_WAKEUP,
                calendar.timeInMillis,
                AlarmManager.INTERVAL_DAY,
                pendingAlarmIntent
            )
        }
    }

    private fun scheduleMultipleTimesPerDayUpdates(timesPerDay: Int, intent: Intent) {
        // Hours are local, and each index takes its own code: 2 per day gives 10:00 and 18:00 on
        // 1100 and 1101, 3 or more gives four hours on 1100 to 1103.
        val hours = when {
            timesPerDay >= 3 -> listOf(9, 13, 17, 21)
            timesPerDay == 2 -> listOf(10, 18)
            else -> listOf(12)
        }
        
        hours.forEachIndexed { index, hour ->
            scheduleFixedTimeUpdate(
                hour = hour,
                minute = 0,
                requestCode = ALARM_REQUEST_CODE_MULTI_BASE + index,
                intent = intent
            )
        }
    }


    private fun scheduleIntentionSpecificUpdates(intention: Intention, intent: Intent) {
        val today = LocalDate.now()
        val timesPerDay = IntentionWidgetHelper.getTimesPerDay(intention)
        
        // The 15:00 and 19:00 alarms are set whatever the intention says; the others are added on
        // top.
        scheduleFixedTimeUpdate(15, 0, ALARM_REQUEST_CODE_3PM, intent)
        scheduleFixedTimeUpdate(19, 0, ALARM_REQUEST_CODE_7PM, intent)
        
        IntentionWidgetHelper.calculateNextOccurrence(intention, today)?.let { nextOccurrence ->
            if (nextOccurrence.isAfter(today)) {
                scheduleIntentionOccurrenceUpdate(nextOccurrence, intent)
            }
        }
        
        if (timesPerDay > 1) {
            scheduleMultipleTimesPerDayUpdates(timesPerDay, intent)
        }
        
        scheduleEndOfPeriodUpdate(intention, intent)
    }

    private fun scheduleEndOfPeriodUpdate(intention: Intention, intent: Intent) {
        // A null end time or one already past adds nothing; otherwise the alarm fires one hour
        // after the end, so an end at 20:00 triggers at 21:00.
        intention.repeatingIntentionEndsAt?.let { endsAt ->
            val endDateTime = LocalDateTime.ofInstant(
                Instant.ofEpochMilli(endsAt),
                ZoneId.systemDefault()
            )
            
            if (endDateTime.isAfter(LocalDateTime.now())) {
                val endCalendar = Calendar.getInstance().apply {
                    timeInMillis = endsAt
                    add(Calendar.HOUR_OF_DAY, 1)
                }
                
                val pendingAlarmIntent = PendingIntent.getBroadcast(
                    context,
                    ALARM_REQUEST_CODE_END_PERIOD,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )

                scheduleExactAlarm(endCalendar.timeInMillis, pendingAlarmIntent)
            }
        }
    }

    private fun scheduleIntentionOccurrenceUpdate(occurrence: LocalDate, intent: Intent) {
        val occurrenceCalendar = Calendar.getInstance().apply {
            // The occurrence date's local start of day is moved to 06:00, so the alarm fires at 6
            // in the morning of that date.
            timeInMillis = occurrence.atStartOfDay().atZone(ZoneId.systemDefault())
                .toInstant().toEpochMilli()
            set(Calendar.HOUR_OF_DAY, 6)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        
        val pendingAlarmIntent = PendingIntent.getBroadcast(
            context,
            ALARM_REQUEST_CODE_OCCURRENCE_UPDATE,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        scheduleExactAlarm(occurrenceCalendar.timeInMillis, pendingAlarmIntent)
    }

    /**
     * Sets a one-shot alarm at triggerTime: exact when allowed, an alarm-clock alarm otherwise,
     * and a plain inexact set after any exception.
     */
    private fun scheduleExactAlarm(triggerTime: Long, pendingAlarmIntent: PendingIntent) {
        try {
            val sdkInt = Build.VERSION.SDK_INT
            val canScheduleExact = sdkInt < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()
            
            if (canScheduleExact) {
                alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    triggerTime,
                    pendingAlarmIntent
                )
            } else {
                alarmManager.setAlarmClock(
                    AlarmManager.AlarmClockInfo(triggerTime, null),
                    pendingAlarmIntent
                )
            }
        } catch (e: Exception) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingAlarmIntent)
        }
    }
}
