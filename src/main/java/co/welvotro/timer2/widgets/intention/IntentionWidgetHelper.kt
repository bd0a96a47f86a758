/*
 * Decides, for stored intentions, whether each falls on a given calendar day and when it next
 * occurs, and builds the lists, counts and flags a widget shows. Every schedule check starts from
 * a start date taken from startDateString or, failing that, createdAt. It then applies an end
 * timestamp, skipped dates and a rule chosen by repeatingIntentionType, and Custom rules are
 * driven by repeatSubType, repeatTimes and repeatDays. The suspend methods read the
 * today-intention string and a JSON goal list from AppLocalStorage, merge them by id and filter
 * them through these checks. Most storage or parse failures end in an empty list or null.
 */
package co.welvotro.timer2.widgets.intention

import android.content.Context
import android.util.Log
import co.welvotro.timer2.channels.models.Intention
import co.welvotro.timer2.channels.models.IntentionGoalCategory
import co.welvotro.timer2.channels.models.IntentionWidgetModel
import co.welvotro.timer2.channels.models.RepeatingIntentionType
import co.welvotro.timer2.utils.AppLocalStorage
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

object IntentionWidgetHelper {
    
    /**
     * The start-date and skipped-date checks here are repeated inside isIntentionActive, so the
     * result equals isIntentionActive for the same date and these early returns only cut the work
     * short.
     */
    fun isIntentionScheduledForDay(intention: Intention, date: LocalDate): Boolean {
        val intentionDate = parseIntentionDate(intention) ?: return false
        if (date.isBefore(intentionDate)) return false
        // Only "yyyy-MM-dd" entries match here; skipped entries stored as epoch-millisecond
        // strings are matched only by isActivitySkippedToday.
        intention.skippedDates?.let { skippedDates ->
            val dateString = formatDate(date)
            if (skippedDates.contains(dateString)) return false
        }
        return isIntentionActive(intention, date)
    }
    
    /**
     * Completion is judged only by whether completedAt falls on the date in the device zone;
     * timesPerDay is not consulted.
     */
    fun isIntentionCompleted(intention: Intention, date: LocalDate): Boolean {
        return isActivityCompletedToday(intention, date)
    }
    
    fun getTimesPerDay(intention: Intention): Int {
        return intention.timesPerDay ?: 1 // Default to 1
    }
    
    /**
     * Checks run in order: start date, end date, skipped dates, then the repeat rule. A date
     * before the start, after the end or listed as skipped is inactive whatever the type.
     */
    fun isIntentionActive(intention: Intention, date: LocalDate = LocalDate.now()): Boolean {
        val intentionDate = parseIntentionDate(intention) ?: return false
        if (date.isBefore(intentionDate)) return false
        // The end timestamp is epoch milliseconds converted in the device zone, and the end day
        // itself still counts as active because only later days are rejected.
        intention.repeatingIntentionEndsAt?.let { endTimestamp ->
            val endDate = LocalDateTime.ofInstant(
                Instant.ofEpochMilli(endTimestamp.toLong()),
                ZoneId.systemDefault()
            ).toLocalDate()
            if (date.isAfter(endDate)) return false
        }
        intention.skippedDates?.let { skippedDates ->
            val dateString = formatDate(date)
            if (skippedDates.contains(dateString)) return false
        }
        // A null or Unknown type is never active.
        return when (intention.repeatingIntentionType) {
            RepeatingIntentionType.Unknown, null -> false
            RepeatingIntentionType.Today -> date == intentionDate
            // Seven days starting with the start date: a start on the 1st is active from the 1st
            // through the 7th.
            RepeatingIntentionType.OneWeek -> {
                val daysDiff = ChronoUnit.DAYS.between(intentionDate, date)
                daysDiff in 0..6
            }
            RepeatingIntentionType.OneMonth -> {
                // MONTHS.between counts whole months, so for a start on 15 January, 14 February
                // gives 0 (active) and 15 February gives 1 (inactive).
                val monthsDiff = ChronoUnit.MONTHS.between(intentionDate, date)
                monthsDiff == 0L && !date.isBefore(intentionDate)
            }
            RepeatingIntentionType.EveryDay -> true
            RepeatingIntentionType.EveryWeekday -> {
                // The range test works because DayOfWeek constants are ordered Monday through
                // Sunday.
                date.dayOfWeek in DayOfWeek.MONDAY..DayOfWeek.FRIDAY
            }
            RepeatingIntentionType.EveryWeekOnDay -> {
                date.dayOfWeek == intentionDate.dayOfWeek
            }
            RepeatingIntentionType.EveryMonthOnDay -> {
                // Only the day number is compared, so a start on the 31st never matches a month
                // that has no 31st.
                date.dayOfMonth == intentionDate.dayOfMonth
            }
            RepeatingIntentionType.Custom -> {
                isCustomIntentionActive(intention, date, intentionDate)
            }
        }
    }
    
