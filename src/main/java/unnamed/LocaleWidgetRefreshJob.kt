package unnamed

import androidx.datastore.preferences.core.stringPreferencesKey
import co.welvotro.timer2.LauncherActivity
import co.welvotro.timer2.utils.AppLocalStorage
import co.welvotro.timer2.utils.StringAction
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
        val preferences = AppLocalStorage.getInstance(activity)
        try {
            preferences.safeEdit { it[stringPreferencesKey("app_last_opened_date")] = Date().time.toString() }

            val newLocale = activity.resources.configuration.locales.toLanguageTags()
            val previousLocale = activity.localeTag
            activity.localeTag = newLocale
            // On the first run no locale is stored yet, so only a later run with different tags
            // counts as a change; the new tags are stored either way.
            val localeChanged = previousLocale != null && previousLocale != newLocale

            val fontScaleChanged = activity.applicationContext.consumeWidgetFontScaleChange()

            val showingChallengeTakeover = preferences.getIsPotentiallyShowingChallengeTakeover()
            if (showingChallengeTakeover) {
                preferences.launchWithScope(StringAction(null, 4))
                AppLocalStorage.setIsPotentiallyShowingChallengeTakeover(activity, false)
                activity.applicationContext.updateChallengeWidget()
            }

            // After a challenge update all widgets are redrawn too, so one pass covers all three
            // triggers.
            if (showingChallengeTakeover || localeChanged || fontScaleChanged) {
                activity.applicationContext.refreshAllWidgets()
            }
        } catch (e: Exception) {
        }
    }

}
