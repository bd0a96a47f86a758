/*
 * Decides whether the New Year's resolution widget content should appear, using values kept in
 * AppLocalStorage. shouldShowNewYearsResolutionWidget reads the stored model, parses its start and
 * end strings and checks that now falls between them. It then asks the private helper whether the
 * app was last opened at or after the start. A true result also records in storage that the widget
 * was shown.
 */
package co.welvotro.timer2.widgets.new_years_resolution

import android.content.Context
import co.welvotro.timer2.channels.models.NewYearsResolutionWidgetModel
import co.welvotro.timer2.utils.AppLocalStorage
import co.welvotro.timer2.widgets.convertStringToDate
import java.util.Calendar
import java.util.Date
import timber.log.Timber

object NewYearsResolutionWidgetHelper {

    /**
     * Returns true only when a last-opened date is stored and is not earlier than the start. A
     * missing date or any exception gives false, which the caller treats as not opened.
     */
    private suspend fun hasUserOpenedAppSinceResolutionWidgetTakeoverShown(context: Context, resolutionStartCalendar: Calendar): Boolean {
        try {
            val localStorage = AppLocalStorage.getInstance(context)
            val lastAppOpenDate = localStorage.getAppLastOpenedDate() ?: return false
            val appOpenCal = Calendar.getInstance().apply {
                time = lastAppOpenDate
            }

            if (appOpenCal.time.before(resolutionStartCalendar.time)) {
                return false
            }

            return true
        } catch (e: Exception) {
            Timber.e(e, "Error in hasUserOpenedAppSinceResolutionWidgetTakeoverShown")
        }
        return false
    }

    public suspend fun shouldShowNewYearsResolutionWidget(context: Context): Boolean {
        try {
            val localStorage = AppLocalStorage.getInstance(context)
            // Each missing or unparseable value returns false early, so the widget stays hidden
            // unless both dates are usable.
            val newYearsResolutionWidget = localStorage.getNewYearsResolutionWidget() ?: return false
            val startDateString = newYearsResolutionWidget.startDateString ?: return false
            val startDate = convertStringToDate(startDateString) ?: return false

            val endDateString = newYearsResolutionWidget.endDateString ?: return false
            val endDate = convertStringToDate(endDateString) ?: return false

            val now = Date()
            val nowCal = Calendar.getInstance().apply {
                time = now
            }
            val startCal = Calendar.getInstance().apply {
                time = startDate
            }
            // before and after are strict, so the window includes both ends: a current time
            // exactly equal to the start or end instant still passes.
            if (nowCal.time.before(startCal.time)) {
                return false
            }

            val endCal = Calendar.getInstance().apply {
                time = endDate
            }
            if (nowCal.time.after(endCal.time)) {
                return false
            }

            // Only show when the app hasn't been opened since the resolution period started
            if (hasUserOpenedAppSinceResolutionWidgetTakeoverShown(context, startCal)) {
                return false
            }

            // The flag is written only on the path that returns true, so each positive check
            // writes it again.
            AppLocalStorage.setNewYearsWidgetShown(context, true)

            return true
        } catch (e: Exception) {
            Timber.e(e, "Error in shouldShowNewYearsResolutionWidget")
        }
        return false
    }
}
