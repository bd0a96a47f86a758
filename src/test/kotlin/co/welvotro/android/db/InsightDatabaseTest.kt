/*
 * Opens InsightDatabase through InsightDatabase.open and runs every query on one worker thread,
 * blocking on its result. The first test inserts two downloading items with raw SQL, reads one by
 * task id and updates it to Failed through the dao. It then reads both back sorted by duration.
 * The second test rolls the file back to a version 6 schema and reopens it, expecting the old row
 * to read the added columns' defaults.
 */
package co.welvotro.android.db

import co.welvotro.android.downloads.DownloadState
import android.database.sqlite.SQLiteDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class InsightDatabaseTest {
    /**
     * The one thread on which every database access is made. Each call blocks until it finishes.
     */
    private val worker = Executors.newSingleThreadExecutor()
    private var database: InsightDatabase? = null

    @After
    fun close() {
        // The worker is stopped before the database is closed.
        worker.shutdownNow()
        database?.close()
    }

    /**
     * get blocks, so each step finishes before the next one starts. An exception thrown in the
     * block comes back wrapped.
     */
    private fun <T> onWorker(block: () -> T): T = worker.submit<T> { block() }.get()

    /** A failed download is written through the dao (as the download manager does) and read back by task id and sorted. */
    @Test
    fun libraryItemDaoWritesAndReadsThroughTheOpenedDatabase() {
        val db = InsightDatabase.open(RuntimeEnvironment.getApplication()).also { database = it }
        val dao = db.libraryItemDao()
        onWorker {
            // Only the named columns are set: task id and download state vary, and the rest are
            // fixed.
            val sql = "INSERT INTO library_items (id, duration, name, is_bookmarked, is_listen_privately, is_sleep_play," +
                    " is_repeat_play, publisher_id, publisher_name, download_task_id, download_state, rating, play_count," +
                    " audio_tag_id) VALUES (?, ?, ?, 0, 0, 0, 0, 'p1', 'Publisher', ?, ?, 4.5, 0, 0)"
            val writable = db.openHelper.writableDatabase
            // Task id 7 is item "a" (600) and task id 8 is item "b" (300).
            writable.execSQL(sql, arrayOf<Any>("a", 600, "Body scan", 7, DownloadState.Downloading.state))
            writable.execSQL(sql, arrayOf<Any>("b", 300, "Breath", 8, DownloadState.Downloading.state))
        }

        // The lookup key is the download task id "7", not the item id, and it finds "a".
        val stored = onWorker { dao.get("7").blockingGet() }
        assertEquals("a", stored.id)
        // copy keeps every field but the download state.
        onWorker { dao.update(stored.copy(downloadState = DownloadState.Failed)) }

        assertEquals(DownloadState.Failed, onWorker { dao.get("7").blockingGet() }.downloadState)
        val byDuration = onWorker { dao.findAllOrderByDurationAsc().blockingGet() }
        // Ascending duration puts b (300) before a (600).
        assertEquals(listOf("b", "a"), byDuration.map { it.id })
        assertEquals(listOf(DownloadState.Downloading, DownloadState.Failed), byDuration.map { it.downloadState })
    }

    /** A version 6 database is upgraded step by step to 12; its stored items read the new columns' defaults. */
    @Test
    fun migrationsUpgradeAVersion6Database() {
        val context = RuntimeEnvironment.getApplication()
        // Getting the writable database forces the file to be created at the current version
        // before it is closed.
        InsightDatabase.open(context).also { onWorker { it.openHelper.writableDatabase } }.close()
        // Back to the version 6 schema: the tables and columns that the migrations add are taken away.
        SQLiteDatabase.openDatabase(context.getDatabasePath(InsightDatabase.NAME).path, null, SQLiteDatabase.OPEN_READWRITE).use { old ->
            listOf("courses_progress", "courses", "course_days", "course_day_question_options", "unsynced_donations")
                    .forEach { old.execSQL("DROP TABLE `$it`") }
            old.execSQL("ALTER TABLE `historical_insight_purchased_item_requests` DROP COLUMN `synced`")
            listOf("media_file_url_low_quality", "rating", "public_url", "short_description", "long_description",
                    "play_count", "audio_tag_id", "rectangular_image_url", "rectangular_image_local_path")
                    .forEach { old.execSQL("ALTER TABLE `library_items` DROP COLUMN `$it`") }
            // The row names only version 6 columns.
            old.execSQL("INSERT INTO library_items (id, duration, name, is_bookmarked, is_listen_privately, is_sleep_play," +
                    " is_repeat_play, publisher_id, publisher_name) VALUES (?, 60, 'Old', 0, 0, 0, 0, 'p', 'P')", arrayOf("old"))
            old.version = 6
        }

        val db = InsightDatabase.open(context).also { database = it }
        // single() fails unless exactly one item is stored.
        val item = onWorker { db.libraryItemDao().findAllOrderByTitle().blockingGet() }.single()
        assertEquals("old", item.id)
        // 0.0 and 0 are the values the migrations give the added rating and play_count columns.
        assertEquals(0.0, item.rating, 0.0)
        assertEquals(0, item.playCount)
    }
}
