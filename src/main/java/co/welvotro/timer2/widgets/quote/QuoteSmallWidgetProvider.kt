/*
 * Renders and refreshes a small home-screen widget that shows either an active challenge or a
 * quote, and opens the launcher activity with a deep link when tapped. Both onUpdate and
 * onAppWidgetOptionsChanged choose the view the same way: the challenge layout when
 * ChallengeWidgetHelper allows it and both its title and id are non-blank, otherwise a V2 quote,
 * falling back to a V1 quote. Each chosen view is then sized by hugQuoteCard from that widget's
 * options and pushed to AppWidgetManager. Periodic refreshes are armed in onEnabled, cancelled in
 * onDeleted once no instance is left, and arrive through onReceive together with time and
 * time-zone changes.
 */
package co.welvotro.timer2.widgets.quote

import android.app.PendingIntent
import android.app.PendingIntent.FLAG_IMMUTABLE
import android.app.PendingIntent.FLAG_UPDATE_CURRENT
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.RemoteViews
import co.welvotro.insight_timer_prod_flutter.R
import co.welvotro.timer2.LauncherActivity
import co.welvotro.timer2.widgets.DeepLink
import co.welvotro.timer2.widgets.capQuoteAuthorSize
import co.welvotro.timer2.widgets.cancelSchedule
import co.welvotro.timer2.widgets.noWidgetRemains
import co.welvotro.timer2.widgets.getLocalizedString
import co.welvotro.timer2.widgets.getQuote
import co.welvotro.timer2.widgets.getQuoteV2
import co.welvotro.timer2.widgets.hugQuoteCard
import co.welvotro.timer2.widgets.challenge.ChallengeWidgetHelper
import co.welvotro.timer2.widgets.scheduleUpdate
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The provider holds no fields, so every callback rebuilds its views from the helper functions.
 */
