/*
 * Drives a medium home-screen widget that shows either a quote card or a challenge card, and a tap
 * on either opens LauncherActivity with a deep link. Refreshes come from onUpdate, from
 * onAppWidgetOptionsChanged, or from onReceive, which on the scheduled-update action or a time or
 * timezone change calls onUpdate for every instance of this provider. Each refresh builds
 * RemoteViews on an IO coroutine: the challenge card if ChallengeWidgetHelper asks for it and both
 * its title and id are non-blank, otherwise a V2 quote, otherwise a V1 quote. hugQuoteCard then
 * fits the card to the widget's size options before updateAppWidget. onEnabled starts the
 * repeating schedule and onDeleted cancels it, so the intents built in both places must match.
 */
package co.welvotro.timer2.widgets.quote

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.RemoteViews
import androidx.annotation.VisibleForTesting
import co.welvotro.insight_timer_prod_flutter.R
import co.welvotro.timer2.LauncherActivity
import co.welvotro.timer2.widgets.DeepLink
import co.welvotro.timer2.widgets.cancelSchedule
import co.welvotro.timer2.widgets.noWidgetRemains
import co.welvotro.timer2.widgets.capQuoteAuthorSize
import co.welvotro.timer2.widgets.challenge.ChallengeWidgetHelper
import co.welvotro.timer2.widgets.getLocalizedString
import co.welvotro.timer2.widgets.getQuote
import co.welvotro.timer2.widgets.getQuoteV2
import co.welvotro.timer2.widgets.hugQuoteCard
import co.welvotro.timer2.widgets.scheduleUpdate
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The class keeps no fields; every callback builds fresh views, so nothing carries over between
 * broadcasts apart from the companion constants.
 */
class QuoteMediumWidgetProvider : AppWidgetProvider() {

