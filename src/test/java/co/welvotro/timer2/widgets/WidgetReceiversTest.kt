/*
 * Drives the widget receivers and providers directly and reads their effects from shadowed
 * services: alarms from the alarm manager, analytics events from the log, work from WorkManager
 * and texts from the app widget manager. Each test starts from the store and WorkManager the
 * shared support resets. It waits with eventually for writes made off the main thread. Two tests
 * run the launcher's locale refresh job directly.
 */
package co.welvotro.timer2.widgets

import android.app.AlarmManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.work.WorkInfo
import androidx.work.WorkManager
import co.welvotro.timer2.LauncherActivity
import co.welvotro.timer2.utils.AppLocalStorage
import co.welvotro.timer2.widgets.WidgetTestSupport.eventually
import co.welvotro.timer2.widgets.WidgetTestSupport.read
import co.welvotro.timer2.widgets.consecutive_day_counter.small.ConsecutiveDayCounterSmallWidgetReceiver
import co.welvotro.timer2.widgets.intention.medium.IntentionMediumWidgetReceiver
import co.welvotro.timer2.widgets.intention.small.IntentionSmallWidgetReceiver
import co.welvotro.timer2.widgets.quote.QuoteMediumWidgetProvider
import co.welvotro.timer2.widgets.quote.QuoteSmallWidgetProvider
import android.appwidget.AppWidgetManager
import android.widget.TextView
import co.welvotro.insight_timer_prod_flutter.R
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class WidgetReceiversTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read returns the alarms scheduled at that moment instead of a list
     * captured once.
     */
    private val alarms get() = shadowOf(context.getSystemService(AlarmManager::class.java)).scheduledAlarms

    @Before
    fun setUp() = WidgetTestSupport.reset(context)

    /**
     * Analytics events appear as log messages under this tag, so each event is matched by
     * substrings of its message.
     */
    private fun loggedEvents() = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }

    @Test
    fun intentionReceiverLogsItsSizeAndSchedulesItsAlarmsUntilDeleted() {
        val receiver = IntentionMediumWidgetReceiver()
        receiver.onEnabled(context)
        // The list itself is the failure message, so a missing event shows what was logged
        // instead.
        assertTrue(loggedEvents().toString(), loggedEvents().any { "intentions_widget_added" in it && "widget_type=medium" in it })
        assertTrue(alarms.isNotEmpty())

        receiver.onDeleted(context, intArrayOf(1))
        assertTrue(loggedEvents().any { "intentions_widget_removed" in it && "widget_type=medium" in it })
        assertTrue(alarms.isEmpty())
    }

    @Test
    fun intentionAlarmsStayWhileAnotherWidgetOfItsSizeRemains() {
        val manager = shadowOf(AppWidgetManager.getInstance(context))
        val provider = ComponentName(context, IntentionMediumWidgetReceiver::class.java)
        // Two widget ids are bound to the medium provider, so deleting one still leaves a widget
        // of that size in place.
        manager.bindAppWidgetId(1, provider)
        manager.bindAppWidgetId(2, provider)
        val receiver = IntentionMediumWidgetReceiver()
        receiver.onEnabled(context)

        receiver.onDeleted(context, intArrayOf(1))
        assertTrue(alarms.isNotEmpty())
    }

    @Test
    fun quoteProviderLogsItsSizeAndSchedulesItsDailyUpdate() {
        QuoteMediumWidgetProvider().onEnabled(context)
        assertTrue(loggedEvents().any { "quote_widget_added" in it && "widget_type=medium" in it })
        // single() fails unless exactly one alarm is scheduled, and that alarm must repeat once a
        // day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.single().interval)
    }

    @Test
    fun resumeAfterALocaleChangeRedrawsTheWidgetsInTheNewLanguage() {
        // A cached French quote list in the files directory gives the refresh something to show
        // once the locale is French.
        File(context.filesDir, "quotes_cache").apply { mkdirs() }
            .resolve("quotes_fr.json").writeText("""[{"quote":"Respire","author":"Anonyme"}]""")
        // Any pending font-scale change is consumed first, leaving the locale as the one change
        // between the two refresh runs.
        context.consumeWidgetFontScaleChange()
        val manager = shadowOf(AppWidgetManager.getInstance(context))
        val id = manager.createWidget(QuoteSmallWidgetProvider::class.java, R.layout.small_widget_quote)
        val activity = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        // A first run in the default locale; only after the second run, under French qualifiers,
        // is the French quote expected in the widget's text view.
        runBlocking { unnamed.LocaleWidgetRefreshJob(activity).run() }

        RuntimeEnvironment.setQualifiers("fr")
        runBlocking { unnamed.LocaleWidgetRefreshJob(activity).run() }
        eventually { manager.getViewFor(id).findViewById<TextView>(R.id.widget_quote_text)?.text == "Respire" }
    }

    @Test
    fun scheduledUpdateAndClockChangesRefreshTheCounter() {
        val receiver = ConsecutiveDayCounterSmallWidgetReceiver()
        receiver.onReceive(context, Intent(Intent.ACTION_TIMEZONE_CHANGED))
        // A time zone change alone must leave exactly one entry under the counter's unique work
        // name.
        val work = WorkManager.getInstance(context).getWorkInfosForUniqueWork(uniqueWorkName).get()
        assertEquals(1, work.size)
    }

    @Test
    fun scheduledUpdateRunsTheIntentionWorker() {
        val work = { WorkManager.getInstance(context).getWorkInfosForUniqueWork(uniqueWorkNameIntention).get() }
        // Ids of work already present are kept, so only a run started by this broadcast can
        // satisfy the wait.
        val earlier = work().map { it.id }
        IntentionSmallWidgetReceiver().onReceive(context, Intent("co.welvotro.intention.SCHEDULED_UPDATE"))
        eventually { work().any { it.id !in earlier && it.state == WorkInfo.State.SUCCEEDED } }
    }

    @Test
    fun resumeRecordsTheOpenAndRetiresAShownChallenge() {
        AppLocalStorage.setWidgetChallenge(context, """{"id":"c","title":"Calm"}""")
        AppLocalStorage.setIsPotentiallyShowingChallengeTakeover(context, true)
        // The stored values are written asynchronously, so both are awaited before the activity
        // and the refresh job start.
        eventually { read(context, "is_potentially_showing_challenge_takeover") == "true" && read(context, "widget_challenge") != null }
        val activity = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()

        runBlocking { unnamed.LocaleWidgetRefreshJob(activity).run() }

        eventually { read(context, "widget_challenge") == "" && read(context, "is_potentially_showing_challenge_takeover") == "false" }
        // The open time is stored as epoch milliseconds and must not lie in the future.
        assertTrue(read(context, "app_last_opened_date")!!.toLong() <= System.currentTimeMillis())
        assertEquals(1, WorkManager.getInstance(context).getWorkInfosForUniqueWork(uniqueWorkNameChallenge).get().size)
    }

    @Test
    fun fontScaleChangeIsReportedOnce() {
        // The first call clears any change left from earlier; after that a change is reported by
        // exactly one call.
        context.consumeWidgetFontScaleChange()
        assertFalse(context.consumeWidgetFontScaleChange())
        context.resources.configuration.fontScale = 1.3f
        assertTrue(context.consumeWidgetFontScaleChange())
        assertFalse(context.consumeWidgetFontScaleChange())
    }
}
