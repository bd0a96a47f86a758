/*
 * Drives the share-to-friends and share-to-groups screens against the server, with Ana signed in
 * and eleven friend accounts to pick from. Each test then reads back what the server received for
 * each recipient. open passes one course share target to either screen, and rows lays out the
 * result list and reads every row's text. tapRow clicks the row with an exact text, and waitFor
 * idles the main looper until a condition holds or 30 s pass. The tests cover a sent share, the
 * ten-friend limit, the one-group limit and a send that fails because the server is stopped.
 */
package co.welvotro.android.ui.module.share

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import co.welvotro.android.InsightApplication
import co.welvotro.android.network.api.ApiServer
import co.welvotro.android.share.ShareTarget
import co.welvotro.android.ui.module.share.view.ActivityShareToFriends
import co.welvotro.android.ui.module.share.view.ActivityShareToGroups
import co.welvotro.android.ui.module.share.view.ShareToGroupsFragment
import co.welvotro.android.users.User
import co.welvotro.common.model.comment.ShareItemType
import org.junit.After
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.LoggedInUserRepository
import unnamed.R

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = InsightApplication::class)
class ShareScreensTest {

    /**
     * Set in setUp before each test.
     */
    private lateinit var server: ApiServer
    /**
     * The course c1 that every test shares; a share the server receives must carry its id.
     */
    private val target = ShareTarget(ShareItemType.COURSE_ITEM, "c1", "Learning to Meditate", "insight://courses/c1")

    @Before
    fun setUp() {
        server = ApiServer.start()
        server.addUser("tok-ana", "u-ana", "Ana", "ana@example.org")
        // Friends 1 to 11 as users u-1 to u-11, one more than the number of friends a share takes.
        for (i in 1..11) server.addUser("tok-$i", "u-$i", "Friend $i", "f$i@example.org")
        InsightApplication.appComponent.get(LoggedInUserRepository::class.java)
                .saveLoggedInUser("tok-ana", User("u-ana", "u-ana", "Ana", null))
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Idles the main looper, then checks the condition, every 20 ms. Past the 30 000 ms deadline
     * it throws an AssertionError naming the wait.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /**
     * Starts either screen with the share target as an extra under BK_SHARE_TARGET; setup drives
     * it to resumed.
     */
    private fun <T : Activity> open(screen: Class<T>): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), screen).putExtra(ShareToGroupsFragment.BK_SHARE_TARGET, target)
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    private fun list(activity: Activity) = activity.findViewById<RecyclerView>(R.id.searchResultRecyclerView)!!

    /** The rows' texts, laid out. */
    private fun rows(activity: Activity): List<String> {
        val list = list(activity)
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 4000)
        return (0 until list.adapter!!.itemCount).map { (list.findViewHolderForAdapterPosition(it)!!.itemView as android.widget.TextView).text.toString() }
    }

    private fun tapRow(activity: Activity, text: String) {
        // indexOf gives -1 for a text not in the rows; no holder is found at -1, so the !! fails
        // the test.
        val position = rows(activity).indexOf(text)
        list(activity).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // Runs the work the click posted before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aFriendFoundByNameIsSentTheTargetWithTheMessage() {
        val activity = open(ActivityShareToFriends::class.java)
        assertFalse(activity.findViewById<View>(R.id.sendButton)!!.isEnabled) // nobody picked yet
        // A lower-case term still finds Friend 3.
        activity.findViewById<EditText>(R.id.searchFriendsEditText)!!.setText("friend 3")
        waitFor("the friend found") { "Friend 3" in rows(activity) }
        tapRow(activity, "Friend 3")
        activity.findViewById<EditText>(R.id.commentsEditText)!!.setText("Try this")
        activity.findViewById<View>(R.id.sendButton)!!.performClick()

        // The screen finishes once the share has been sent.
        waitFor("the share sent") { activity.isFinishing }
        // Exactly one share reached u-3, carrying the target id, the message and the sender.
        val sent = server.sharesTo("u-3").single().asJsonObject
        assertEquals("c1", sent.get("id").asString)
        assertEquals("Try this", sent.get("message").asString)
        assertEquals("u-ana", sent.get("from").asString)
    }

    @Test
    fun anEleventhFriendIsRefused() {
        val activity = open(ActivityShareToFriends::class.java)
        // Each friend is searched for and picked in turn; the eleventh pick is the one refused.
        for (i in 1..11) {
            activity.findViewById<EditText>(R.id.searchFriendsEditText)!!.setText("friend $i")
            waitFor("friend $i found") { "Friend $i" in rows(activity) }
            tapRow(activity, "Friend $i")
        }

        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // Rows marked with a check are the picked ones, and there are still only ten.
        assertEquals(10, rows(activity).count { it.startsWith("✓") })
    }

    @Test
    fun oneGroupIsSentTheTarget() {
        val activity = open(ActivityShareToGroups::class.java)
        // The server gives Ana two groups.
        waitFor("the groups") { rows(activity).size == 2 }
        tapRow(activity, "Morning Sitters")
        // A second group is refused with a dialog and stays unpicked, so only g1 receives the
        // share.
        tapRow(activity, "Sleep Circle")
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        activity.findViewById<View>(R.id.submitButton)!!.performClick()

        waitFor("the share sent") { activity.isFinishing }
        assertEquals("c1", server.sharesTo("g1").single().asJsonObject.get("id").asString)
        // g2 received nothing.
        assertEquals(0, server.sharesTo("g2").size())
    }

    /** A share that fails (no connection) tells the user so, and the screen stays. */
    @Test
    fun aFailedShareSaysSoAndStays() {
        val activity = open(ActivityShareToFriends::class.java)
        activity.findViewById<EditText>(R.id.searchFriendsEditText)!!.setText("friend 3")
        waitFor("the friend found") { "Friend 3" in rows(activity) }
        tapRow(activity, "Friend 3")
        // Stopping the server makes the send fail with no connection.
        server.stop()
        activity.findViewById<View>(R.id.sendButton)!!.performClick()

        waitFor("the failure told") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.share_to_friends_fragment_failed_toast), ShadowToast.getTextOfLatestToast())
        // The screen stays open after the failure.
        assertFalse(activity.isFinishing)
    }
}
