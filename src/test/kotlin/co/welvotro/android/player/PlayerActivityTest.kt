package co.welvotro.android.player

import android.Manifest
import android.net.ConnectivityManager
import android.os.Looper
import android.widget.TextView
import android.view.View
import co.welvotro.android.InsightApplication
import co.welvotro.android.db.InsightDatabase
import co.welvotro.android.downloads.DownloadState
import java.io.File
import co.welvotro.android.network.api.ApiServer
import co.welvotro.android.premium.view.PremiumPlanActivity
import com.google.android.material.R as MaterialR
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
import co.welvotro.android.libraryItem.ControlState
import co.welvotro.android.libraryItem.ControlType
import co.welvotro.timer.data.InsightService
import org.robolectric.shadows.ShadowToast
import unnamed.PlayerState

/** The old player screen plays a library item of the loopback server through the bound PlayerService. */
@RunWith(RobolectricTestRunner::class)
@Config(application = InsightApplication::class)
class PlayerActivityTest {
    private val server = ApiServer.start()

    init {
        System.setProperty("robolectric.bindRealServices", "true")
        // Material's SnackbarManager is one per process, which Robolectric does not reset: a snackbar an earlier
        // test's screen left current held this screen's offline message back until its dismissal went through.
        Class.forName("com.google.android.material.snackbar.SnackbarManager").let { manager ->
            val instance = manager.getDeclaredMethod("getInstance").apply { isAccessible = true }.invoke(null)
            for (name in listOf("currentSnackbar", "nextSnackbar")) manager.getDeclaredField(name).apply { isAccessible = true }.set(instance, null)
        }
    }

    @After
    fun stop() {
        server.stop()
        System.clearProperty("robolectric.bindRealServices")
    }

    private fun await(what: String, condition: () -> Boolean) {
        repeat(1500) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what")
    }

    private fun open(id: String): PlayerActivity {
        val intent = PlayerActivity.getIntent(RuntimeEnvironment.getApplication(), id, PlayableType.LibraryItem, null)
        return Robolectric.buildActivity(PlayerActivity::class.java, intent).setup().get()
    }

    @Test
    fun playsTheItemPausesAndSeeks() {
        val screen = open("li-1")
        await("playing") { screen.viewModel.playerConnection.service?.player?.playbackState == Player.STATE_READY }
        val player = screen.viewModel.playerConnection.service!!.player!!
        assertEquals("Body Scan for Beginners", screen.textViewName.text.toString())
        assertEquals("Ada Lane", screen.textViewPublisherName.text.toString())
        await("revealed") { screen.playerSeekBar.max == 20 && screen.groupPlaying.visibility == View.VISIBLE }

        screen.imageViewPlay.performClick()
        await("paused") { !player.playWhenReady && screen.groupPausedControls.visibility == View.VISIBLE }
        screen.viewModel.seekTo(12)
        await("seeked") { player.currentPosition in 12_000L..13_000L }
        await("time left") { screen.textViewTimeLeft.text.toString() == "0:08" }

        // Finishing keeps the session: playback stops and the meditating friends come next.
        screen.buttonFinish.performClick()
        await("finished") { screen.isFinishing }
        val next = shadowOf(screen).nextStartedActivity
        assertEquals("co.welvotro.android.player.med_friends.view.ActivityMedFriends", next.component!!.className)
        assertEquals("li-1", next.getStringExtra("BK_MED_FRIENDS_PLAYABLE_ID"))
        assertTrue(screen.viewModel.playerConnection.service!!.state == PlayerState.Stopped)
        // The finish handler keeps where playback reached and marks the session done.
        await("progress kept") { screen.viewModel.completedToEnd.value == true && keptPosition("li-1") in 12_000L..13_000L }
    }

    private fun keptPosition(id: String): Long? =
        InsightApplication.component().get(InsightDatabase::class.java)
            .query("SELECT position FROM player_sessions WHERE library_item_id = ?", arrayOf(id))
            .use { if (it.moveToFirst()) it.getLong(0) else null }

    @Test
    fun offlineTheNetworkMessageShowsAndARetryOnlineReloads() {
        val screen = open("li-1")
        await("playing") { screen.viewModel.playerConnection.service?.player?.playbackState == Player.STATE_READY }
        val first = screen.viewModel.playerConnection.service!!.player
        val manager = screen.getSystemService(ConnectivityManager::class.java)!!
        val connectivity = shadowOf(manager)
        val network = manager.activeNetworkInfo
        connectivity.setActiveNetworkInfo(null)
        val messages = screen.viewModel.offlineErrors.test()

        screen.courseToolbarDownloadButton.performClick()
        await("offline message") { screen.findViewById<TextView>(MaterialR.id.snackbar_text)?.text == "Not available offline" }
        screen.findViewById<View>(MaterialR.id.snackbar_action)!!.performClick()
        await("still offline") { messages.valueCount() == 2 }
        assertTrue(screen.viewModel.playerConnection.service!!.player === first)

        connectivity.setActiveNetworkInfo(network)
        screen.findViewById<View>(MaterialR.id.snackbar_action)!!.performClick()
        await("reloaded") { screen.viewModel.playerConnection.service!!.player.let { it != null && it !== first } }
        assertEquals(2, messages.valueCount())
    }

