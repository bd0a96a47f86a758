/*
 * Drives the old PlayerActivity under Robolectric against a loopback ApiServer. One test toggles
 * an item's bookmark and private mode, checks that the server keeps them, and checks that a
 * reopened player shows them. One plays a course's first day from the days list, once before and
 * once after downloading it. One follows a finished session into the journal and on to the
 * meditating-friends screen. Every step that waits on network or playback goes through await,
 * which advances the main looper between checks, and each player is ended with close before the
 * next step.
 */
package co.welvotro.android.player

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.welvotro.android.InsightApplication
import co.welvotro.android.courses.view.days.CourseDaysActivity
import co.welvotro.android.libraryItem.ControlState
import co.welvotro.android.libraryItem.ControlType
import co.welvotro.android.network.api.ApiServer
import co.welvotro.android.player.med_friends.view.ActivityMedFriends
import co.welvotro.android.ui.module.journal.JournalActivity
import co.welvotro.timer.data.InsightService
import com.google.android.exoplayer2.Player
import java.time.Duration
import kotlinx.android.synthetic.main.it_ui_activity_player.*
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
import unnamed.LocalPrefs
import unnamed.R

/** The old player: an item's modes shown again when it reopens, a course day played, the journal. */
@RunWith(RobolectricTestRunner::class)
@Config(application = InsightApplication::class)
class PlayerReopenAndCourseDayTest {
    /**
     * JUnit builds a new instance for each test, so each test starts its own server, and stop
     * shuts it down.
     */
    private val server = ApiServer.start()

    init {
        // The property is set when the instance is built, before any test body runs, and stop
        // clears it so it does not stay set for later tests in the same JVM.
        System.setProperty("robolectric.bindRealServices", "true")
    }

    @After
    fun stop() {
        server.stop()
        System.clearProperty("robolectric.bindRealServices")
    }

    /**
     * Checks condition up to 1500 times; between checks it runs 20 ms of main-looper time and
     * sleeps 10 ms of real time. It gives up after about 30 s of looper time and 15 s of sleep,
     * and a condition already true returns at once without moving the clock.
     */
    private fun await(what: String, condition: () -> Boolean) {
        repeat(1500) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /**
     * setup() takes the activity through create, start and resume before it is returned.
     */
    private fun open(intent: Intent): PlayerActivity = Robolectric.buildActivity(PlayerActivity::class.java, intent).setup().get()

    /** Back ends the session: the player finishes. */
    private fun close(player: PlayerActivity) {
        // A down and an up event are both sent, as a real key press delivers them.
        for (action in intArrayOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) player.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
        await("closed") { player.isFinishing }
    }

    /**
     * Needs the controls bound: a null presenter or a missing control throws, so callers await the
     * presenter first.
     */
    private fun PlayerActivity.control(type: ControlType) = playerControlsView.presenter!!.findControl(type)!!.state

    @Test
    fun bookmarkAndPrivateModeShowAgainWhenTheItemReopens() {
        signIn("modes@example.com")
        val item = PlayerActivity.getIntent(RuntimeEnvironment.getApplication(), "li-1", PlayableType.LibraryItem, null)
        val first = open(item)
        await("controls bound") { first.playerControlsView.presenter != null }
        first.playerLibraryItemControlsButton.performClick()
        first.playerControlsView.findViewById<View>(R.id.libraryItemControlBookmark)!!.performClick()
        first.playerControlsView.findViewById<View>(R.id.libraryItemControlPrivateMode)!!.performClick()
        val service = InsightApplication.component().get(InsightService::class.java)
        // Blocks for the first value the server's flag call emits and returns its response body as
        // a string, compared below with "true" or "false".
        fun kept(flag: io.reactivex.Observable<retrofit2.adapter.rxjava2.Result<String>>) = flag.blockingFirst().response()!!.body()
        // Both flags are polled together because the two taps reach the server independently.
        await("kept on the server") { kept(service.isBookmarked("li-1")) == "true" && kept(service.isListenPrivately("li-1")) == "true" }
        first.playerControlsView.findViewById<View>(R.id.libraryItemControlsClose)!!.performClick()
        close(first)

        // The same intent is reused, so the second player loads li-1 again, and its control states
        // can only come from what the first session kept.
        val again = open(item)
        await("controls bound again") { again.playerControlsView.presenter != null }
        assertEquals(ControlState.SELECTED, again.control(ControlType.BOOKMARK))
        assertEquals(ControlState.SELECTED, again.control(ControlType.PRIVATE_MODE))
        // A tap now turns private mode off.
        again.playerLibraryItemControlsButton.performClick()
        // Only private mode is tapped here, so the bookmark stays on.
        again.playerControlsView.findViewById<View>(R.id.libraryItemControlPrivateMode)!!.performClick()
        await("off on the server") { kept(service.isListenPrivately("li-1")) == "false" }
        again.playerControlsView.findViewById<View>(R.id.libraryItemControlsClose)!!.performClick()
        close(again)
    }

    @Test
    fun aFreeCoursesDayPlaysFromTheDaysScreenAndFromItsDownload() {
        signIn("days@example.com")
        val days = Robolectric.buildActivity(CourseDaysActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), CourseDaysActivity::class.java).putExtra("BK_COURSE_ID", "c1")).setup().get()
        val list = days.findViewById<RecyclerView>(R.id.courseDaysRecyclerView)!!
        // The server's course c1 has three days; the list is filled once all three are bound.
        await("the days") { list.adapter!!.itemCount == 3 }
        fun playDayOne(): PlayerActivity {
            // Measuring and laying out at 1080×1920 gives the list real children;
            // findViewHolderForAdapterPosition returns null for rows that are not laid out, and
            // the !! would throw.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            // The row click starts the player through the days screen; the intent it recorded
            // there is used to build the player here.
            val player = open(shadowOf(days).nextStartedActivity)
            await("playing") { player.viewModel.playerConnection.service?.player?.playbackState == Player.STATE_READY }
            assertEquals("Day 1", player.textViewName.text.toString())
            assertEquals(660L, player.viewModel.currentPlayable!!.duration)
            return player
        }
        close(playDayOne())