    /**
     * The search begins at the later of fromDate and the start date, and any result after the end
     * date is dropped to null.
     */
    fun calculateNextOccurrence(intention: Intention, fromDate: LocalDate = LocalDate.now()): LocalDate? {
        val intentionDate = parseIntentionDate(intention) ?: return null
        // For a start on the 10th asked from the 3rd, the search begins on the 10th; asked from
        // the 12th, it begins on the 12th.
        var checkDate = if (fromDate.isBefore(intentionDate)) intentionDate else fromDate
        val endDate = intention.repeatingIntentionEndsAt?.let { endTimestamp ->
            LocalDateTime.ofInstant(
                Instant.ofEpochMilli(endTimestamp.toLong()),
                ZoneId.systemDefault()
            ).toLocalDate()
        }
        if (endDate != null && checkDate.isAfter(endDate)) return null
        return when (intention.repeatingIntentionType) {
            RepeatingIntentionType.Unknown, null -> null
            // Today gives a date only when the search begins on the start date itself, that is
            // when fromDate is on or before it.
            RepeatingIntentionType.Today -> if (checkDate == intentionDate) intentionDate else null
            RepeatingIntentionType.OneWeek -> {
                val daysDiff = ChronoUnit.DAYS.between(intentionDate, checkDate)
                // checkDate is never before the start date here, so daysDiff cannot be negative.
                if (daysDiff <= 6) checkDate else null
            }
            RepeatingIntentionType.OneMonth -> {
                val monthsDiff = ChronoUnit.MONTHS.between(intentionDate, checkDate)
                if (monthsDiff == 0L) checkDate else null
            }
            RepeatingIntentionType.EveryDay -> checkDate
            RepeatingIntentionType.EveryWeekday -> findNextWeekday(checkDate)
            // Scans forward from checkDate, at most six days, to the start date's weekday.
            RepeatingIntentionType.EveryWeekOnDay -> findNextDayOfWeek(checkDate, intentionDate.dayOfWeek)
            // Gives checkDate's month if the day still lies ahead in it, otherwise the next month
            // that has that day.
            RepeatingIntentionType.EveryMonthOnDay -> findNextMonthlyOccurrence(checkDate, intentionDate.dayOfMonth)
            RepeatingIntentionType.Custom -> {
                calculateCustomNextOccurrence(intention, checkDate, intentionDate)
            }
        }?.takeIf { endDate == null || !it.isAfter(endDate) }
    }
    
    /**
     * Both ends are inclusive, so days = 7 from the 1st checks the 1st through the 8th and can
     * return up to eight dates.
     */
    fun getUpcomingOccurrences(intention: Intention, fromDate: LocalDate = LocalDate.now(), days: Int = 7): List<LocalDate> {
        val occurrences = mutableListOf<LocalDate>()
        var currentDate = fromDate
        val endDate = fromDate.plusDays(days.toLong())
        while (!currentDate.isAfter(endDate)) {
            if (isIntentionScheduledForDay(intention, currentDate)) {
                occurrences.add(currentDate)
            }
            currentDate = currentDate.plusDays(1)
        }
        return occurrences
    }
    