    @Test
    fun aFailedDownloadShowsRetryAndTheNextTapDownloadsAgain() {
        val screen = open("li-1")
        await("loaded") { screen.viewModel.currentPlayable != null }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // A file where the library items' folder goes: the media cannot be kept.
        File(screen.getExternalFilesDir(null), "library").writeText("")
        val states = screen.viewModel.downloadStatus.map { it.state }.test()

        screen.courseToolbarDownloadButton.performClick()
        await("failed") { screen.courseToolbarDownloadButton.downloadState == DownloadState.Failed.state }
        assertEquals("Retry download", screen.courseToolbarDownloadButton.text.toString())
        Thread.sleep(600)
        screen.courseToolbarDownloadButton.performClick()
        await("failed again") { states.valueCount() == 5 }
        assertEquals(listOf(DownloadState.Unknown, DownloadState.Downloading, DownloadState.Failed, DownloadState.Downloading, DownloadState.Failed),
            states.values())
    }

    @Test
    fun aPremiumCourseDayOpensThePaywallAndDoesNotPlay() {
        val intent = PlayerActivity.getIntent(RuntimeEnvironment.getApplication(), "c2-d1", PlayableType.CourseDay, null)
            .putExtra("EXTRA_PLAYABLE_PARENT_ID", "c2")
        val screen = Robolectric.buildActivity(PlayerActivity::class.java, intent).setup().get()

        await("paywall") { shadowOf(screen).peekNextStartedActivity() != null }
        val paywall = shadowOf(screen).nextStartedActivity
        assertEquals(PremiumPlanActivity::class.java.name, paywall.component!!.className)
        assertEquals("c2", paywall.getStringExtra(PremiumPlanActivity.BK_COURSE_ID))
        assertEquals("Sleep Well in Ten Days", paywall.getStringExtra(PremiumPlanActivity.BK_COURSE_TITLE))
        assertEquals(null, screen.viewModel.playerConnection.service?.player)
    }

    @Test
    fun aDailyInsightTheServerCannotReadShowsTheErrorAndCloses() {
        val intent = PlayerActivity.getIntent(RuntimeEnvironment.getApplication(), "di-unknown", PlayableType.DailyInsight, null)
        val screen = Robolectric.buildActivity(PlayerActivity::class.java, intent).setup().get()

        await("closed") { screen.isFinishing }
        assertEquals("The media could not be played", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun controlTapsReachTheServerAndPremiumControlsStayLocked() {
        signIn("controls@example.com")
        val screen = open("li-2")
        await("controls bound") { screen.playerControlsView.presenter != null }
        screen.playerLibraryItemControlsButton.performClick()
        assertEquals(View.VISIBLE, screen.playerControlsView.visibility)
        val presenter = screen.playerControlsView.presenter!!
        val service = InsightApplication.component().get(InsightService::class.java)

        // Sleep mode is turned on for the item on the server.
        screen.playerControlsView.findViewById<View>(unnamed.R.id.libraryItemControlSleepMode)!!.performClick()
        await("sleep mode kept") { service.isLibraryItemSleepMode("li-2").blockingGet() }
        assertEquals(ControlState.SELECTED, presenter.findControl(ControlType.SLEEP_MODE)!!.state)

        // Repeat mode needs the premium pack, which the billing stand-in never sells.
        screen.playerControlsView.findViewById<View>(unnamed.R.id.libraryItemControlRepeatMode)!!.performClick()
        await("premium asked") { ShadowToast.getTextOfLatestToast() == "This needs Premium" }
        assertEquals(ControlState.ENABLED, presenter.findControl(ControlType.REPEAT_MODE)!!.state)
        assertEquals(false, service.isLibraryItemRepeatMode("li-2").blockingGet())
    }

    @Test
    fun aBookmarkTheServerRefusesGoesBackOff() {
        val screen = open("li-1")
        await("controls bound") { screen.playerControlsView.presenter != null }
        val presenter = screen.playerControlsView.presenter!!
        // Without a session the server answers 401: the bookmark shown at once is taken back.
        screen.playerControlsView.findViewById<View>(unnamed.R.id.libraryItemControlBookmark)!!.performClick()
        await("refused") { ShadowToast.getTextOfLatestToast() == "That did not work, please try again" }
        assertEquals(ControlState.ENABLED, presenter.findControl(ControlType.BOOKMARK)!!.state)
    }
}