        // Downloaded, a day plays from its media kept where the player looks; removing the download drops it.
        val kept = java.io.File(days.filesDir, "downloads/CourseDay-c1-d1")
        days.findViewById<View>(R.id.courseDaysDownloadButton)!!.performClick()
        await("downloaded") { days.findViewById<co.welvotro.android.ui.module.view.InsightDownloadButton>(R.id.courseDaysDownloadButton)!!
                .downloadState == co.welvotro.android.downloads.DownloadState.Completed.state }
        assertTrue(kept.isFile)
        val player = playDayOne()
        // After the download, the playable's media path equals that file's path.
        assertEquals(kept.path, player.viewModel.currentPlayable!!.mediaPath)
        close(player)
        // A second tap on a completed download asks for confirmation, and the dialog's positive
        // button removes the download.
        days.findViewById<View>(R.id.courseDaysDownloadButton)!!.performClick()
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        await("removed") { !kept.exists() }
    }

    @Test
    fun withTheJournalPromptASessionEndsInTheJournalWhichHandsOnToTheMeditatingFriends() {
        signIn("journal@example.com")
        // The journal prompt is switched on before the player opens, so finishing leads to the
        // journal.
        InsightApplication.component().get(LocalPrefs::class.java).setJournalPrompt(true)
        val player = open(PlayerActivity.getIntent(RuntimeEnvironment.getApplication(), "li-2", PlayableType.LibraryItem, null))
        await("playing") { player.viewModel.playerConnection.service?.player?.playbackState == Player.STATE_READY }
        player.buttonFinish.performClick()
        await("finished") { player.isFinishing }

        // The intent the finishing player started carries the session id that the journal later
        // passes on.
        val opened = shadowOf(player).nextStartedActivity
        assertEquals(JournalActivity::class.java.name, opened.component!!.className)
        val journal = Robolectric.buildActivity(JournalActivity::class.java, opened).setup().get()
        assertEquals("Journal: li-2", journal.findViewById<TextView>(R.id.journalSessionTitle)!!.text.toString())
        journal.findViewById<View>(R.id.journalContinueButton)!!.performClick()
        val friends = shadowOf(journal).nextStartedActivity
        assertEquals(ActivityMedFriends::class.java.name, friends.component!!.className)
        assertEquals(ActivityMedFriends.LaunchLocation.JOURNAL.ordinal, friends.getIntExtra("LAUNCHED_FROM", -1))
        // The two defaults differ (0 and -1), so if either intent lacks the id, the values cannot
        // match by accident.
        assertEquals(opened.getLongExtra("session_id", 0L), friends.getLongExtra("BK_MED_FRIENDS_SESSION_ID", -1L))
        assertEquals("li-2", friends.getStringExtra("BK_MED_FRIENDS_PLAYABLE_ID"))
        // The journal finishes itself as it hands on.
        assertTrue(journal.isFinishing)
    }
}
