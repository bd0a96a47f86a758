/*
 * Turns a download task's row in Android's DownloadManager into a DownloadStatus. The work is
 * wrapped in Single.fromCallable, so the query runs only when the Single is subscribed, on the
 * subscriber's scheduler.
 */
package co.welvotro.android.downloads

import android.app.DownloadManager
import android.content.Context
import io.reactivex.Single

/** Reads the state of a download task from Android's download manager. */
class InsightDownloadManager(private val context: Context) {

    /** A task the download manager does not know is Unknown. */
    fun checkStatus(taskId: Long): Single<DownloadStatus> = Single.fromCallable {
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        manager.query(DownloadManager.Query().setFilterById(taskId)).use { cursor ->
            if (cursor == null || !cursor.moveToFirst()) {
                return@fromCallable DownloadStatus(DownloadState.Unknown, 0.0)
            }
            // A byte-count column that is absent reads as 0.
            val total = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES).let { if (it < 0) 0L else cursor.getLong(it) }
            val done = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR).let { if (it < 0) 0L else cursor.getLong(it) }
            // Any status other than successful or failed, such as pending, running or paused,
            // counts as Downloading. Progress is done divided by total: 25 of 100 bytes gives
            // 0.25. It stays 0.0 while the total is 0 or less.
            when (cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))) {
                DownloadManager.STATUS_SUCCESSFUL -> DownloadStatus(DownloadState.Completed, 1.0)
                DownloadManager.STATUS_FAILED -> DownloadStatus(DownloadState.Failed, 0.0)
                else -> DownloadStatus(DownloadState.Downloading, if (total > 0) done.toDouble() / total else 0.0)
            }
        }
    }
}