    /**
     * repeatSubType is matched case-insensitively; any other value, or null, is inactive.
     * repeatTimes is the interval and defaults to 1.
     */
    private fun isCustomIntentionActive(intention: Intention, checkDate: LocalDate, startDate: LocalDate): Boolean {
        val repeatSubType = intention.repeatSubType ?: return false
        return when (repeatSubType.lowercase()) {
            "daily" -> {
                val interval = intention.repeatTimes ?: 1
                val daysDiff = ChronoUnit.DAYS.between(startDate, checkDate)
                // With interval 3 and a start on the 1st, the 1st, 4th, 7th and so on are active.
                daysDiff >= 0 && daysDiff % interval == 0L
            }
            "weekly" -> {
                val repeatDays = intention.repeatDays
                if (repeatDays.isNullOrEmpty()) return false
                // In weekly mode repeatDays holds ISO weekday numbers, Monday 1 through Sunday 7.
                if (!repeatDays.contains(checkDate.dayOfWeek.value)) return false
                val interval = intention.repeatTimes ?: 1
                if (interval > 1) {
                    // Both dates are moved back to their week's Monday, so the interval counts
                    // calendar weeks. With a Wednesday start and interval 2, listed days in that
                    // week match, the next week does not, and the week after matches again.
                    val startWeek = startDate.minusDays((startDate.dayOfWeek.value - 1).toLong())
                    val checkWeek = checkDate.minusDays((checkDate.dayOfWeek.value - 1).toLong())
                    val weeksDiff = ChronoUnit.WEEKS.between(startWeek, checkWeek)
                    weeksDiff >= 0 && weeksDiff % interval == 0L
                } else {
                    true
                }
            }
            "monthly" -> {
                val repeatDays = intention.repeatDays
                if (repeatDays.isNullOrEmpty()) return false
                // In monthly mode repeatDays holds day-of-month numbers.
                if (!repeatDays.contains(checkDate.dayOfMonth)) return false
                val interval = intention.repeatTimes ?: 1
                if (interval > 1) {
                    // Months are counted from the start date, not the start month. With a start on
                    // 20 January and interval 2, 10 March gives 1 (inactive) while 25 March gives
                    // 2 (active).
                    val monthsDiff = ChronoUnit.MONTHS.between(startDate, checkDate)
                    monthsDiff >= 0 && monthsDiff % interval == 0L
                } else {
                    true
                }
            }
            else -> false
        }
    }
    
