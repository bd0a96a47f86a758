package co.welvotro.timer2.widgets.challenge

import android.content.Context
import co.welvotro.insight_timer_prod_flutter.R
import co.welvotro.timer2.utils.AppLocalStorage
import co.welvotro.timer2.widgets.getLocalizedString
import co.welvotro.timer2.widgets.getWidgetLanguageCode
import java.util.Calendar
import java.util.Date
import unnamed.PlayerLogger

/**
 * Helper object for managing Challenge widget display logic.
 * Challenge widgets are tied to a challenge's start and end dates
 * and are only shown to English users.
 */
object ChallengeWidgetHelper {
    /**
     * Checks if a challenge widget should be displayed based on:
     * 1. Widget challenge data exists in the data store
     * 2. User's app language is English
     * 3. For users who are not dormant: the current time is within the calendar day
     *    on which the challenge starts
     * 4. For dormant users (last recorded app open at least 30 days ago): the current time
     *    is after the challenge start, before the challenge end (if any), and the user
     *    has not opened the app since the challenge started.
     * @return true if the challenge widget should be displayed
     */
    suspend fun shouldDisplayChallengeWidget(context: Context): Boolean {
        return try {
            val challengeData = AppLocalStorage.getInstance(context).getWidgetChallenge()
                ?: return false

            val languageCode = context.getWidgetLanguageCode()
            // A prefix check, so regional codes such as "en-GB" and "en_US" also count as English.
            val isEnglishUser = languageCode.startsWith("en")
            if (!isEnglishUser) return false

            // Treated as milliseconds since the epoch, which is what Date(Long) expects. With no
            // start date the widget is never shown.
            val startDateEpoch = challengeData.startDate?.epoch?.toLong()
                ?: return false
            val startDate = Date(startDateEpoch)
            val now = Date()
            val dormant: Boolean = isDormantUser(context)

            // Non-dormant users see the widget for the whole local start day, even before the
            // start time. The end date is ignored on this path.
            val result = if (!dormant) {
                val startOfDay = getStartOfDay(startDate)
                // Days are added in local calendar days, so a 23- or 25-hour day still ends at the
                // next midnight. For example, a start at 15:00 gives a window from 00:00 that day
                // to 00:00 the next day.
                val into2ndDay = addDays(startOfDay, 1)
                now >= startOfDay && now < into2ndDay
            } else {
                val afterStartTime = now >= startDate
                // On this path the last open is at least 30 days old, so this is true only when
                // the challenge started at least 30 days ago.
                val hasOpenedAppSinceChallengeStarted = hasUserOpenedAppSinceChallengeStarted(context, startDate)
                // With no end date the dormant window has no upper limit.
                val withinDateRange = challengeData.endDate?.epoch?.toLong()?.let {
                    now < Date(it)
                } ?: true

                afterStartTime && withinDateRange && !hasOpenedAppSinceChallengeStarted
            }

            // Reading the display state also queues a refresh request, but only when the widget is
            // shown.
            if (result) {
                // Request a widget refresh while the challenge widget is shown
                AppLocalStorage.setIsPotentiallyShowingChallengeTakeover(context, true)
            }

            result
        } catch (e: Exception) {
            PlayerLogger.logError(e, "Error in shouldDisplayChallengeWidget")
            false
        }
    }

    /**
     * Checks if the user has opened the app since the challenge started.
     *
     * @param challengeStartDate The start date of the challenge
     * @return true if the user has opened the app since the challenge started, false otherwise
     */
    private suspend fun hasUserOpenedAppSinceChallengeStarted(
        context: Context,
        challengeStartDate: Date
    ): Boolean {
        return try {
            // Get the most recent app open event
            val lastOpenDate =
                AppLocalStorage.getInstance(context).getAppLastOpenedDate() ?: return false

            // Check if the last app open event is at or after the challenge start date
            lastOpenDate >= challengeStartDate
        } catch (e: Exception) {
            PlayerLogger.logError(e, "Error in hasUserOpenedAppSinceChallengeStarted")
            false
        }
    }

    /**
     * Checks if a user is dormant by looking at their last recorded app open.
     * A user is considered dormant if the last app open was at least 30 days ago.
     * Without a recorded app open the user is not considered dormant.
     *
     * @return true if the user is dormant, false otherwise
     */
    private suspend fun isDormantUser(context: Context): Boolean {
        return try {
            // Get the start of the current day
            val today = Date()
            val startOfToday = getStartOfDay(today)

            val lastOpenDate = AppLocalStorage.getInstance(context).getAppLastOpenedDate()

            // Dormant only if the most recent app open is at least 30 days old
            if (lastOpenDate == null) {
                false
            } else {
                // Both dates are cut to local midnight, so time of day does not matter. An open at
                // 23:59 on day 1 and a check at 00:01 on day 31 give 30 days, which counts as
                // dormant.
                val startOfLastOpenDate = getStartOfDay(lastOpenDate)
                val daysDiff = getDaysDifference(startOfLastOpenDate, startOfToday)
                daysDiff >= 30
            }
        } catch (e: Exception) {
            PlayerLogger.logError(e, "Error checking if user is dormant")
            false
        }
    }

    private fun getDaysDifference(startDate: Date, endDate: Date): Int {
        val daysInMillis = 24 * 60 * 60 * 1000L
        // Rounds to the nearest whole day, so a daylight-saving hour between local midnights does
        // not change the count. For example, 2,592,000,000 ms / 86,400,000 gives 30.
        return Math.round((endDate.time - startDate.time).toDouble() / daysInMillis).toInt()
    }

    /**
     * Adds days to a Date and returns a new Date.
     */
    private fun addDays(date: Date, days: Int): Date {
        // Uses the device's default time zone, so day boundaries are local.
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar.add(Calendar.DAY_OF_YEAR, days)
        return calendar.time
    }

    /**
     * Gets the start of the day for a given date.
     */
    private fun getStartOfDay(date: Date): Date {
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.time
    }

    /**
     * Gets the challenge ID from the preferences data store delegate.
     *
     * @return The challenge ID, or null if not available
     */
    suspend fun getChallengeId(context: Context): String? {
        return try {
            AppLocalStorage.getInstance(context).getWidgetChallenge()?.id
        } catch (e: Exception) {
            PlayerLogger.logError(e, "Error in getChallengeId")
            null
        }
    }

    /**
     * Gets the challenge title from the preferences data store delegate.
     *
     * @return The challenge title, or null if not available
     */
    suspend fun getChallengeTitle(context: Context): String? {
        return try {
            AppLocalStorage.getInstance(context).getWidgetChallenge()?.title
        } catch (e: Exception) {
            PlayerLogger.logError(e, "Error in getChallengeTitle")
            null
        }
    }

    /**
     * Gets the challenge CTA (call to action) from string resources.
     */
    fun getChallengeCta(context: Context): String {
        return context.getLocalizedString(R.string.widget_challenge_cta)
    }
}
