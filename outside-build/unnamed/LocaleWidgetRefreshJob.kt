package unnamed

import co.welvotro.timer2.LauncherActivity
import co.welvotro.timer2.widgets.consumeWidgetFontScaleChange
import co.welvotro.timer2.widgets.refreshAllWidgets
import co.welvotro.timer2.widgets.updateChallengeWidget
import java.util.Date

/**
 * Stores the current date in the preferences, then redraws the home screen
 * widgets when the locale or the widget font scale changed since the last run,
 * or when the challenge widget has to be updated. Any failure is ignored.
 */
class LocaleWidgetRefreshJob(
    private val activity: LauncherActivity,
) {
    /**
     * The current date is stored on every run, before anything below can throw and end the run
     * early.
     */
    suspend fun run() {
        val preferences = AppPreferenceReader.instance
        try {
            preferences.dataStoreFor(activity).update((DispatchLambda(Date(), 11)))

            val newLocale = activity.resources.configuration.locales.toLanguageTags()
            val previousLocale = activity.lastDeepLink
            activity.lastDeepLink = newLocale
            // On the first run no locale is stored yet, so only a later run with different tags
            // counts as a change; the new tags are stored either way.
            val localeChanged = previousLocale != null && previousLocale != newLocale

            val fontScaleChanged = consumeWidgetFontScaleChange(activity.applicationContext)

            val finishedChallengeIds = preferences.dataStoreFor(activity).needsChallengeRefresh()
            if (finishedChallengeIds) {
                preferences.dataStoreFor(activity).update(ActionDispatcher(null, 4))
                preferences.dataStoreFor(activity).update(FlagDispatcher(0, false))
                updateChallengeWidget(activity.applicationContext)
            }

            // After a challenge update all widgets are redrawn too, so one pass covers all three
            // triggers.
            if (finishedChallengeIds || localeChanged || fontScaleChanged) {
                refreshAllWidgets(activity.applicationContext)
            }
        } catch (e: Exception) {
        }
    }

}
