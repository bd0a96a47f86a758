/*
 * Checks the course listing fragment against an ApiServer started per test, with the default
 * locale set to English. The fragment is hosted in ActivityFragment, which receives the fragment's
 * class name in an intent extra. open waits until the list layout has two course rows.
 * cardsOpenTheirCourses clicks the home card and expects the days screen for c1, then clicks the
 * second row and expects the details screen for c2. The last test switches to French, pauses and
 * resumes the activity, and expects an empty list.
 */
package co.welvotro.android.courses.listing

import android.app.ActivityManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import co.welvotro.android.InsightApplication
import co.welvotro.android.courses.view.details.CourseDetailsActivity
import co.welvotro.android.courses.view.listing.CoursesFragment
import co.welvotro.android.network.api.ApiServer
import co.welvotro.timer.ui.activity.ActivityFragment
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import unnamed.R

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = InsightApplication::class)
class CoursesFragmentTest {

    private lateinit var server: ApiServer
    /**
     * Captured when the test instance is built, before setUp changes it, so tearDown can restore
     * it.
     */
    private val locale = Locale.getDefault()

    @Before
    fun setUp() {
        // Pins the default locale so the list first loaded is the English one.
        Locale.setDefault(Locale.ENGLISH)
        server = ApiServer.start()
    }

    @After
    fun tearDown() {
        Locale.setDefault(locale)
        server.stop()
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    private fun open(): ActivityController<ActivityFragment> {
        val intent = Intent(RuntimeEnvironment.getApplication(), ActivityFragment::class.java)
                .putExtra("INTENT_KEY_FRAGMENT_NAME", CoursesFragment::class.java.name)
        val controller = Robolectric.buildActivity(ActivityFragment::class.java, intent).setup()
        // Two children of the list layout means both courses have been added.
        waitFor("the courses") { list(controller).childCount == 2 }
        return controller
    }

    private fun list(controller: ActivityController<ActivityFragment>) =
            controller.get().findViewById<LinearLayout>(R.id.coursesFragmentList)!!

    @Test
    fun theCardsOpenTheFreeCourseAndEachCourse() = cardsOpenTheirCourses()

    /** On a low-end device (no card picture there) the home card still shows and opens the free course. */
    @Test
    fun aLowEndDeviceStillShowsTheHomeCard() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager::class.java)).setIsLowRamDevice(true)
        cardsOpenTheirCourses()
    }

    private fun cardsOpenTheirCourses() {
        val controller = open()
        val activity = controller.get()
        val homeCard = activity.findViewById<View>(R.id.coursesFragmentHomeCardView)!!
        // The home card is waited on through its outline text, as it may fill in after the list
        // does.
        waitFor("the free course on the home card") { activity.findViewById<android.widget.TextView>(R.id.viewCourseCardCourseOutline)!!.text.isNotEmpty() }
        homeCard.performClick()
        // Peeks until an intent is there, then takes it with nextStartedActivity.
        waitFor("the course launch") { shadowOf(activity).peekNextStartedActivity() != null }
        val launched = shadowOf(activity).nextStartedActivity
        assertEquals("co.welvotro.android.courses.view.days.CourseDaysActivity", launched.component!!.className)
        assertEquals("c1", launched.getStringExtra("BK_COURSE_ID"))

        list(controller).getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The details intent is read from the application's shadow, unlike the launch above, which
        // came from the activity's.
        val details = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(CourseDetailsActivity::class.java.name, details.component!!.className)
        assertEquals("c2", details.getStringExtra("BK_COURSE_ID"))
    }

    @Test
    fun theListIsLoadedAgainInAnotherContentLanguage() {
        val controller = open()
        Locale.setDefault(Locale.FRENCH)
        // Pause then resume is what triggers the reload. The list is expected to drop to zero
        // rows, with no French courses.
        controller.pause().resume()
        waitFor("the French courses (none)") { list(controller).childCount == 0 }
    }
}
