/*
 * A WorkManager coroutine worker that redraws every placed instance of five Glance widgets: the
 * small and medium consecutive day counters and the small, medium and large intention widgets.
 */
package co.welvotro.timer2.widgets

import android.content.Context
import androidx.glance.appwidget.updateAll
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import timber.log.Timber
import co.welvotro.timer2.widgets.consecutive_day_counter.medium.ConsecutiveDayCounterMediumWidget
import co.welvotro.timer2.widgets.consecutive_day_counter.small.ConsecutiveDayCounterSmallWidget
import co.welvotro.timer2.widgets.intention.large.IntentionLargeWidget
import co.welvotro.timer2.widgets.intention.medium.IntentionMediumWidget
import co.welvotro.timer2.widgets.intention.small.IntentionSmallWidget

public class UpdateNewYearsResolutionWidget(
    private val context: Context,
    workerParameters: WorkerParameters
) : CoroutineWorker(
    context,
    workerParameters
) {

    override suspend fun getForegroundInfo(): ForegroundInfo {
        // Supplies the notification WorkManager shows if this work runs as foreground or expedited
        // work, with 1204 passed as its notification id.
        return ForegroundInfo(1204, createNotification(context))
    }

    /**
     * Widgets refresh in the listed order. If any updateAll throws, the later ones are skipped,
     * the error is logged and retry is returned, so WorkManager runs the whole batch again,
     * including widgets already refreshed.
     */
    override suspend fun doWork(): Result {
        try {
            ConsecutiveDayCounterSmallWidget().updateAll(context)
            ConsecutiveDayCounterMediumWidget().updateAll(context)
            IntentionSmallWidget().updateAll(context)
            IntentionMediumWidget().updateAll(context)
            IntentionLargeWidget().updateAll(context)

            return Result.success()
        } catch (e: Exception) {
            Timber.e(e, "Error updating new years resolution widgets")
        }

        return Result.retry()
    }
}