class QuoteSmallWidgetProvider : AppWidgetProvider() {
    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        context?.let {
            FirebaseAnalytics.getInstance(it).logEvent(
                "service_event",
                Bundle().apply {
                    this.putString("service_event_name", "quote_widget_added")
                    this.putString(
                        "widget_type", "small"
                    )
                }
            )

            // The intent targets this provider with the scheduled-update action, so a fired
            // schedule is handled by onReceive below. onDeleted builds an identical intent when it
            // cancels the schedule.
            scheduleUpdate(it, Intent(it, QuoteSmallWidgetProvider::class.java).setAction("co.welvotro.SCHEDULED_UPDATE"))
        }
    }

    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
        context?.let {
            FirebaseAnalytics.getInstance(it).logEvent(
                "service_event",
                Bundle().apply {
                    this.putString("service_event_name", "quote_widget_removed")
                    this.putString(
                        "widget_type", "small"
                    )
                }
            )
            // The schedule is cancelled only when noWidgetRemains reports true for the deleted
            // ids. Removing one of several instances therefore keeps refreshes going for the rest.
            if (it.noWidgetRemains(QuoteSmallWidgetProvider::class.java, appWidgetIds)) {
                cancelSchedule(it, Intent(it, QuoteSmallWidgetProvider::class.java).setAction("co.welvotro.SCHEDULED_UPDATE"),)
            }
        }
    }

    /**
     * Returns null when context is null. onReceive passes the result straight to getAppWidgetIds
     * to list every instance of this provider.
     */
    private fun getComponentName(context: Context?) = context?.let { ComponentName(context, QuoteSmallWidgetProvider::class.java) }

    /**
     * Shared by getView and getView2. A null quote or author leaves that text view empty, and the
     * pending intent is bound to the root view, so tapping anywhere on the card opens it.
     */
    private fun getRemoteView(context: Context?, quote: String?, author: String?, pendingIntent: PendingIntent): RemoteViews {
        return RemoteViews(context?.packageName, R.layout.small_widget_quote).apply {
            setTextViewText(R.id.widget_quote_text, quote)
            setTextViewText(R.id.widget_quote_author, author)
            setOnClickPendingIntent(R.id.small_widget_quote, pendingIntent)
            context?.let { capQuoteAuthorSize(it) }
        }
    }

    fun getView2(context: Context, quote: Quote): RemoteViews {
        // A quote of another type gives null here. The card then gets null text, and the intent
        // gets no deep_link extra, so a tap just opens the launcher.
        val quoteV2: QuoteV2? = quote as? QuoteV2
        val intent = Intent(context, LauncherActivity::class.java).apply {
            quoteV2?.let {
                putExtra("deep_link", DeepLink.QuoteDeepLink(it).url("QuoteSmallWidgetProvider").toString())
            }
        }
        // Request code 6 differs from code 5 in getView and code 7 in getChallengeView.
        // PendingIntents that differ only in their extras count as the same one, so with
        // FLAG_UPDATE_CURRENT a shared code would overwrite the other view's deep link.
        val pendingIntent = PendingIntent.getActivity(context, 6, intent, FLAG_UPDATE_CURRENT or FLAG_IMMUTABLE)
        return getRemoteView(context, quoteV2?.quote, quoteV2?.author, pendingIntent)
    }

    fun getView(context: Context, quote: Quote): RemoteViews {
        val quoteV1: QuoteV1? = quote as? QuoteV1
        val intent = Intent(context, LauncherActivity::class.java).apply {
            quoteV1?.let {
                putExtra("deep_link", DeepLink.QuoteDeepLink(it).url("QuoteSmallWidgetProvider"))
            }
        }
        // Request code 5 keeps this V1 intent separate from the V2 and challenge intents.
        val pendingIntent = PendingIntent.getActivity(context, 5, intent, FLAG_UPDATE_CURRENT or FLAG_IMMUTABLE)
        return getRemoteView(context, quoteV1?.quote, quoteV1?.author, pendingIntent)
    }

    fun getChallengeView(context: Context, challengeTitle: String, challengeId: String): RemoteViews {
        // Any exception while building the deep link or the view falls back to the same layout.
        // That fallback shows a localized loading-error title and has no click handler attached.
        return try {
            // Create pending intent to open challenge
            val deepLink = DeepLink.Challenge(challengeId).url("QuoteSmallWidgetProvider")
            val intent = Intent(context, LauncherActivity::class.java).apply {
                putExtra("deep_link", deepLink)
            }
            val pendingIntent = PendingIntent.getActivity(context, 7, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

            RemoteViews(context.packageName, R.layout.small_widget_challenge).apply {
                setTextViewText(R.id.widget_challenge_title, challengeTitle)
                setOnClickPendingIntent(R.id.small_widget_challenge, pendingIntent)
            }
        } catch (e: Exception) {
            // If challenge rendering fails, show an error message instead
            RemoteViews(context.packageName, R.layout.small_widget_challenge).apply {
                setTextViewText(R.id.widget_challenge_title, getLocalizedString(context, R.string.widget_challenge_error_loading))
            }
        }
    }

    override fun onAppWidgetOptionsChanged(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetId: Int, newOptions: Bundle?) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)

        // A null context or manager skips the refresh entirely.
        if (context != null && appWidgetManager != null) {
            // The views are built inside a coroutine on the main dispatcher that is not tied to
            // any lifecycle. This callback returns before the widget is actually updated.
            CoroutineScope(Dispatchers.Main).launch {
                val views = try {
                    // Check if challenge mode is enabled
                    if (ChallengeWidgetHelper.shouldDisplayChallengeWidget(context)) {
                        val challengeTitle = ChallengeWidgetHelper.getChallengeTitle(context)
                        val challengeId = ChallengeWidgetHelper.getChallengeId(context)

                        // Both challenge fields must be non-blank. If either is missing, the quote
                        // path is used; for example, a title with a blank id shows a quote.
                        if (!challengeTitle.isNullOrBlank() && !challengeId.isNullOrBlank()) {
                            getChallengeView(context, challengeTitle, challengeId)
                        } else {
                            // Fallback to quote if challenge data is unavailable
                            getQuoteV2(context)?.let { getView2(context, it) } ?: getView(context, getQuote(context))
                        }
                    } else {
                        // getView2 runs only when getQuoteV2 returns non-null. Otherwise getView
                        // renders whatever getQuote returns.
                        getQuoteV2(context)?.let { getView2(context, it) } ?: getView(context, getQuote(context))
                    }
                } catch (e: Exception) {
                    // A failure in the challenge checks falls back to the same quote chain. An
                    // exception thrown by the chain itself is not caught here.
                    getQuoteV2(context)?.let { getView2(context, it) } ?: getView(context, getQuote(context))
                }
                // The options are read for this id, so hugQuoteCard fits the card to this widget's
                // current size, with square set to true.
                views.hugQuoteCard(context, R.id.small_widget_quote, appWidgetManager.getAppWidgetOptions(appWidgetId), square = true)
                appWidgetManager.updateAppWidget(appWidgetId, views)
            }
        }
    }

    override fun onUpdate(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray?) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)

        if (context != null && appWidgetManager != null) {
            CoroutineScope(Dispatchers.Main).launch {
                // A null id array updates nothing. Each id gets freshly built views, because
                // hugQuoteCard adjusts them to that instance's own options.
                appWidgetIds?.forEach { appWidgetId ->
                    val views = try {
                        // Check if challenge mode is enabled
                        if (ChallengeWidgetHelper.shouldDisplayChallengeWidget(context)) {
                            val challengeTitle = ChallengeWidgetHelper.getChallengeTitle(context)
                            val challengeId = ChallengeWidgetHelper.getChallengeId(context)

                            if (!challengeTitle.isNullOrBlank() && !challengeId.isNullOrBlank()) {
                                getChallengeView(context, challengeTitle, challengeId)
                            } else {
                                // Fallback to quote if challenge data is unavailable
                                getQuoteV2(context)?.let { getView2(context, it) } ?: getView(context, getQuote(context))
                            }
                        } else {
                            getQuoteV2(context)?.let { getView2(context, it) } ?: getView(context, getQuote(context))
                        }
                    } catch (e: Exception) {
                        getQuoteV2(context)?.let { getView2(context, it) } ?: getView(context, getQuote(context))
                    }

                    views.hugQuoteCard(context, R.id.small_widget_quote, appWidgetManager.getAppWidgetOptions(appWidgetId), square = true)
                    appWidgetManager.updateAppWidget(appWidgetId, views)
                }
            }
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        when(intent?.action) {
            Intent.ACTION_TIMEZONE_CHANGED,
            Intent.ACTION_TIME_CHANGED,
            "co.welvotro.SCHEDULED_UPDATE" -> {
                // Time, time-zone and scheduled-update broadcasts all refresh every instance of
                // this provider, found through its component name.
                AppWidgetManager.getInstance(context).apply {
                    onUpdate(context, this, getAppWidgetIds(getComponentName(context)))
                }
            }
        }
        // super still runs for every action, so the standard widget broadcasts reach onUpdate,
        // onDeleted and the other callbacks through AppWidgetProvider.
        super.onReceive(context, intent)
    }
}
