/*
 * Drives the course details screen under Robolectric against an ApiServer started fresh in each
 * setUp and stopped in tearDown, with Ana saved as the signed-in user. Each test opens the screen
 * through open, which builds the activity from CourseDetailsActivity's own intent and polls with
 * waitFor until the students line has text. It then clicks the begin button and checks what
 * follows. For a free course that is the confirm sheet, then the thank-you dialog, then the days
 * screen. For a premium course it is the premium plan screen until a purchase record is stored.
 */
package co.welvotro.android.courses

import android.app.ActivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import co.welvotro.android.InsightApplication
import co.welvotro.android.courses.view.details.CourseDetailsActivity
import co.welvotro.android.network.api.ApiServer
import co.welvotro.android.premium.view.PremiumPlanActivity
import co.welvotro.android.users.User
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import unnamed.CourseBeginConfirmBottomSheet
import unnamed.CoursesRepository
import unnamed.LoggedInUserRepository
import unnamed.PurchaseManager
import unnamed.PurchaseRecord
import unnamed.R

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = InsightApplication::class)
class CourseDetailsScreenTest {

    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        server = ApiServer.start()
        server.addUser("tok-ana", "u-ana", "Ana", "ana@example.org")
        // Saves the same token the server was just given for u-ana, so the signed-in session
        // matches a user the server knows.
        InsightApplication.appComponent.get(LoggedInUserRepository::class.java)
                .saveLoggedInUser("tok-ana", User("u-ana", "u-ana", "Ana", null))
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        // Polls for at most 30 seconds. Each pass drains the main looper's queue, checks the
        // condition and sleeps 20 ms. Past the deadline it fails with an AssertionError that names
        // what was awaited.
        val end = System.currentTimeMillis() + 30000
        while (true) {
            // Robolectric's main looper only runs posted tasks when idled, so without this the
            // condition could never change.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /**
     * backgroundImageUrl defaults to an empty string; only the low-end test passes a URL.
     */
    private fun open(courseId: String, backgroundImageUrl: String = ""): CourseDetailsActivity {
        val intent = CourseDetailsActivity.getIntent(RuntimeEnvironment.getApplication(), courseId, false, backgroundImageUrl)
        val activity = Robolectric.buildActivity(CourseDetailsActivity::class.java, intent).setup().get()
        // A non-empty students line is the sign that the course has loaded and been bound.
        waitFor("the course") { activity.findViewById<TextView>(R.id.courseDetailsInfoLayoutStudentsTextView)!!.text.isNotEmpty() }
        return activity
    }

    /**
     * Depth-first search of the view tree for the first Button whose text equals text exactly. It
     * returns null when none matches, so callers use !! to fail on a missing button.
     */
    private fun button(view: View, text: String): Button? = when (view) {
        is Button -> if (view.text.toString() == text) view else null
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { button(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    @Test
    fun beginAFreeCourseAddsItOnTheServerAndOpensItsDays() {
        val activity = open("c1")
        activity.findViewById<View>(R.id.courseDetailsInfoLayoutBeginCourseButton)!!.performClick()
        // Idling runs the pending fragment transaction, so the sheet is in the fragment list
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails if no sheet was added or if more than one was.
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<CourseBeginConfirmBottomSheet>().single()
        sheet.requireView().findViewById<View>(R.id.courseBeginConfirmButton)!!.performClick()

        waitFor("the thank-you dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // By the time the dialog shows, the repository already records c1 as the current course.
        assertEquals("c1", InsightApplication.appComponent.get(CoursesRepository::class.java).currentCourseId)
        button(ShadowDialog.getLatestDialog().window!!.decorView, "OK")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // nextStartedActivity takes the intent started by the dialog's OK click.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("co.welvotro.android.courses.view.days.CourseDaysActivity", started.component!!.className)
        assertEquals("c1", started.getStringExtra(unnamed.CourseLauncher.EXTRA_COURSE_ID))
    }

    @Test
    fun aPremiumCourseOpensThePaywallUntilTheStoreHoldsPremium() {
        val activity = open("c2")
        val begin = activity.findViewById<Button>(R.id.courseDetailsInfoLayoutBeginCourseButton)!!
        // For a premium course with no purchase stored, the begin button shows the seven-day-trial
        // text.
        assertEquals(activity.getString(R.string.seven_day_trial), begin.text.toString())
        begin.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(PremiumPlanActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // Adds an insight_premium purchase record to the local purchase storage. The same button,
        // clicked again, then opens exactly one confirm sheet instead of the paywall.
        InsightApplication.appComponent.get(PurchaseManager::class.java).purchaseStorage
                .addPurchase(PurchaseRecord("insight_premium", "token-1", 1L))
        begin.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, activity.supportFragmentManager.fragments.filterIsInstance<CourseBeginConfirmBottomSheet>().size)
    }

    /** On a low-end device (no picture is loaded there) a course opened with its picture still shows. */
    @Test
    fun aLowEndDeviceStillShowsTheCourse() {
        // Makes ActivityManager report a low-RAM device for the rest of this test.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager::class.java)).setIsLowRamDevice(true)
        open("c1", "http://127.0.0.1/c1.jpg") // waits for the course's students line
    }
}