    /**
     * Dispatches on the same subtypes as isCustomIntentionActive. With an interval above 1 the
     * weekly and monthly finders also check alignment with the start date; otherwise they only
     * look at repeatDays.
     */
    private fun calculateCustomNextOccurrence(intention: Intention, fromDate: LocalDate, startDate: LocalDate): LocalDate? {
        val repeatSubType = intention.repeatSubType ?: return null
        if (repeatSubType.isEmpty()) return null
        when (repeatSubType.lowercase()) {
            "daily" -> {
                val interval = intention.repeatTimes ?: 1
                return findNextCustomDaily(fromDate, startDate, interval)
            }
            "weekly" -> {
                val daysList = intention.repeatDays ?: return null
                if (daysList.isEmpty()) return null
                val repeatWeeks = intention.repeatTimes ?: 1
                return if (repeatWeeks > 1) {
                    findNextCustomWeeklyWithInterval(fromDate, startDate, daysList, repeatWeeks)
                } else {
                    findNextCustomWeekly(fromDate, daysList)
                }
            }
            "monthly" -> {
                val daysList = intention.repeatDays ?: return null
                if (daysList.isEmpty()) return null
                val repeatMonths = intention.repeatTimes ?: 1
                return if (repeatMonths > 1) {
                    findNextCustomMonthlyWithInterval(fromDate, startDate, daysList, repeatMonths)
                } else {
                    findNextCustomMonthly(fromDate, daysList)
                }
            }
            else -> {
                return null
            }
        }
    }
    /**
     * Tries at most interval*2 days from fromDate. With a start on the 1st, interval 3 and
     * fromDate the 5th, the differences 4 and 5 fail and the 7th (difference 6) is returned.
     */
    private fun findNextCustomDaily(fromDate: LocalDate, startDate: LocalDate, interval: Int): LocalDate? {
        val maxSearchDays = interval * 2
        var checkDate = fromDate
        repeat(maxSearchDays) {
            val daysDiff = ChronoUnit.DAYS.between(startDate, checkDate)
            if (daysDiff >= 0 && daysDiff % interval == 0L) {
                return checkDate
            }
            checkDate = checkDate.plusDays(1)
        }
        return null
    }
    /**
     * Seven days reach every weekday once, so the first listed weekday on or after fromDate is
     * returned. Null is returned only when no entry is a valid weekday number.
     */
    private fun findNextCustomWeekly(fromDate: LocalDate, daysList: List<Int>): LocalDate? {
        if (daysList.isEmpty()) return null
        var checkDate = fromDate
        repeat(7) {
            if (daysList.contains(checkDate.dayOfWeek.value)) {
                return checkDate
            }
            checkDate = checkDate.plusDays(1)
        }
        return null
    }
    /**
     * Uses the same Monday-based week alignment as the weekly branch of isCustomIntentionActive
     * and scans up to interval*14 days, which covers two full cycles.
     */
    private fun findNextCustomWeeklyWithInterval(fromDate: LocalDate, startDate: LocalDate, daysList: List<Int>, interval: Int): LocalDate? {
        if (daysList.isEmpty()) return null
        val startWeek = startDate.minusDays((startDate.dayOfWeek.value - 1).toLong())
        val maxSearchWeeks = interval * 2 * 7
        var checkDate = fromDate
        repeat(maxSearchWeeks) {
            val checkWeek = checkDate.minusDays((checkDate.dayOfWeek.value - 1).toLong())
            val weeksDiff = ChronoUnit.WEEKS.between(startWeek, checkWeek)
            if (weeksDiff >= 0 && weeksDiff % interval == 0L && daysList.contains(checkDate.dayOfWeek.value) && (checkDate.isAfter(fromDate) || checkDate.isEqual(fromDate))) {
                return checkDate
            }
            checkDate = checkDate.plusDays(1)
        }
        return null
    }
    /**
     * Tries listed days on or after fromDate in its own month, then the smallest listed day that
     * exists in the next month. withDayOfMonth throws for days past the month's length, such as 31
     * in a 30-day month, so those days are skipped.
     */
    private fun findNextCustomMonthly(fromDate: LocalDate, daysList: List<Int>): LocalDate? {
        if (daysList.isEmpty()) return null
        val sortedDays = daysList.sorted()
        for (dayOfMonth in sortedDays) {
            if (dayOfMonth >= fromDate.dayOfMonth) {
                try {
                    return fromDate.withDayOfMonth(dayOfMonth)
                } catch (e: Exception) {
                    continue
                }
            }
        }
        // If no listed day exists in the next month, for example only 30 and 31 listed with
        // February next, the result is null.
        var nextMonth = fromDate.plusMonths(1).withDayOfMonth(1)
        for (dayOfMonth in sortedDays) {
            try {
                return nextMonth.withDayOfMonth(dayOfMonth)
            } catch (e: Exception) {
                continue
            }
        }
        return null
    }
    /**
     * The loop covers month offsets 0 through interval*2 inclusive, so interval 2 tries five
     * months starting with fromDate's own.
     */
    private fun findNextCustomMonthlyWithInterval(fromDate: LocalDate, startDate: LocalDate, daysList: List<Int>, interval: Int): LocalDate? {
        if (daysList.isEmpty()) return null
        val sortedDays = daysList.sorted()
        val maxSearchMonths = interval * 2
        // The current month (its listed days on or after fromDate) and each following month up to
        // maxSearchMonths ahead are tried, and each candidate day is checked for alignment with
        // startDate, as isCustomIntentionActive checks it.
        for (monthOffset in 0..maxSearchMonths) {
            // plusMonths may clamp the day, but withDayOfMonth then replaces it, so only the month
            // of targetMonth matters.
            val targetMonth = fromDate.plusMonths(monthOffset.toLong())
            for (dayOfMonth in sortedDays) {
                try {
                    val candidate = targetMonth.withDayOfMonth(dayOfMonth)
                    val targetMonthsDiff = ChronoUnit.MONTHS.between(startDate, candidate)
                    // Alignment counts whole months from startDate, just as
                    // isCustomIntentionActive does, so a candidate earlier in its month than the
                    // start day can fall one month short.
                    if (!candidate.isBefore(fromDate) && targetMonthsDiff >= 0 && targetMonthsDiff % interval == 0L) {
                        return candidate
                    }
                } catch (e: Exception) {
                    continue
                }
            }
        }
        return null
    }
    /**
     * startDateString is parsed as an ISO local date-time with no zone and only its date is kept.
     * On any failure createdAt, as epoch milliseconds in the device zone, is used instead, and
     * null results when that is also absent.
     */
    private fun parseIntentionDate(intention: Intention): LocalDate? {
        return try {
            LocalDateTime.parse(intention.startDateString, DateTimeFormatter.ISO_LOCAL_DATE_TIME).toLocalDate()
        } catch (e: Exception) {
            intention.createdAt?.let { timestamp ->
                LocalDateTime.ofInstant(Instant.ofEpochMilli(timestamp.toLong()), ZoneId.systemDefault()).toLocalDate()
            }
        }
    }

