/*
 * Runs ComplianceActivity against an ApiServer started fresh for each test. With a saved user
 * whose token the server knows, the pager has four pages. Accepting is stored on the server, and
 * agreeing and confirming move the pager on. The email page shows the user's address, and
 * verifying finishes the activity. Without a saved user there are two pages, and confirming opens
 * AuthenticationActivity on its login page and finishes.
 */
package co.welvotro.android.compliance.view

import android.os.Looper
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import co.welvotro.android.InsightApplication
import co.welvotro.android.auth.ui.AuthenticationActivity
import co.welvotro.android.network.api.ApiServer
import co.welvotro.android.users.User
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
class ComplianceActivityTest {
    private lateinit var server: ApiServer

    @Before
    fun start() {
        server = ApiServer.start()
    }

    @After
    fun stop() = server.stop()

    /**
     * Polls for up to 30 seconds, idling the main looper and sleeping 20 ms between checks, so
     * that responses from other threads can post their results. The last idle runs anything posted
     * after the condition became true. It never fails by itself; the asserts after it do.
     */
    private fun settle(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A signed-in user accepts (stored on the server), agrees, confirms, sees their email and verifies: the screen closes. */
    @Test
    fun signedInUserGoesThroughTheFourPages() {
        // The same token is on the server and saved locally, so the activity's requests act as
        // user u7.
        server.addUser("tok-c", "u7", "Cleo", "cleo@mail.example")
        InsightApplication.appComponent.get(LoggedInUserRepository::class.java).saveLoggedInUser("tok-c", User("u7", null, "Cleo", null))
        val activity = Robolectric.buildActivity(ComplianceActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)!!
        assertEquals(4, pager.adapter!!.count)

        activity.findViewById<TextView>(R.id.acceptComplianceButton)!!.performClick()
        settle { pager.currentItem == 1 }
        assertEquals(1, pager.currentItem)
        // The stored choice is read back from the server at the insight.api base URL, using the
        // user's own bearer token.
        val stored = OkHttpClient().newCall(Request.Builder().url(System.getProperty("insight.api") + "api/v1/users/me/allow_email")
            .header("Authorization", "Bearer tok-c").build()).execute().use { it.body!!.string() }
        // The body is the failure message, so a mismatch shows what the server returned.
        assertTrue(stored, stored.contains("true"))

        activity.findViewById<TextView>(R.id.agreeToPolicyButton)!!.performClick()
        settle { pager.currentItem == 2 }
        activity.findViewById<TextView>(R.id.confirmReLoginButton)!!.performClick()
        // The text is read from the compliancePageText beside verifyEmailButton, on the same page.
        // The wait needs both the page turn and the text, since the address can arrive after the
        // page changes.
        settle { pager.currentItem == 3 && activity.getString(R.string.compliance_email_with_address, "cleo@mail.example") == activity.findViewById<TextView>(R.id.verifyEmailButton)!!.let { (it.parent as android.view.View).findViewById<TextView>(R.id.compliancePageText)!!.text.toString() } }
        val emailText = (activity.findViewById<TextView>(R.id.verifyEmailButton)!!.parent as android.view.View).findViewById<TextView>(R.id.compliancePageText)!!
        assertEquals(activity.getString(R.string.compliance_email_with_address, "cleo@mail.example"), emailText.text.toString())

        activity.findViewById<TextView>(R.id.verifyEmailButton)!!.performClick()
        // Verifying the email is the step that closes the screen.
        settle { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }

    /** Without a session the policy and confirmation show; confirming opens sign-in on its login page. */
    @Test
    fun userWithoutSessionSignsInAgain() {
        val activity = Robolectric.buildActivity(ComplianceActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // No saved user means only two pages.
        assertEquals(2, activity.findViewById<ViewPager>(R.id.viewPager)!!.adapter!!.count)
        activity.findViewById<TextView>(R.id.confirmReLoginButton)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val login = shadowOf(activity).nextStartedActivity
        assertEquals(AuthenticationActivity::class.java.name, login.component!!.className)
        assertTrue(login.getBooleanExtra("showLogin", false))
        assertTrue(activity.isFinishing)
    }
}
