/*
 * Helpers around the Intention model for the intention widget. They build a blank Intention,
 * gather today's widget data into ActivitiesData with a fallback on failure, and provide extension
 * functions that pass scheduling, completion and occurrence checks to IntentionWidgetHelper. These
 * functions use LocalDate.now(), so results follow the device's current date in the system default
 * zone. isOverdue combines the next occurrence with yesterday's schedule and completion.
 */
package co.welvotro.timer2.widgets.intention

import android.content.Context
import android.util.Log
import co.welvotro.timer2.channels.models.Intention
import co.welvotro.timer2.channels.models.RepeatingIntentionType
import java.time.LocalDate

/**
 * A blank Intention with a repeat type of Today, empty text and start date, and every nullable
 * field null.
 */
internal fun createEmptyIntention(): Intention {
    return Intention(
        id = null,
        intention = "",
        description = null,
        category = null,
        repeatingIntentionType = RepeatingIntentionType.Today,
        timesPerDay = null,
        repeatSubType = null,
        repeatTimes = null,
        repeatDays = null,
        practiceType = null,
        createdAt = null,
        startDateString = "",
        date = null,
        isDeleted = null,
        isArchived = null,
        createdIntentionId = null,
        repeatingIntentionEndsAt = null,
        skippedDates = null,
        completedAt = null,
    )
}

// Helper function to check if a date is between two dates (inclusive)
private fun dateIsBetweenDates(
    date: LocalDate,
    startDate: LocalDate,
    endDate: LocalDate,
): Boolean {
    // The range is inclusive, so a date equal to startDate or endDate returns true.
    return !date.isBefore(startDate) && !date.isAfter(endDate)
}

internal suspend fun getActivitiesDataFromHelper(context: Context): ActivitiesData {
    return try {
        // Any Exception thrown by these helper calls falls through to the fallback below.
        val activities = IntentionWidgetHelper.getTodaysActivities(context)
        // The active flag comes only from whether the list is empty.
        val hasActiveActivities = activities.isNotEmpty()
        val showNoActivitiesButton = IntentionWidgetHelper.getShowNoActivitiesButton(context)
        val completionStatus = IntentionWidgetHelper.getTodaysCompletionStatus(context)
        ActivitiesData(activities, hasActiveActivities, showNoActivitiesButton, completionStatus)
    } catch (e: Exception) {
        Log.e("IntentionModelStore", "Error getting activities data from helper", e)
        // The fallback uses an empty list and no active activities, shows the no-activities
        // button, and has no completion status.
        ActivitiesData(emptyList(), false, true, null)
    }
}

// Extension functions to add functionality to the Intention model
fun Intention.shouldShow(): Boolean {
    return IntentionWidgetHelper.isIntentionActive(this)
}

fun Intention.isScheduledForToday(): Boolean {
    return IntentionWidgetHelper.isIntentionScheduledForDay(this, LocalDate.now())
}

fun Intention.isCompletedToday(): Boolean {
    return IntentionWidgetHelper.isIntentionCompleted(this, LocalDate.now())
}

fun Intention.isOverdue(): Boolean {
    val today = LocalDate.now()

    // Check if the next occurrence is today or later - if so, it's not overdue
    return if (getNextOccurrence()?.isBefore(today) == false) {
        false
    } else {
        // Check if the intention was scheduled for yesterday and not completed
        val yesterday = today.minusDays(1)

        // Only yesterday is checked, so an intention missed two days ago but not scheduled
        // yesterday is not overdue.
        return IntentionWidgetHelper.isIntentionScheduledForDay(this, yesterday) &&
            !IntentionWidgetHelper.isIntentionCompleted(this, yesterday)
    }
}

fun Intention.getTimesPerDay(): Int {
    return IntentionWidgetHelper.getTimesPerDay(this)
}

fun Intention.getNextOccurrence(): LocalDate? {
    return IntentionWidgetHelper.calculateNextOccurrence(this)
}

/**
 * The look-ahead window defaults to 7 days and is passed to the helper's days parameter.
 */
fun Intention.getUpcomingOccurrences(daysAhead: Int = 7): List<LocalDate> {
    return IntentionWidgetHelper.getUpcomingOccurrences(this, days = daysAhead)
}
