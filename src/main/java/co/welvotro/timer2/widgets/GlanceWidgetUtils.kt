/*
 * Pushes fresh content into the app's home-screen widgets, either directly in the caller's
 * coroutine or by enqueuing WorkManager jobs. refreshAllWidgets redraws every Glance widget type
 * with updateAll, then hands each quote provider that has placed instances to onUpdate through
 * refreshQuoteWidget. The three update functions for challenge, consecutive-day and intention
 * widgets enqueue unique one-time work under the names at the end of the file. createNotification
 * builds the low-priority notification a worker shows when it runs in the foreground. Failures are
 * logged and not rethrown.
 */
package co.welvotro.timer2.widgets

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.glance.appwidget.updateAll
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import co.welvotro.insight_timer_prod_flutter.R
import co.welvotro.timer2.widgets.consecutive_day_counter.medium.ConsecutiveDayCounterMediumWidget
import co.welvotro.timer2.widgets.consecutive_day_counter.small.ConsecutiveDayCounterSmallWidget
import co.welvotro.timer2.widgets.intention.large.IntentionLargeWidget
import co.welvotro.timer2.widgets.intention.medium.IntentionMediumWidget
import co.welvotro.timer2.widgets.intention.small.IntentionSmallWidget
import co.welvotro.timer2.widgets.quote.QuoteLargeWidgetProvider
import co.welvotro.timer2.widgets.quote.QuoteMediumWidgetProvider
import co.welvotro.timer2.widgets.quote.QuoteSmallWidgetProvider
import unnamed.PlayerLogger

/**
 * The builder below must use the same id as the channel, or the notification has no channel to
 * post to on API 26 and up.
 */
private const val WIDGET_UPDATE_CHANNEL_ID = "widget_update_channel"

/**
 * Creates a notification for widget updates
 */
internal fun createNotification(context: Context): Notification {
    val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    // Notification channels exist only from API 26; older versions take their priority from the
    // builder's setPriority instead.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val channelName = context.getLocalizedString(R.string.widget_update_channel_name)
        // Low importance shows the notification without sound or a heads-up popup.
        val importance = NotificationManager.IMPORTANCE_LOW
        val notificationChannel =
            NotificationChannel(WIDGET_UPDATE_CHANNEL_ID, channelName, importance).apply {
                description = context.getLocalizedString(R.string.widget_update_channel_description)
                setShowBadge(false)
            }
        notificationManager.createNotificationChannel(notificationChannel)
    }

    // PRIORITY_LOW gives the same quiet behaviour on devices below API 26, where the channel is
    // never created.
    return NotificationCompat.Builder(context, WIDGET_UPDATE_CHANNEL_ID)
        .setSmallIcon(android.R.drawable.ic_dialog_info)
        .setContentTitle(context.getLocalizedString(R.string.widget_update_notification_title))
        .setContentText(context.getLocalizedString(R.string.widget_update_notification_text))
        .setPriority(NotificationCompat.PRIORITY_LOW)
        .setOngoing(false)
        .setAutoCancel(true)
        .build()
}

/**
 * Refresh all widgets using a coroutine-based approach
 */
suspend fun Context.refreshAllWidgets() {
    try {
        // Runs before any widget is redrawn, so every update below happens after this cache is
        // cleared.
        clearLocalizedWidgetContextCache()

        // The application context is used so the updates do not hold on to a short-lived context
        // such as an activity.
        val appContext = applicationContext

        // Each updateAll suspends until every placed instance of that widget is re-rendered, and
        // does nothing when none is placed. The calls run in order, so a throw here skips all
        // widgets after it.
        ConsecutiveDayCounterSmallWidget().updateAll(appContext)
        ConsecutiveDayCounterMediumWidget().updateAll(appContext)

        IntentionSmallWidget().updateAll(appContext)
        IntentionMediumWidget().updateAll(appContext)
        IntentionLargeWidget().updateAll(appContext)

        // Update quote widgets
        val appWidgetManager = AppWidgetManager.getInstance(appContext)

        // Quote widgets are AppWidgetProvider subclasses rather than Glance widgets, so they are
        // refreshed by calling onUpdate directly.
        appContext.refreshQuoteWidget(
            appWidgetManager = appWidgetManager,
            providerClass = QuoteSmallWidgetProvider::class.java,
            providerFactory = { QuoteSmallWidgetProvider() }
        )

        appContext.refreshQuoteWidget(
            appWidgetManager = appWidgetManager,
            providerClass = QuoteMediumWidgetProvider::class.java,
            providerFactory = { QuoteMediumWidgetProvider() }
        )

        appContext.refreshQuoteWidget(
            appWidgetManager = appWidgetManager,
            providerClass = QuoteLargeWidgetProvider::class.java,
            providerFactory = { QuoteLargeWidgetProvider() }
        )
    } catch (e: Exception) {
        // The error is only logged, so callers never learn that some widgets were left
        // unrefreshed.
        PlayerLogger.e(e, "Error refreshing all widgets")
    }
}

