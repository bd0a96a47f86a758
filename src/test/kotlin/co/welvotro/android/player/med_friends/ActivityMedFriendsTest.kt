/*
 * Two users each record a session; the second user's screen must list the first in its grid and
 * count both. A tap on that row opens a card pager whose thanks button, once pressed and disabled,
 * leaves a thanks naming the user on the server. views walks the whole window, so rows inside
 * adapters and pagers can be found by id.
 */
package co.welvotro.android.player.med_friends

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import co.welvotro.android.InsightApplication
import co.welvotro.android.network.api.ApiServer
import co.welvotro.android.player.PlayableType
import co.welvotro.android.player.med_friends.view.ActivityMedFriends
import co.welvotro.android.player.signIn
import co.welvotro.insight_timer_prod_flutter.R
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.LoggedInUserRepository

/** After a session the screen shows who else meditated today; a friend's card thanks them on the server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = InsightApplication::class)
class ActivityMedFriendsTest {
    private val server = ApiServer.start()

    @After
    fun stop() = server.stop()

    private fun await(what: String, condition: () -> Boolean) {
        repeat(300) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /**
     * Returns the view and all its descendants depth first, each parent before its children.
     */
    private fun views(view: View): List<View> =
            listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /**
     * Opens the screen for item li-1 as if launched from the item player, with seconds as the
     * session length; visible() attaches the window, so decorView holds the laid-out tree.
     */
    private fun open(seconds: Long): ActivityMedFriends {
        val intent = ActivityMedFriends.getIntent(RuntimeEnvironment.getApplication(), null, 1L, null, "li-1",
                PlayableType.LibraryItem, seconds, false, false, ActivityMedFriends.LaunchLocation.LIBRARY_ITEM_PLAYER)
        return Robolectric.buildActivity(ActivityMedFriends::class.java, intent).setup().visible().get()
    }

    @Test
    fun othersWhoMeditatedTodayAreShownAndAFriendIsThanked() {
        signIn("ana@example.com")
        val first = open(600)
        val note = first.findViewById<TextView>(R.id.medFriendsTextViewMeditationNote)!!
        // 600 seconds is shown as 10 min.
        await("ana's header") { note.text.contains("10 min") }

        // The server is the same, so ana's session stays on it after ben signs in.
        signIn("ben@example.com")
        val screen = open(300)
        val root = screen.window.decorView
        await("ana in ben's grid") { views(root).any { it.id == R.id.medFriendItemName && (it as TextView).text == "ana@example.com" } }
        // The count of two covers ana's 600 s session and ben's 300 s one.
        assertEquals("2 meditating today", screen.findViewById<androidx.appcompat.widget.Toolbar>(R.id.medFriendsToolbar)!!.title)

        (views(root).first { it.id == R.id.medFriendItemName }.parent as View).performClick()
        val pager = screen.findViewById<ViewPager>(R.id.medFriendsViewPagerUserCards)!!
        await("ana's card") { pager.visibility == View.VISIBLE && views(root).any { it.id == R.id.medFriendsCardThanks } }
        val thanks = views(root).first { it.id == R.id.medFriendsCardThanks }
        thanks.performClick()
        // The test takes the button turning disabled as the sign that the thanks was sent.
        await("thanks sent") { !thanks.isEnabled }

        val retrofit = InsightApplication.component().get(LoggedInUserRepository::class.java).retrofit
        // Fetches the recorded thanks directly, through the same call factory and base URL as the
        // app's Retrofit.
        val sent = retrofit.callFactory().newCall(okhttp3.Request.Builder().url(retrofit.baseUrl().resolve("medfriends/thanks")!!).build())
                .execute().body!!.string()
        assertEquals(true, sent.contains("\"userId\":\"u-1\""))
        assertFalse(screen.isFinishing)
    }
}