    /**
     * A tap opens LauncherActivity with a challenge deep link. If anything throws while building,
     * the same layout is returned with an error title and the normal CTA text, but with no click
     * handler set.
     */
    @VisibleForTesting
    internal fun getChallengeView(context: Context, challengeTitle: String, challengeId: String): RemoteViews {
        return try {
            // Create intent to open challenge
            val challengeIntent = Intent(context, LauncherActivity::class.java).apply {
                putExtra("deep_link", DeepLink.Challenge(challengeId).url(LOG_TAG))
            }
            // Request code 8 keeps this PendingIntent distinct from the quote ones (3 and 4),
            // because extras alone do not make PendingIntents differ. FLAG_UPDATE_CURRENT replaces
            // the extras of a matching one, so the latest challenge id is the one that opens.
            val challengePendingIntent = PendingIntent.getActivity(
                context,
                CHALLENGE_PENDING_INTENT_REQUEST_CODE,
                challengeIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            val challengeView = RemoteViews(context.packageName, R.layout.medium_widget_challenge).apply {
                setTextViewText(R.id.widget_challenge_title, challengeTitle)
                setTextViewText(R.id.widget_challenge_cta, context.getLocalizedString(R.string.widget_challenge_cta))
                setOnClickPendingIntent(R.id.medium_widget_challenge, challengePendingIntent)
            }

            challengeView
        } catch (e: Exception) {
            // Fallback view for error handling
            RemoteViews(context.packageName, R.layout.medium_widget_challenge).apply {
                setTextViewText(R.id.widget_challenge_title, context.getLocalizedString(R.string.widget_challenge_error_loading))
                setTextViewText(R.id.widget_challenge_cta, context.getLocalizedString(R.string.widget_challenge_cta))
            }
        }
    }

    /**
     * Gives the ComponentName that onReceive uses to look up all instance ids of this provider; it
     * is null only when context is null.
     */
    private fun getComponentName(context: Context?): ComponentName? {
        if (context != null) return ComponentName(context, QuoteMediumWidgetProvider::class.java)
        else return null
    }

    /**
     * Shared by the V1 and V2 quote paths, so both use the same layout, text ids and click target.
     * The author size cap is applied only when a context is present.
     */
    private fun getRemoteView(
        context: Context?,
        quote: String?,
        author: String?,
        pendingIntent: PendingIntent
    ): RemoteViews {
        val views = RemoteViews(context?.packageName, R.layout.medium_widget_quote).apply {
            setTextViewText(R.id.widget_quote_text, quote)
            setTextViewText(R.id.widget_quote_author, author)
            setOnClickPendingIntent(R.id.medium_widget_quote, pendingIntent)

        }
        context?.let { views.capQuoteAuthorSize(it) }
        return views
    }

    @VisibleForTesting
    internal fun getView(context: Context, quote: Quote?): RemoteViews {
        // The safe cast gives null for a V2 quote or for no quote. In that case the intent carries
        // no deep_link extra, so a tap just opens the launcher, and both text fields are set to
        // null.
        val quoteV1 = quote as? QuoteV1
        val launchIntent = Intent(context, LauncherActivity::class.java).apply {
            if (quoteV1 != null) {
                putExtra("deep_link", DeepLink.QuoteDeepLink(quoteV1).url(LOG_TAG))
            }
        }
        // Uses request code 3, separate from V2's 4, so a V1 PendingIntent and a V2 PendingIntent
        // never overwrite each other's deep link.
        val launchPendingIntent = PendingIntent.getActivity(
            context,
            QUOTE_V1_PENDING_INTENT_REQUEST_CODE,
            launchIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        return getRemoteView(context, quoteV1?.quote, quoteV1?.author, launchPendingIntent)
    }

    @VisibleForTesting
    internal fun getView2(context: Context, quote: Quote?): RemoteViews {
        // Mirrors getView for QuoteV2, with its own request code; a V1 or null input gives empty
        // text and a plain launch intent.
        val quoteV2 = quote as? QuoteV2
        val launchIntent = Intent(context, LauncherActivity::class.java).apply {
            if (quoteV2 != null) {
                putExtra("deep_link", DeepLink.QuoteDeepLink(quoteV2).url(LOG_TAG))
            }
        }
        val launchPendingIntent = PendingIntent.getActivity(
            context,
            QUOTE_V2_PENDING_INTENT_REQUEST_CODE,
            launchIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        return getRemoteView(context, quoteV2?.quote, quoteV2?.author, launchPendingIntent)
    }

    override fun onAppWidgetOptionsChanged(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetId: Int,
        newOptions: Bundle?
    ) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        if (context != null && appWidgetManager != null) {
            // Fetching the quote or challenge runs off the main thread, and updateAppWidget is
            // called from the same coroutine once the view is ready.
            CoroutineScope(Dispatchers.IO).launch {
                val views = try {
                    // Check if we should display a challenge before fetching quote
                    val shouldShowChallenge = ChallengeWidgetHelper.shouldDisplayChallengeWidget(context)
                    if (shouldShowChallenge) {
                        val challengeTitle = ChallengeWidgetHelper.getChallengeTitle(context)
                        val challengeId = ChallengeWidgetHelper.getChallengeId(context)

                        if (challengeTitle.isNullOrBlank() || challengeId.isNullOrBlank()) {
                            // Fallback to regular quote if challenge data is missing
                            getQuoteV2(context)?.let { getView2(context, it) }
                                ?: getView(context, getQuote(context))
                        } else {
                            getChallengeView(context, challengeTitle, challengeId)
                        }
                    } else {
                        // Show regular quote
                        getQuoteV2(context)?.let { getView2(context, it) } ?: getView(context, getQuote(context))
                    }
                } catch (e: Exception) {
                    // Fallback to regular quote on error
                    getQuoteV2(context)?.let { getView2(context, it) }
                        ?: getView(context, getQuote(context))
                }

                // Options are read back from the manager rather than taken from newOptions, the
                // same way onUpdate reads them. The false argument is passed to hugQuoteCard
                // exactly as in onUpdate.
                val options = appWidgetManager.getAppWidgetOptions(appWidgetId)
                views.hugQuoteCard(context, R.id.medium_widget_quote, options, false)
                appWidgetManager.updateAppWidget(appWidgetId, views)
            }
        }
    }

    /**
     * The removal event is logged on every delete callback, even while other medium instances stay
     * on the home screen.
     */
    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
        context?.let {
            val analytics = FirebaseAnalytics.getInstance(it)
            val params = Bundle().apply {
                putString("service_event_name", "quote_widget_removed")
                putString("widget_type", "medium")
            }
            analytics.logEvent("service_event", params)
            // The intent must have the same class and action as the one passed to scheduleUpdate
            // in onEnabled so that the matching schedule is found.
            // It is cancelled only once no medium quote widget remains.
            if (it.noWidgetRemains(QuoteMediumWidgetProvider::class.java, appWidgetIds)) {
                cancelSchedule(it, Intent(it, QuoteMediumWidgetProvider::class.java)
                    .setAction("co.welvotro.SCHEDULED_UPDATE"))
            }
        }
    }

    /**
     * Android calls onEnabled only when the first instance of this provider is added. So the
     * "added" event and scheduleUpdate fire once per first placement, not once per widget.
     */
    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        context?.let {
            val analytics = FirebaseAnalytics.getInstance(it)
            val params = Bundle().apply {
                putString("service_event_name", "quote_widget_added")
                putString("widget_type", "medium")
            }
            analytics.logEvent("service_event", params)
            scheduleUpdate(it, Intent(it, QuoteMediumWidgetProvider::class.java)
                .setAction("co.welvotro.SCHEDULED_UPDATE"))
        }
    }