    /**
     * This is the string form that skippedDates entries are compared against.
     */
    private fun formatDate(date: LocalDate): String {
        return date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
    }
    
    /**
     * Ends after at most two steps, moving from Saturday to Monday.
     */
    private fun findNextWeekday(date: LocalDate): LocalDate {
        var checkDate = date
        while (checkDate.dayOfWeek !in DayOfWeek.MONDAY..DayOfWeek.FRIDAY) {
            checkDate = checkDate.plusDays(1)
        }
        return checkDate
    }
    
    /**
     * Ends after at most six steps.
     */
    private fun findNextDayOfWeek(date: LocalDate, targetDayOfWeek: DayOfWeek): LocalDate {
        var checkDate = date
        while (checkDate.dayOfWeek != targetDayOfWeek) {
            checkDate = checkDate.plusDays(1)
        }
        return checkDate
    }
    
    /**
     * Returns this month's target day if it is not yet past and exists. Otherwise it returns the
     * first later month that has it: target 31 from 5 April fails in April, so 31 May is returned.
     */
    private fun findNextMonthlyOccurrence(date: LocalDate, targetDayOfMonth: Int): LocalDate {
        var checkDate = date
        if (checkDate.dayOfMonth <= targetDayOfMonth) {
            try {
                return checkDate.withDayOfMonth(targetDayOfMonth)
            } catch (e: Exception) {
            }
        }
        // Otherwise, go to next month
        var nextMonth = checkDate.plusMonths(1).withDayOfMonth(1)
        while (true) {
            try {
                return nextMonth.withDayOfMonth(targetDayOfMonth)
            } catch (e: Exception) {
                // nextMonth stays on the 1st, so adding a month never clamps, and months lacking
                // the target day are stepped over.
                nextMonth = nextMonth.plusMonths(1)
            }
        }
    }
    
