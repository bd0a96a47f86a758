/*
 * Calls the user_session method channel as Dart would and follows each call through to its
 * effects: the stored value, the unique work it enqueues, and what the matching widget renders
 * from its model. Storage is written asynchronously, so each check on it polls with eventually
 * before reading. Most widget models are read from their data stores and passed to render, which
 * yields the texts the widget would show. The quote test instead places a widget through the
 * shadow AppWidgetManager and reads its views.
 */
package co.welvotro.timer2.channels

import android.appwidget.AppWidgetManager
import android.widget.TextView
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.fragment.app.FragmentActivity
import androidx.work.WorkManager
import co.welvotro.insight_timer_prod_flutter.R
import co.welvotro.timer2.utils.AppLocalStorage
import co.welvotro.timer2.widgets.WidgetTestSupport
import co.welvotro.timer2.widgets.WidgetTestSupport.Reply
import co.welvotro.timer2.widgets.WidgetTestSupport.eventually
import co.welvotro.timer2.widgets.WidgetTestSupport.read
import co.welvotro.timer2.widgets.WidgetTestSupport.render
import co.welvotro.timer2.widgets.consecutive_day_counter.ConsecutiveDayCounterModelDataStore
import co.welvotro.timer2.widgets.consecutive_day_counter.medium.ConsecutiveDayCounterMediumWidget
import co.welvotro.timer2.widgets.consecutive_day_counter.small.ConsecutiveDayCounterSmallWidget
import co.welvotro.timer2.widgets.intention.IntentionModelStore
import co.welvotro.timer2.widgets.intention.small.IntentionSmallWidget
import co.welvotro.timer2.widgets.quote.QuoteSmallWidgetProvider
import co.welvotro.timer2.widgets.uniqueWorkName
import co.welvotro.timer2.widgets.uniqueWorkNameChallenge
import co.welvotro.timer2.widgets.uniqueWorkNameIntention
import io.flutter.embedding.engine.dart.DartExecutor
import java.io.File
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.TemporalAdjusters
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UserSessionsChannelTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val dart = DartExecutor()
    private val context = activity.applicationContext

    @Before
    fun setUp() {
        // Resets widget state on the application context before the channel is set up, because the
        // stores outlive a single test.
        WidgetTestSupport.reset(context)
        UserSessionsChannel().setUpChannel(activity, dart)
    }

    /**
     * Blocks until the reply is done, then hands it back carrying either a value or an error.
     */
    private fun call(method: String, args: Any?): Reply {
        val reply = Reply()
        dart.invokeMethod("user_session", method, args, reply)
        eventually { reply.done }
        return reply
    }

    /**
     * True once any work has been enqueued under that unique name.
     */
    private fun enqueued(name: String) = WorkManager.getInstance(context).getWorkInfosForUniqueWork(name).get().isNotEmpty()

    @Test
    fun weekAndStatisticsAreStoredAndTheCounterShowsTheStreak() {
        // Monday of the current week, or today if today is Monday.
        val monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
        val week = (0..6).map { i ->
            val day = monday.plusDays(i.toLong())
            // Days up to today are marked done and later ones are not; on a Wednesday that gives
            // three true and four false. Each time is the day at midnight with microsecond digits.
            mapOf("status" to !day.isAfter(LocalDate.now()), "time" to "${day}T00:00:00.000000")
        }
        val data = mapOf(
            "consecutive_days" to week,
            "recently_played_session" to mapOf("local_calendar_day" to LocalDate.now().toString()),
            "consecutive_days_for_last_seven_days" to week.reversed(),
            "previous_day_consecutive_session_days" to 4,
        )
        assertEquals("Data saved successfully", call("widgetConsecutiveDaysForCurrentWeek", data).value)
        // Dart sends whole minutes as an int.
        val stats = call("widgetSessionsStatistics", mapOf("today" to 12, "allTime" to 40, "consecutive" to 5))
        // Passing stats.error as the message shows the channel's error if the call failed.
        assertEquals(stats.error, "Data saved successfully", stats.value)
        val storage = AppLocalStorage.getInstance(context)
        // The consecutive value 5 ends up under current_consecutive_day once the write lands.
        eventually { runBlocking { storage.safeRead(intPreferencesKey("current_consecutive_day"), 0) } == 5 }
        // The int 12 sent for today is stored as the double 12.0.
        assertEquals(12.0, runBlocking { storage.safeReadNullable(doublePreferencesKey("today_total_time")) })
        assertTrue(enqueued(uniqueWorkName))

        // Reads the counter model as it stands after the writes above, then renders the small
        // counter with it.
        val model = runBlocking { ConsecutiveDayCounterModelDataStore(context).data.first() }
        val texts = render(context, ConsecutiveDayCounterSmallWidget(), model)
        assertTrue(texts.toString(), texts.containsAll(listOf("5", "Done for today")))
    }

    @Test
    fun intentionIsStoredAndTheIntentionWidgetShowsIt() {
        val reply = call("widgetIntention", mapOf("intention" to "breathe before answering", "date" to LocalDate.now().toString()))
        assertEquals("Intention saved successfully", reply.value)
        // The raw stored value must contain the intention text. The store is written after the
        // reply arrives, so this polls.
        eventually { read(context, "today_intention")?.contains("breathe before answering") == true }
        assertTrue(enqueued(uniqueWorkNameIntention))

        // Reads the intention model once the write is seen, then renders it.
        val state = runBlocking { IntentionModelStore(context).data.first() }
        val texts = render(context, IntentionSmallWidget(), state)
        assertTrue(texts.toString(), texts.containsAll(listOf("Today I will", "breathe before answering")))
    }

    @Test
    fun challengeIsStoredAndTheCounterWidgetShowsIt() {
        val challenge = mapOf(
            "id" to "c-30", "title" to "30 Days of Calm",
            "start_date" to mapOf("epoch" to System.currentTimeMillis()),
        )
        assertEquals("Challenge data saved successfully", call("widgetChallenge", challenge).value)
        eventually { read(context, "widget_challenge")?.contains("30 Days of Calm") == true }
        assertTrue(enqueued(uniqueWorkNameChallenge))

        // The store is shared by the whole run and written asynchronously on IO: read the
        // model until it carries the challenge (a model that never does still fails here).
        var model = runBlocking { ConsecutiveDayCounterModelDataStore(context).data.first() }
        eventually { model = runBlocking { ConsecutiveDayCounterModelDataStore(context).data.first() }; model.shouldShowChallengeWidget }
        val texts = render(context, ConsecutiveDayCounterMediumWidget(), model)
        assertTrue(texts.toString(), texts.containsAll(listOf("30 Days of Calm", "Join the challenge")))
    }

    @Test
    fun reloadQuotesRedrawsPlacedQuoteWidgetsFromTheCache() {
        // Writes a one-quote English cache file under files/quotes_cache for the reload to read.
        File(context.filesDir, "quotes_cache").apply { mkdirs() }
            .resolve("quotes_en.json").writeText("""[{"quote":"Be here now","author":"Ram Dass"}]""")
        val manager = shadowOf(AppWidgetManager.getInstance(context))
        // Places a quote widget, so there is a view for the reload to redraw.
        val id = manager.createWidget(QuoteSmallWidgetProvider::class.java, R.layout.small_widget_quote)

        // The method takes no arguments and answers true.
        assertEquals(true, call("reloadQuotesWidget", null).value)
        // The redraw is asynchronous, so the text is polled until it shows the cached quote. The
        // author is then checked once.
        eventually { manager.getViewFor(id).findViewById<TextView>(R.id.widget_quote_text)?.text == "Be here now" }
        assertEquals("Ram Dass", manager.getViewFor(id).findViewById<TextView>(R.id.widget_quote_author)?.text)
    }

    @Test
    fun counterConfigIsStored() {
        // The config value is sent under its Dart key and stored under t354_ab_test_variant.
        val config = mapOf("t354WidgetABTestUsersWithNoSessionConfig" to "variant_b")
        assertEquals(true, call("consecutiveDayCounterWidgetConfig", config).value)
        eventually { read(context, "t354_ab_test_variant") == "variant_b" }
        assertTrue(enqueued(uniqueWorkName))
    }
}
