/*
 * Top-level helpers, visible to Java as ConsecutiveDayWidgetModelKt, that build the shared Gson
 * setup and create placeholder week data with every status false.
 */
@file:JvmName("ConsecutiveDayWidgetModelKt")

package co.welvotro.timer2.channels.models

import com.google.gson.Gson
import java.time.DayOfWeek
import java.time.LocalDateTime
import java.time.temporal.TemporalAdjusters
import java.util.Objects
import com.google.gson.GsonBuilder

/**
 * Each call builds a new Gson with ConsecutiveDayDeserializer registered for ConsecutiveDay.
 */
internal fun getGsonInstance(): Gson {
    val gsonBuilder = GsonBuilder()
    gsonBuilder.registerTypeAdapter(ConsecutiveDay::class.java, ConsecutiveDayDeserializer())
    return gsonBuilder.create()
}


fun generateCurrentWeek(): List<ConsecutiveDay> {
    val currentDate = LocalDateTime.now()
    // previousOrSame keeps the time of day. On a Wednesday at 10:30 the start is Monday at 10:30,
    // and the seven entries then run Monday through Sunday.
    val startOfWeek = currentDate.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
    return (0..6).map { i ->
        ConsecutiveDay(false, Objects.requireNonNull(ConsecutiveDay.dateTimeFormatter.format(startOfWeek.plusDays(i.toLong()))))
    }
}

fun generateSampleData(): ConsecutiveDaysWidgetData {
    val currentDate = LocalDateTime.now()
    // Counts backwards from now, so the list runs newest first: today, yesterday, down to six days
    // ago. All other fields are left null.
    val daysOfWeek = (0..6).map { i ->
        ConsecutiveDay(false, Objects.requireNonNull(ConsecutiveDay.dateTimeFormatter.format(currentDate.minusDays(i.toLong()))))
    }
    return ConsecutiveDaysWidgetData(
        consecutiveDays = null,
        recentlyPlayedSession = null,
        consecutiveDaysForLastSevenDays = daysOfWeek,
        previousDayConsecutiveSessionDays = null
    )
}