/**
 * Whether no widget of providerClass remains once deletedIds are gone. Scheduled updates are
 * cancelled only then, as onEnabled does not run again for the widgets that stay.
 */
fun Context.noWidgetRemains(providerClass: Class<*>, deletedIds: IntArray?): Boolean =
    AppWidgetManager.getInstance(this).getAppWidgetIds(ComponentName(this, providerClass))
        .all { deletedIds?.contains(it) == true }

/**
 * Looks up the placed instances of providerClass and builds a provider through providerFactory
 * only when at least one exists.
 */
private fun Context.refreshQuoteWidget(
    appWidgetManager: AppWidgetManager,
    providerClass: Class<*>,
    providerFactory: () -> AppWidgetProvider
) {
    val ids = appWidgetManager.getAppWidgetIds(ComponentName(this, providerClass))
    // With no placed instance, no provider is created and onUpdate is not called.
    if (ids.isEmpty()) {
        return
    }

    // onUpdate runs synchronously on the caller's thread here, not through a broadcast.
    providerFactory().onUpdate(this, appWidgetManager, ids)
}

/**
 * Update challenge widget using WorkManager
 */
fun Context.updateChallengeWidget() {
    try {
        // No constraints are set, so the worker may start as soon as WorkManager schedules it.
        val request = OneTimeWorkRequestBuilder<UpdateChallengeWidget>().build()

        // REPLACE cancels any pending or running work of this name, so rapid calls collapse into
        // the latest request.
        WorkManager.getInstance(this).enqueueUniqueWork(
            uniqueWorkNameChallenge,
            ExistingWorkPolicy.REPLACE,
            request
        )
    } catch (e: Exception) {
        PlayerLogger.e(e, "Error enqueuing challenge widget update work")
    }
}

/**
 * Update consecutive day widget using WorkManager
 */
fun Context.updateConsecutiveDayWidget() {
    try {
        // The worker waits until the device has a connected network before it runs.
        val workRequest = OneTimeWorkRequestBuilder<UpdateConsecutiveDayWidget>()
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            )
            .build()

        // KEEP drops this request while work of the same name is still enqueued or running, so
        // calls made during a long wait for network do not pile up.
        WorkManager.getInstance(this).enqueueUniqueWork(
            uniqueWorkName,
            ExistingWorkPolicy.KEEP,
            workRequest
        )
    } catch (e: IllegalStateException) {
        // Only IllegalStateException is caught, as thrown by WorkManager.getInstance when
        // WorkManager is not initialised; other exceptions reach the caller.
        PlayerLogger.e(e, "updateConsecutiveDayWidget")
    }
}

/**
 * Update intention widget immediately using WorkManager
 */
fun Context.updateIntentionWidget() {
    try {
        // The request asks for expedited execution and falls back to ordinary work when the app's
        // expedited quota is used up.
        val request = OneTimeWorkRequestBuilder<UpdateIntentionWidget>()
            .setExpedited(
                OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST
            )
            .build()

        WorkManager.getInstance(this).enqueueUniqueWork(
            uniqueWorkNameIntention,
            ExistingWorkPolicy.REPLACE,
            request
        )
    } catch (e: Exception) {
        PlayerLogger.e(e, "INTENTION_WIDGET: Error in updateIntentionWidget")
    }
}

/**
 * Refresh quote widgets directly, without WorkManager.
 */
fun Context.updateQuoteWidget() {
    try {
        // Refreshes the same three quote providers as refreshAllWidgets, but skips the Glance
        // widgets and the cache clear.
        val appContext = applicationContext
        val appWidgetManager = AppWidgetManager.getInstance(appContext)

        appContext.refreshQuoteWidget(
            appWidgetManager = appWidgetManager,
            providerClass = QuoteSmallWidgetProvider::class.java,
            providerFactory = { QuoteSmallWidgetProvider() }
        )

        appContext.refreshQuoteWidget(
            appWidgetManager = appWidgetManager,
            providerClass = QuoteMediumWidgetProvider::class.java,
            providerFactory = { QuoteMediumWidgetProvider() }
        )

        appContext.refreshQuoteWidget(
            appWidgetManager = appWidgetManager,
            providerClass = QuoteLargeWidgetProvider::class.java,
            providerFactory = { QuoteLargeWidgetProvider() }
        )
    } catch (e: Exception) {
        PlayerLogger.e(e, "Error refreshing quote widgets")
    }
}

/**
 * WorkManager tracks unique work by these strings, so renaming one leaves work already queued
 * under the old name out of reach of REPLACE and KEEP.
 */
const val uniqueWorkName = "UpdateConsecutiveDayWidgetWork"
const val uniqueWorkNameChallenge = "UpdateChallengeWidgetWork"
const val uniqueWorkNameIntention = "UpdateIntentionWidgetWork"