    /**
     * Keeps active intentions that are not of UNKNOWN category, deleted or archived, and that are
     * not the primary intention. getPrimaryIntention reads storage a second time. Any exception
     * yields an empty list.
     */
    suspend fun getActiveActivities(context: Context, calendarDate: LocalDate = LocalDate.now()): List<Intention> {
        return try {
            val allIntentions = getAllIntentionsFromStorage(context)
            val todaysIntention = getPrimaryIntention(context)
            allIntentions.filter { intention ->
                intention.category != IntentionGoalCategory.UNKNOWN.value &&
                intention.isDeleted != true &&
                intention.isArchived != true &&
                (todaysIntention == null || intention.id != todaysIntention.id) &&
                isIntentionActive(intention, calendarDate)
            }
        } catch (e: Exception) {
            emptyList()
        }
    }
    
    /**
     * Unlike getActiveActivities, no category filter is applied and the primary intention is kept.
     */
    suspend fun getActiveIntentions(context: Context, calendarDate: LocalDate = LocalDate.now()): List<Intention> {
        return try {
            val allIntentions = getAllIntentionsFromStorage(context)
            allIntentions.filter { intention ->
                intention.isDeleted != true &&
                intention.isArchived != true &&
                isIntentionActive(intention, calendarDate)
            }
        } catch (e: Exception) {
            emptyList()
        }
    }
    
    /**
     * Remaining activities are those scheduled on the date that are neither completed nor skipped
     * on it.
     */
    suspend fun getTodaysActivities(context: Context, calendarDate: LocalDate = LocalDate.now()): List<Intention> {
        val allIntentions = getActiveActivities(context, calendarDate)
        val todaysActivities = allIntentions.filter { intention ->
            val isScheduledToday = isIntentionScheduledForDay(intention, calendarDate)
            val isCompletedToday = isActivityCompletedToday(intention, calendarDate)
            // This catches skipped entries stored as epoch-millisecond strings, which
            // isIntentionScheduledForDay does not match.
            val isSkippedToday = isActivitySkippedToday(intention, calendarDate)
            isScheduledToday && !isCompletedToday && !isSkippedToday
        }
        return todaysActivities
    }
    
    /**
     * A pair comes back only when everything is done. For example, 3 scheduled and 0 remaining
     * gives (3, 3), while any remaining activity or none scheduled gives null. Both members are
     * always equal.
     */
    suspend fun getTodaysCompletionStatus(context: Context, calendarDate: LocalDate = LocalDate.now()): Pair<Int, Int>? {
        val remainingActivities = getTodaysActivities(context, calendarDate)
        val allActiveActivities = getActiveActivities(context, calendarDate).filter { intention ->
            isIntentionScheduledForDay(intention, calendarDate) && !isActivitySkippedToday(intention, calendarDate)
        }
        if (allActiveActivities.isEmpty()) return null
        if (remainingActivities.isNotEmpty()) return null
        return Pair(allActiveActivities.size, allActiveActivities.size)
    }
    
