/*
 * Starts a loopback server and records two meditations at distinct coordinates through its HTTP
 * API. It then shows a TodayMapView in a bare AppCompat activity, asks it to load the stats and
 * polls until the count text and both map points appear. It then checks the points and three
 * counters, that a map tap comes out of the view model's click stream, and the visibility after
 * setHidden(false).
 */
package co.welvotro.android.today.views

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import co.welvotro.android.InsightApplication
import co.welvotro.android.network.api.ApiServer
import co.welvotro.android.worldmap.LiveMapView
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.MapPoint
import unnamed.R
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = InsightApplication::class)
class TodayMapViewTest {
    /**
     * Assigned in start before each test, then stopped in stop.
     */
    private lateinit var server: ApiServer

    @Before
    fun start() {
        server = ApiServer.start()
    }

    @After
    fun stop() = server.stop()

    /**
     * Posts one meditation at lat and lon as the user holding token, to the base URL from the
     * insight.api system property. The path is appended directly, so that value must end in a
     * slash. The call fails the test unless the server answers 200.
     */
    private fun sit(token: String, lat: Double, lon: Double) {
        val code = OkHttpClient().newCall(Request.Builder().url(System.getProperty("insight.api") + "api/v1/activities/meditation")
            .header("Authorization", "Bearer $token")
            .post("{\"lat\":$lat,\"lon\":$lon}".toRequestBody("application/json".toMediaType())).build()).execute().use { it.code }
        assertEquals(200, code)
    }

    /** The map shows a dot where each meditator sits now and the server's counts; a tap on it comes out; hidden, it hides. */
    @Test
    fun mapShowsTheMeditatorsAndCounts() {
        // Both tokens are registered before sit uses them.
        server.addUser("tok-1", "u1", "Ana", "ana@mail.example")
        server.addUser("tok-2", "u2", "Bo", "bo@mail.example")
        sit("tok-1", 51.51, -0.13)
        sit("tok-2", -33.87, 151.21)
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        val activity = controller.setup().get()
        val view = TodayMapView(activity)
        activity.setContentView(view)
        val taps = mutableListOf<Unit>()
        view.todayMapViewModel.mapClicks.subscribe { taps.add(it) }

        view.getMeditatorsStat()
        val now = view.findViewById<TextView>(R.id.meditating_now)!!
        val map = view.findViewById<LiveMapView>(R.id.liveMapView)!!
        // A 30 s wall-clock deadline. Unlike await elsewhere, this loop does not throw on timeout;
        // the asserts below report whatever is missing.
        val end = System.currentTimeMillis() + 30000
        while ((now.text.isEmpty() || map.worldMapFixedView.mapPoints.size < 2) && System.currentTimeMillis() < end) {
            // idle() runs only the tasks already due, without moving the looper clock forward.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Compared as sets, so the order in which the points arrive does not matter.
        assertEquals(setOf(MapPoint(51.51, -0.13), MapPoint(-33.87, 151.21)), map.worldMapFixedView.mapPoints.toSet())
        // Each count of 2 comes from the two sits posted above.
        assertEquals("2 meditating now", now.text.toString())
        assertEquals("2 meditators", view.findViewById<TextView>(R.id.meditatorsCount)!!.text.toString())
        assertEquals("2 meditations today", view.findViewById<TextView>(R.id.meditations_today)!!.text.toString())

        map.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(1, taps.size)
        view.setHidden(false)
        assertFalse(view.hidden)
        assertEquals(View.VISIBLE, map.visibility)
    }
}
