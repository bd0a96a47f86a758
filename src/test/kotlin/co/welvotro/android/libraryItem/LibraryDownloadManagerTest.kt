package co.welvotro.android.libraryItem

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Looper
import co.welvotro.android.InsightApplication
import co.welvotro.android.db.InsightDatabase
import co.welvotro.android.downloads.DownloadState
import co.welvotro.android.downloads.DownloadStatus
import co.welvotro.android.firebase.models.LibraryItem
import io.reactivex.Completable
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The graph's library download manager over the database and Android's download manager. */
@RunWith(RobolectricTestRunner::class)
@Config(application = InsightApplication::class)
class LibraryDownloadManagerTest {
    private val worker = Executors.newSingleThreadExecutor()
    private val graph get() = InsightApplication.component()

    @After
    fun close() {
        worker.shutdownNow()
        graph.get(InsightDatabase::class.java).close()
    }

    private fun <T> onWorker(block: () -> T): T = worker.submit<T> { block() }.get()

    private fun insert(id: String, name: String, taskId: Long, state: DownloadState) = onWorker {
        graph.get(InsightDatabase::class.java).openHelper.writableDatabase.execSQL(
                "INSERT INTO library_items (id, duration, name, is_bookmarked, is_listen_privately, is_sleep_play," +
                        " is_repeat_play, publisher_id, publisher_name, download_task_id, download_state, rating, play_count," +
                        " audio_tag_id) VALUES (?, 600, ?, 0, 0, 0, 0, 'p1', 'Publisher', ?, ?, 4.5, 0, 0)",
                arrayOf<Any>(id, name, taskId, state.state))
    }

    @Test
    fun statusComesFromTheStoreOrTheRunningTaskAndAFailedTaskIsMarked() {
        val app = RuntimeEnvironment.getApplication()
        val request = DownloadManager.Request(Uri.parse("http://127.0.0.1/a.mp3"))
        val taskId = (app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
        shadowOf(request).apply { status = DownloadManager.STATUS_RUNNING; totalSize = 100; bytesSoFar = 25 }
        insert("a", "Body scan", taskId, DownloadState.Downloading)
        insert("b", "Breath", 99, DownloadState.Downloaded)
        val manager = graph.get(LibraryDownloadManager::class.java)

        fun status(id: String): DownloadStatus {
            val observer = manager.getDownloadStatusObserver(id).test()
            repeat(200) {
                if (observer.valueCount() == 0) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
            }
            return observer.values().first().also { observer.dispose() }
        }
        assertEquals(DownloadStatus(DownloadState.Downloading, 0.25), status("a"))
        assertEquals(DownloadStatus(DownloadState.Downloaded, 0.0), status("b"))

        val updates = manager.downloadedItemUpdates.test()
        onWorker { manager.downloadFailed(taskId).blockingAwait() }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("a"), updates.values().map(LibraryItem::id))
        val listed = onWorker { manager.getDownloadedLibraryItems(LibraryDownloadManager.SortType.ALPHABETICALLY).blockingGet() }
        assertEquals(listOf("Body scan" to DownloadState.Failed, "Breath" to DownloadState.Downloaded),
                listed.map { it.libraryItem.title to it.downloadStatus.state })

        // A deleted item is gone from the store and reported to the listeners.
        val deletes = manager.downloadedFirebaseItemDeletes.test()
        onWorker { Completable.create(FirebaseItemDeleter(manager, listed[1].libraryItem)).blockingAwait() }
        assertEquals(listOf("b"), deletes.values().map(LibraryItem::id))
        assertEquals(listOf("a"), onWorker { manager.getDownloadedLibraryItems(LibraryDownloadManager.SortType.RECENTLY_PLAYED).blockingGet() }.map { it.libraryItem.id })
    }
}
