/*
 * A WorkManager coroutine worker that redraws every placed small and medium consecutive-day
 * counter Glance widget, one size after the other, and then reports success.
 */
package co.welvotro.timer2.widgets

import android.content.Context
import androidx.glance.appwidget.updateAll
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import co.welvotro.timer2.widgets.consecutive_day_counter.medium.ConsecutiveDayCounterMediumWidget
import co.welvotro.timer2.widgets.consecutive_day_counter.small.ConsecutiveDayCounterSmallWidget

class UpdateConsecutiveDayWidget(
  private val context: Context,
  workerParameters: WorkerParameters
) : CoroutineWorker(context, workerParameters) {
  override suspend fun doWork(): Result {
    ConsecutiveDayCounterSmallWidget().updateAll(context)
    ConsecutiveDayCounterMediumWidget().updateAll(context)
    return Result.success()
  }

  override suspend fun getForegroundInfo(): ForegroundInfo {
    // Notification id 1202 keeps this worker's foreground notification apart from the 1201 used by
    // the intention widget worker.
    return ForegroundInfo(1202, createNotification(context), 0)
  }
}