    /**
     * The custom schedule action and the system time broadcasts refresh every instance of this
     * provider. super.onReceive still runs afterwards, so the standard widget broadcasts reach
     * onUpdate, onDeleted, onEnabled and the other callbacks.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            "co.welvotro.SCHEDULED_UPDATE",
            Intent.ACTION_TIME_CHANGED,
            Intent.ACTION_TIMEZONE_CHANGED -> {
                AppWidgetManager.getInstance(context).apply {
                    onUpdate(context, this, getAppWidgetIds(getComponentName(context)))
                }
            }
        }
        super.onReceive(context, intent)
    }

    override fun onUpdate(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetIds: IntArray?
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        if (context != null && appWidgetManager != null) {
            CoroutineScope(Dispatchers.IO).launch {
                // All ids are handled in one coroutine, and each id repeats the challenge check
                // and quote fetch. A null array updates nothing.
                appWidgetIds?.forEach {
                    val views = try {
                        // Check if we should display a challenge before fetching quote
                        val shouldShowChallenge = ChallengeWidgetHelper.shouldDisplayChallengeWidget(context)
                        if (shouldShowChallenge) {
                            val challengeTitle = ChallengeWidgetHelper.getChallengeTitle(context)
                            val challengeId = ChallengeWidgetHelper.getChallengeId(context)

                            if (challengeTitle.isNullOrBlank() || challengeId.isNullOrBlank()) {
                                // Fallback to regular quote if challenge data is missing
                                getQuoteV2(context)?.let { getView2(context, it) }
                                    ?: getView(context, getQuote(context))
                            } else {
                                getChallengeView(context, challengeTitle, challengeId)
                            }
                        } else {
                            // Show regular quote
                            getQuoteV2(context)?.let { getView2(context, it) } ?: getView(context, getQuote(context))
                        }
                    } catch (e: Exception) {
                        // Fallback to regular quote on error
                        getQuoteV2(context)?.let { getView2(context, it) }
                            ?: getView(context, getQuote(context))
                    }

                    // The size options are read for each id, so each instance is fitted to its own
                    // dimensions before it is pushed.
                    val options = appWidgetManager.getAppWidgetOptions(it)
                    views.hugQuoteCard(context, R.id.medium_widget_quote, options, false)
                    appWidgetManager.updateAppWidget(it, views)
                }
            }
        }
    }

    /**
     * The three request codes must stay distinct, so the quote V1, quote V2 and challenge
     * PendingIntents never replace each other. LOG_TAG is passed into every deep-link url built
     * here.
     */
    companion object {
        private const val LOG_TAG = "QuoteMediumWidgetProvider"
        private const val QUOTE_V1_PENDING_INTENT_REQUEST_CODE = 3
        private const val QUOTE_V2_PENDING_INTENT_REQUEST_CODE = 4
        private const val CHALLENGE_PENDING_INTENT_REQUEST_CODE = 8
    }
}
