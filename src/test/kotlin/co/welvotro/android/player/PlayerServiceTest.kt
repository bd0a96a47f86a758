/*
 * Starts the old PlayerService as its callers do, with a Playable built around a local WAV file
 * and a matching library_items row. It then checks the start, playback, the row written to
 * player_sessions, repeat mode pushed from the server and a notification stop. Database work runs
 * on one worker thread, and the test blocks on its futures; main-looper work moves forward only
 * inside await.
 */
package co.welvotro.android.player

import android.os.Looper
import co.welvotro.android.InsightApplication
import co.welvotro.android.db.InsightDatabase
import co.welvotro.android.network.api.ApiServer
import co.welvotro.insightplayer.PlayerChannels
import com.google.android.exoplayer2.Player
import java.io.File
import java.time.Duration
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.Playable
import unnamed.PlayableFactory
import unnamed.PlayerState

/** The old player service, started with a playable as its callers start it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = InsightApplication::class)
class PlayerServiceTest {
    private val server = ApiServer.start()
    /**
     * The single thread that runs all database calls; close shuts it down.
     */
    private val worker = Executors.newSingleThreadExecutor()
    /**
     * Looked up from the component on each use rather than held.
     */
    private val database get() = InsightApplication.component().get(InsightDatabase::class.java)

    @After
    fun close() {
        server.stop()
        worker.shutdownNow()
        database.close()
    }

    /**
     * Up to 500 checks, each moving the looper 10 ms and sleeping 10 ms, so about 5 s of each in
     * all.
     */
    private fun await(what: String, condition: () -> Boolean) {
        repeat(500) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /**
     * Returns the first stored position for the item, or null while no row exists yet.
     */
    private fun storedPosition(id: String): Long? = worker.submit<Long?> {
        database.query("SELECT position FROM player_sessions WHERE library_item_id = ?", arrayOf(id))
                .use { if (it.moveToFirst()) it.getLong(0) else null }
    }.get()

    @Test
    fun playsALocalFileFollowsRepeatModeAndKeepsWhereItStopped() {
        val app = RuntimeEnvironment.getApplication()
        // wav(2) writes the audio whose length the later check expects to be 2000 ms.
        val file = File(app.filesDir, "item.wav").apply { writeBytes(PlayerChannels.wav(2)) }
        worker.submit {
            // The row uses the playable's id, li-1, so the service finds the item it plays.
            database.openHelper.writableDatabase.execSQL("INSERT INTO library_items (id, duration, name, is_bookmarked," +
                    " is_listen_privately, is_sleep_play, is_repeat_play, publisher_id, publisher_name, rating, play_count," +
                    " audio_tag_id) VALUES ('li-1', 2, 'Body scan', 0, 0, 0, 0, 'p1', 'Publisher', 4.5, 0, 0)")
        }.get()
        val playable = Playable("li-1", PlayableType.LibraryItem, "Body scan", file.absolutePath)
        val controller = Robolectric.buildService(PlayerService::class.java, PlayerService.getIntent(app, playable)).create()
        val service = controller.get()
        // Subscribed before startCommand, so a start emitted during the command is counted.
        val starts = service.startSubject.test()
        controller.startCommand(0, 1)

        assertEquals(1, starts.valueCount())
        assertEquals(PlayerState.Started, service.state)
        val player = service.player!!
        // ENDED is accepted too, since a 2 s file can play to its end while the awaits move the
        // clock.
        await("playing") { player.playbackState == Player.STATE_READY || player.playbackState == Player.STATE_ENDED }
        assertEquals(2000L, player.duration)
        // The kept item is marked played, with the position its playback started at.
        await("marked played") { storedPosition("li-1") == 0L }
        assertTrue(worker.submit<Boolean> { database.libraryItemDao().findItem("li-1").blockingFirst().lastPlayedAt != null }.get())

        // Repeat mode turned on for the item on the server reaches the playing player.
        signIn("li@example.com")
        val factory = InsightApplication.component().get(PlayableFactory::class.java)
        worker.submit { factory.toggleRepeatMode(playable, true).blockingAwait() }.get()
        await("repeat mode") { player.repeatMode == Player.REPEAT_MODE_ONE }
        assertTrue(service.repeatMode)

        // The notification's stop action stops playback and keeps the position reached (the player's
        // position moves with Robolectric's clock, which only the awaits advance: at first it is 0).
        await("played on") { player.currentPosition > 0L }
        // Subscribed before onStop for the same reason as the start subscription.
        val stops = service.stopSubject.test()
        StopListener(service).onStop()
        assertEquals(1, stops.valueCount())
        assertEquals(PlayerState.Stopped, service.state)
        assertNull(service.player)
        // A missing row counts as 0, so it keeps polling until a position above 0 is stored.
        await("position kept") { (storedPosition("li-1") ?: 0L) > 0L }
    }
}
