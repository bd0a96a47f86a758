/*
 * Redraws, in one worker run, the consecutive-day counter and intention Glance widgets;
 * updateChallengeWidget enqueues it.
 */
package co.welvotro.timer2.widgets

import android.content.Context
import androidx.glance.appwidget.updateAll
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import co.welvotro.timer2.widgets.consecutive_day_counter.medium.ConsecutiveDayCounterMediumWidget
import co.welvotro.timer2.widgets.consecutive_day_counter.small.ConsecutiveDayCounterSmallWidget
import co.welvotro.timer2.widgets.intention.large.IntentionLargeWidget
import co.welvotro.timer2.widgets.intention.medium.IntentionMediumWidget
import co.welvotro.timer2.widgets.intention.small.IntentionSmallWidget
import unnamed.PlayerLogger

// WorkManager-based widget updates
class UpdateChallengeWidget(
    private val context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    /**
     * WorkManager calls this when it runs the worker in the foreground. It shows
     * createNotification under notification id 1203 with foreground service type 0.
     */
    override suspend fun getForegroundInfo(): ForegroundInfo {
        return ForegroundInfo(
            1203,
            createNotification(context),
            0
        )
    }
    /**
     * The widgets redraw in order. Any throw skips the rest and returns failure, which WorkManager
     * does not retry.
     */
    override suspend fun doWork(): Result {
        return try {
            ConsecutiveDayCounterSmallWidget().updateAll(context)
            ConsecutiveDayCounterMediumWidget().updateAll(context)
            IntentionSmallWidget().updateAll(context)
            IntentionMediumWidget().updateAll(context)
            IntentionLargeWidget().updateAll(context)
            Result.success()
        } catch (e: Exception) {
            PlayerLogger.e(e, "Error updating challenge widgets")
            Result.failure()
        }
    }
}