    /**
     * True when no activity is scheduled and unskipped on the date; completion does not affect it.
     */
    suspend fun getShowNoActivitiesButton(context: Context, calendarDate: LocalDate = LocalDate.now()): Boolean {
        val allActiveActivities = getActiveActivities(context, calendarDate)
        val eligibleActivities = allActiveActivities.filter { intention ->
            isIntentionScheduledForDay(intention, calendarDate) && !isActivitySkippedToday(intention, calendarDate)
        }
        return eligibleActivities.isEmpty()
    }
    /**
     * completedAt holds one epoch-millisecond instant, so only the day of that instant in the
     * device zone counts as completed.
     */
    private fun isActivityCompletedToday(intention: Intention, calendarDate: LocalDate): Boolean {
        val completedAt = intention.completedAt ?: return false
        return LocalDateTime.ofInstant(
            Instant.ofEpochMilli(completedAt),
            ZoneId.systemDefault()
        ).toLocalDate() == calendarDate
    }
    /**
     * Entries may be epoch-millisecond strings, compared by day in the device zone, or
     * "yyyy-MM-dd" strings compared as text.
     */
    private fun isActivitySkippedToday(intention: Intention, calendarDate: LocalDate): Boolean {
        val skippedDates = intention.skippedDates ?: return false
        if (skippedDates.isEmpty()) return false
        val dateString = formatDate(calendarDate)
        return skippedDates.any { dateStr ->
            try {
                val timestamp = dateStr.toLongOrNull()
                if (timestamp != null) {
                    val date = LocalDateTime.ofInstant(
                        Instant.ofEpochMilli(timestamp),
                        ZoneId.systemDefault()
                    ).toLocalDate()
                    date == calendarDate
                } else {
                    dateStr == dateString
                }
            } catch (e: Exception) {
                dateStr == dateString
            }
        }
    }
    
    /**
     * The stored today intention comes first, then each goal whose id is not already in the list;
     * goals with a null id are always added. On an exception, whatever was collected so far is
     * logged and returned.
     */
    private suspend fun getAllIntentionsFromStorage(context: Context): List<Intention> {
        val allIntentions = mutableListOf<Intention>()
        try {
            val dataStoreDelegate = AppLocalStorage.getInstance(context)
            val todayIntention = dataStoreDelegate.getTodayIntention()
            if (!todayIntention.isNullOrEmpty()) {
                val todayIntentionObj = IntentionWidgetModel.convertStringToIntention(todayIntention)
                if (todayIntentionObj.intention.isNotEmpty()) {
                    allIntentions.add(todayIntentionObj)
                }
            }
            val goalData = dataStoreDelegate.getWidgetGoals()
            if (!goalData.isNullOrEmpty()) {
                val listType = object : TypeToken<List<Intention>>() {}.type
                // Gson returns null for a JSON null document, which becomes an empty list.
                val goals = Gson().fromJson<List<Intention>>(goalData, listType) ?: emptyList()
                goals.forEach { goal ->
                    if (!allIntentions.any { it.id != null && goal.id != null && it.id == goal.id }) {
                        allIntentions.add(goal)
                    }
                }
            }
            return allIntentions
        } catch (e: Exception) {
            Log.e("IntentionWidgetHelper", "Error loading intentions from storage", e)
            return allIntentions
        }
    }
    
    /**
     * Prefers the stored today intention when its text is non-empty and its category is
     * INTENTIONS. Otherwise it returns the first stored INTENTIONS-category entry scheduled for
     * LocalDate.now(), whatever date the caller uses. Any exception gives null.
     */
    suspend fun getPrimaryIntention(context: Context): Intention? {
        return try {
            val dataStoreDelegate = AppLocalStorage.getInstance(context)
            val todayIntention = dataStoreDelegate.getTodayIntention()
            if (!todayIntention.isNullOrEmpty()) {
                val todayIntentionObj = IntentionWidgetModel.convertStringToIntention(todayIntention)
                if (todayIntentionObj.intention.isNotEmpty() &&
                    todayIntentionObj.category == IntentionGoalCategory.INTENTIONS.value) {
                    return todayIntentionObj
                }
            }
            val allIntentions = getAllIntentionsFromStorage(context)
            val calendarDate = LocalDate.now()
            allIntentions.firstOrNull { intention ->
                intention.category == IntentionGoalCategory.INTENTIONS.value &&
                isIntentionScheduledForDay(intention, calendarDate)
            }
        } catch (e: Exception) {
            null
        }
    }
    
    /**
     * Gives the text of the intention chosen by getPrimaryIntention, or null when there is none.
     */
    suspend fun getPrimaryIntentionCopy(context: Context): String? {
        return getPrimaryIntention(context)?.intention
    }
}
