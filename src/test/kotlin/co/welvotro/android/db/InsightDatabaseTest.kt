package co.welvotro.android.db

import co.welvotro.android.downloads.DownloadState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class InsightDatabaseTest {
    private val worker = Executors.newSingleThreadExecutor()
    private var database: InsightDatabase? = null

    @After
    fun close() {
        worker.shutdownNow()
        database?.close()
    }

    private fun <T> onWorker(block: () -> T): T = worker.submit<T> { block() }.get()

    /** A failed download is written through the dao (as the download manager does) and read back by task id and sorted. */
    @Test
    fun libraryItemDaoWritesAndReadsThroughTheOpenedDatabase() {
        val db = InsightDatabase.open(RuntimeEnvironment.getApplication()).also { database = it }
        val dao = db.libraryItemDao()
        onWorker {
            val sql = "INSERT INTO library_items (id, duration, name, is_bookmarked, is_listen_privately, is_sleep_play," +
                    " is_repeat_play, publisher_id, publisher_name, download_task_id, download_state, rating, play_count," +
                    " audio_tag_id) VALUES (?, ?, ?, 0, 0, 0, 0, 'p1', 'Publisher', ?, ?, 4.5, 0, 0)"
            val writable = db.openHelper.writableDatabase
            writable.execSQL(sql, arrayOf<Any>("a", 600, "Body scan", 7, DownloadState.Downloading.state))
            writable.execSQL(sql, arrayOf<Any>("b", 300, "Breath", 8, DownloadState.Downloading.state))
        }

        val stored = onWorker { dao.get("7").blockingGet() }
        assertEquals("a", stored.id)
        onWorker { dao.update(stored.copy(downloadState = DownloadState.Failed)) }

        assertEquals(DownloadState.Failed, onWorker { dao.get("7").blockingGet() }.downloadState)
        val byDuration = onWorker { dao.findAllOrderByDurationAsc().blockingGet() }
        assertEquals(listOf("b", "a"), byDuration.map { it.id })
        assertEquals(listOf(DownloadState.Downloading, DownloadState.Failed), byDuration.map { it.downloadState })
    }
}
