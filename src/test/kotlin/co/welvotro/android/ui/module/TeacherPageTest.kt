/*
 * Drives the teacher profile page under Robolectric against a local API server. signIn registers a
 * user with the server and stores them as the logged-in user. page opens TeacherProfileFragment
 * inside ActivityFragment for a teacher id. await idles the main looper until a view check passes.
 * The first test follows a teacher and checks the follow state per user and per teacher, the
 * second reaches the same page through the Flutter host's method channel, and the third measures
 * the tag layout on its own.
 */
package co.welvotro.android.ui.module

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import co.welvotro.android.InsightApplication
import co.welvotro.android.network.api.ApiServer
import co.welvotro.android.ui.module.view.InsightTagFlowLayout
import co.welvotro.android.users.User
import co.welvotro.flutterUtils.BeginnerKitsFlutterActivity
import co.welvotro.timer.data.InsightService
import co.welvotro.timer.ui.activity.ActivityFragment
import io.flutter.plugin.common.MethodChannel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.LoggedInUserRepository
import unnamed.R
import unnamed.TeacherProfileFragment

/** A teacher's page: each user's own follow, and the page in the Flutter host. */
@RunWith(RobolectricTestRunner::class)
@Config(application = InsightApplication::class)
class TeacherPageTest {
    /**
     * JUnit builds a new instance of the class for each test, so each test starts its own server,
     * and stop shuts it down after that test.
     */
    private val server = ApiServer.start()

    @After
    fun stop() = server.stop()

    private fun signIn(token: String, id: String) {
        // The same id fills both arguments after the token and also prefixes the mail address.
        server.addUser(token, id, id, "$id@mail.example")
        // Saving a second user replaces the first, as the first test does when it switches to u-b;
        // pages opened after this call are expected to load as the saved user.
        InsightApplication.appComponent.get(LoggedInUserRepository::class.java).saveLoggedInUser(token, User(id, null, id, null))
    }

    /**
     * Polls up to 250 times, 20 ms apart, so about five seconds plus idle time. Each round first
     * runs the tasks queued on Robolectric's paused main looper, so that replies posted from
     * background threads reach the views before check reads them.
     */
    private fun await(what: String, check: () -> Boolean) {
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /**
     * setup() runs create, start and resume, so the fragment named in the extras is attached
     * before the activity is returned; the second extra gives the fragment its teacher id.
     */
    private fun page(teacherId: String): ActivityFragment = Robolectric.buildActivity(ActivityFragment::class.java,
            Intent(RuntimeEnvironment.getApplication(), ActivityFragment::class.java)
                    .putExtra("INTENT_KEY_FRAGMENT_NAME", TeacherProfileFragment::class.java.name).putExtra("teacher_id", teacherId))
            .setup().get()

    /**
     * A view that is not found counts as not shown, because the null-safe call compares null with
     * VISIBLE.
     */
    private fun ActivityFragment.shows(id: Int) = findViewById<View>(id)?.visibility == View.VISIBLE

    @Test
    fun eachHeaderShowsTheUsersOwnFollowOfItsTeacher() {
        signIn("tok-a", "u-a")
        val first = page("p1")
        // The Follow button appears only once the header has loaded, so the test waits on it
        // before clicking.
        await("the header") { first.shows(R.id.publisherFollowStateButton) }
        first.findViewById<View>(R.id.publisherFollowStateButton)!!.performClick()
        await("followed") { first.shows(R.id.groupOfInsightFollowedTeacherButton) }
        first.findViewById<View>(R.id.notificationButtonView)!!.performClick()
        val service = InsightApplication.appComponent.get(InsightService::class.java)
        // The notification choice is checked on the server's answer, read through the app's
        // service by blocking on its first emission, and not on any view.
        await("notified") { service.getFollowTeacherNewContent("p1").blockingFirst().response()!!.body()?.followed_allowing_notifications == true }

        // The server's answer for this user: p1 followed, p2 not.
        val again = page("p1")
        // This fresh page for p1 holds no state from the first one, so its followed group can only
        // come from the server's answer for this user.
        await("followed again") { again.shows(R.id.groupOfInsightFollowedTeacherButton) }
        val other = page("p2")
        await("p2 not followed") { other.shows(R.id.publisherFollowStateButton) }

        // A user who follows nobody sees Follow on p1.
        signIn("tok-b", "u-b")
        val second = page("p1")
        await("Follow for the second user") { second.shows(R.id.publisherFollowStateButton) }
        // The Follow button being visible does not by itself rule out the followed group, so that
        // group is also checked hidden.
        assertTrue(!second.shows(R.id.groupOfInsightFollowedTeacherButton))
    }

    @Test
    fun theTeacherPageOpensInTheBeginnerKitsFlutterPage() {
        signIn("tok-a", "u-a")
        val activity = Robolectric.buildActivity(BeginnerKitsFlutterActivity::class.java).setup().get()
        // The call is sent to the native side in the way Dart would send it. An error or
        // notImplemented reply fails the test at once; a success result is ignored.
        activity.flutterEngine!!.dartExecutor.invokeMethod("Flutter-beginnerKits_Android_channel", "TeacherProfile",
                mapOf("teacherId" to "p2"), object : MethodChannel.Result {
            override fun success(result: Any?) {}
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) = throw AssertionError(errorMessage)
            override fun notImplemented() = throw AssertionError("not implemented")
        })
        await("the teacher's header") { activity.findViewById<View>(R.id.publisherFollowStateButton)?.visibility == View.VISIBLE }
        assertEquals("Ravi Moss", activity.findViewById<TextView>(R.id.teacher_profile_name)!!.text.toString())
        activity.findViewById<View>(R.id.publisherFollowStateButton)!!.performClick()
        await("followed") { activity.findViewById<View>(R.id.groupOfInsightFollowedTeacherButton)!!.visibility == View.VISIBLE }
        // Only the success of the follow-state request for p2 is checked here, not the contents of
        // its body.
        assertTrue(InsightApplication.appComponent.get(InsightService::class.java).getFollowTeacherNewContent("p2").blockingFirst().response()!!.isSuccessful)
    }

    /** Tags in a wrap-content tag row take the width the parent offers: three of 150 px fit one row of 1000. */
    @Test
    fun tagsInAWrapContentRowUseTheOfferedWidth() {
        val tags = InsightTagFlowLayout(RuntimeEnvironment.getApplication())
        repeat(3) { tags.addView(TextView(RuntimeEnvironment.getApplication()), ViewGroup.LayoutParams(150, 50)) }
        tags.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        // With AT_MOST 1000 the three 150 px tags need only 450 px and fit one row, yet the width
        // taken is the full 1000 offered; the height is one 50 px row.
        assertEquals(1000, tags.measuredWidth)
        assertEquals(50, tags.measuredHeight)
    }
}
