package co.welvotro.timer2.widgets

import android.content.Context
import androidx.glance.appwidget.updateAll
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import co.welvotro.timer2.widgets.intention.large.IntentionLargeWidget
import co.welvotro.timer2.widgets.intention.medium.IntentionMediumWidget
import co.welvotro.timer2.widgets.intention.small.IntentionSmallWidget

class UpdateIntentionWidget(
  private val context: Context,
  workerParameters: WorkerParameters
) : CoroutineWorker(context, workerParameters) {

  /**
   * Refreshes every placed intention widget of all three sizes, one size after another.
   */
  override suspend fun doWork(): Result {
    val widgets = listOf(
      IntentionSmallWidget(),
      IntentionMediumWidget(),
      IntentionLargeWidget()
    )
    widgets.forEach { widget ->
      widget.updateAll(context)
    }
    return Result.success()
  }

  /**
   * Supplies the notification WorkManager needs if this work runs in the foreground. Its id is
   * its own: 0 is refused for a foreground service, and 1 is the audio player's notification.
   */
  override suspend fun getForegroundInfo(): ForegroundInfo {
    return ForegroundInfo(1201, createNotification(context), 0)
  }
}
