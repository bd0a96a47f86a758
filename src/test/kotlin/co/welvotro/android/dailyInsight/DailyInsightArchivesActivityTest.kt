/*
 * Adds a daily insight to the local ApiServer as user p9, then opens DailyInsightArchivesActivity.
 * The archive must list four items with the new one first. Tapping that item must start
 * DailyInsightDetailsActivity, which, built from that intent, shows the insight's text and the
 * publisher's name.
 */
package co.welvotro.android.dailyInsight

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.welvotro.android.InsightApplication
import co.welvotro.android.dailyInsight.view.DailyInsightArchivesActivity
import co.welvotro.android.dailyInsight.view.DailyInsightDetailsActivity
import co.welvotro.android.network.api.ApiServer
import co.welvotro.android.users.User
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.LoggedInUserRepository
import unnamed.R

@RunWith(RobolectricTestRunner::class)
@Config(application = InsightApplication::class)
class DailyInsightArchivesActivityTest {
    private lateinit var server: ApiServer

    @Before
    fun start() {
        server = ApiServer.start()
        // Every test starts with user p9 on the server and the same token saved locally.
        server.addUser("tok-p", "p9", "Mia Stone", "mia@mail.example")
        InsightApplication.appComponent.get(LoggedInUserRepository::class.java).saveLoggedInUser("tok-p", User("p9", null, "Mia Stone", null))
    }

    @After
    fun stop() = server.stop()

    private fun settle(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The archive lists the server's daily insights newest first; a tapped one opens its page, which shows its text. */
    @Test
    fun archiveListsInsightsAndOpensTheTappedOne() {
        // The insight is posted before the archive opens, so the archive's first load already
        // includes it.
        val posted = OkHttpClient().newCall(Request.Builder().url(System.getProperty("insight.api") + "api/v1/daily_insights")
            .header("Authorization", "Bearer tok-p")
            .post("{\"title\":\"Listen inward\",\"text\":\"Notice the sounds around you.\"}".toRequestBody("application/json".toMediaType())).build())
            .execute().use { it.code }
        assertEquals(200, posted)

        val archives = Robolectric.buildActivity(DailyInsightArchivesActivity::class.java).setup().get()
        val grid = archives.findViewById<RecyclerView>(R.id.dailyInsightArchivesRecyclerView)!!
        // The posted insight plus what the server already holds makes four.
        settle { grid.adapter!!.itemCount == 4 }
        // Without measure and layout the list creates no item views, and
        // findViewHolderForAdapterPosition would return null.
        grid.measure(0, 0); grid.layout(0, 0, 1080, 1920)
        assertEquals(4, grid.adapter!!.itemCount)
        val first = grid.findViewHolderForAdapterPosition(0)!!.itemView
        // Position 0 holds the insight posted last, so newer items come first.
        assertEquals("Listen inward", first.findViewById<TextView>(R.id.dailyInsightArchiveItemTitle)!!.text.toString())

        first.performClick()
        // Peeking leaves the intent in place for nextStartedActivity to take.
        settle { shadowOf(archives).peekNextStartedActivity() != null }
        val opened = shadowOf(archives).nextStartedActivity
        assertEquals(DailyInsightDetailsActivity::class.java.name, opened.component!!.className)

        val details = Robolectric.buildActivity(DailyInsightDetailsActivity::class.java, opened).setup().get()
        val text = details.findViewById<TextView>(R.id.dailyInsightDetailsText)!!
        settle { text.text.isNotEmpty() }
        assertEquals("Notice the sounds around you.", text.text.toString())
        // The publisher line continues after " ·", so only the part before it is compared with the
        // name.
        assertEquals("Mia Stone", details.findViewById<TextView>(R.id.dailyInsightDetailsPublisher)!!.text.toString().substringBefore(" ·"))
    }
}
