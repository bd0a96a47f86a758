/*
 * Fills each large home-screen widget with either a challenge card or a quote card, and keeps it
 * refreshed. Enabling the widget logs an analytics event and asks scheduleUpdate to send a custom
 * scheduled-update broadcast back to this provider; deleting the last instance cancels that
 * schedule. That broadcast, like time and time-zone changes, passes through onReceive into
 * onUpdate for every placed instance. onUpdate and onAppWidgetOptionsChanged build views on an IO
 * coroutine, choosing the challenge card only when the helper allows it and both its title and id
 * are non-blank, otherwise a V2 quote with the older quote as fallback. They then fit the card to
 * the widget options and push the views.
 */
package co.welvotro.timer2.widgets.quote

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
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
import co.welvotro.timer2.widgets.largeQuoteTextSize
import co.welvotro.timer2.widgets.quoteCardSide
import co.welvotro.timer2.widgets.scheduleUpdate
import co.welvotro.timer2.widgets.challenge.ChallengeWidgetHelper

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.logEvent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class QuoteLargeWidgetProvider : AppWidgetProvider() {
  companion object {
    /**
     * Shared by getView and getChallengeView. Both intents target LauncherActivity with no action
     * or data, so they resolve to one PendingIntent, and FLAG_UPDATE_CURRENT makes the most
     * recently built deep link win.
     */
    private const val REQUEST_CODE_QUOTE_WIDGET = 2
  }

  override fun onEnabled(context: Context?) {
    super.onEnabled(context)
    context?.let {
      FirebaseAnalytics.getInstance(it).logEvent("service_event") {
        param("service_event_name", "quote_widget_added")
        param("widget_type", "large")
      }
      // Uses the same action as onDeleted and onReceive, so the scheduled broadcast comes back
      // here and is recognised as a refresh.
      val myIntent = Intent(it, QuoteLargeWidgetProvider::class.java).apply {
        action = "co.welvotro.SCHEDULED_UPDATE"
      }
      scheduleUpdate(it, myIntent)
    }
  }

  override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
    super.onDeleted(context, appWidgetIds)
    context?.let {
      FirebaseAnalytics.getInstance(it).logEvent("service_event") {
        param("service_event_name", "quote_widget_removed")
        param("widget_type", "large")
      }
      val myIntent = Intent(it, QuoteLargeWidgetProvider::class.java).apply {
        action = "co.welvotro.SCHEDULED_UPDATE"
      }
      // Passes the ids being deleted, so the schedule is cancelled only when noWidgetRemains
      // reports that no instance of this provider is left.
      if (it.noWidgetRemains(QuoteLargeWidgetProvider::class.java, appWidgetIds)) cancelSchedule(it, myIntent)
    }
  }

  override fun onReceive(context: Context?, intent: Intent?) {
    // Other actions fall through untouched to the super call below.
    when (intent?.action) {
      "co.welvotro.SCHEDULED_UPDATE",
      Intent.ACTION_TIMEZONE_CHANGED,
      Intent.ACTION_TIME_CHANGED -> {
        // update all instances
        val widgetManager = AppWidgetManager.getInstance(context)
        // Collects the ids of every placed instance, so one broadcast refreshes all of them.
        val ids = widgetManager.getAppWidgetIds(getComponentName(context))
        onUpdate(context, widgetManager, ids)
      }
    }
    // Still called so the standard widget broadcasts reach onUpdate, onDeleted and the other
    // callbacks.
    super.onReceive(context, intent)
  }

  private fun getComponentName(context: Context?) =
    context?.let { ComponentName(it, QuoteLargeWidgetProvider::class.java) }

  override fun onUpdate(
    context: Context?,
    appWidgetManager: AppWidgetManager?,
    appWidgetIds: IntArray?,
  ) {
    super.onUpdate(context, appWidgetManager, appWidgetIds)
    // With no context or manager there is nothing to render, so no coroutine is started.
    if (context == null || appWidgetManager == null) return
    // Rendering runs off the main thread in a new scope, and this method returns without waiting
    // for it.
    CoroutineScope(Dispatchers.IO).launch {
      // Each instance gets its own card side, so two widgets of different sizes can get different
      // text sizes.
      appWidgetIds?.forEach { appWidgetId ->
        val cardSide = appWidgetManager.getAppWidgetOptions(appWidgetId).quoteCardSide()
        val views = try {
          if(ChallengeWidgetHelper.shouldDisplayChallengeWidget(context)) {
            val title = ChallengeWidgetHelper.getChallengeTitle(context)
            val challengeId = ChallengeWidgetHelper.getChallengeId(context)
            // The challenge card needs both values. For example, a title with a blank id still
            // shows a quote.
            if (!title.isNullOrBlank() && !challengeId.isNullOrBlank()) {
              getChallengeView(context, title, challengeId)
            } else {
              // Prefers the V2 quote. When getQuoteV2 returns null, the older getQuote result is
              // rendered by getView instead.
              getQuoteV2(context)?.let {
                getView2(context, it, cardSide)
              } ?: getView(context, getQuote(context), cardSide)
            }
          } else {
            getQuoteV2(context)?.let {
              getView2(context, it, cardSide)
            } ?: getView(context, getQuote(context), cardSide)
          }
        } catch (e: Exception) {
          // Any exception from the challenge helpers or the view building lands here and retries
          // the quote path. An exception thrown here leaves the coroutine.
          getQuoteV2(context)?.let {
            getView2(context, it, cardSide)
          } ?: getView(context, getQuote(context), cardSide)
        }
        // Fits the quote card to the current widget options as a square. This runs for the
        // challenge layout too, with the quote container id.
        views.hugQuoteCard(context, R.id.large_widget_quote,
          appWidgetManager.getAppWidgetOptions(appWidgetId), square = true)
        appWidgetManager.updateAppWidget(appWidgetId, views)
      }
    }
  }

  override fun onAppWidgetOptionsChanged(
    context: Context?,
    appWidgetManager: AppWidgetManager?,
    appWidgetId: Int,
    newOptions: Bundle?
  ) {
    super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
    if (context == null || appWidgetManager == null) return
    CoroutineScope(Dispatchers.IO).launch {
      // Same choice as onUpdate, but for the single instance whose size or options changed.
      val options = appWidgetManager.getAppWidgetOptions(appWidgetId)
      val cardSide = options.quoteCardSide()
      val views = try {
        if(ChallengeWidgetHelper.shouldDisplayChallengeWidget(context)) {
          val title = ChallengeWidgetHelper.getChallengeTitle(context)
          val challengeId = ChallengeWidgetHelper.getChallengeId(context)
          if (!title.isNullOrBlank() && !challengeId.isNullOrBlank()) {
            getChallengeView(context, title, challengeId)
          } else {
            getQuoteV2(context)?.let {
              getView2(context, it, cardSide)
            } ?: getView(context, getQuote(context), cardSide)
          }
        } else {
          getQuoteV2(context)?.let {
            getView2(context, it, cardSide)
          } ?: getView(context, getQuote(context), cardSide)
        }
      } catch (e: Exception) {
        getQuoteV2(context)?.let {
          getView2(context, it, cardSide)
        } ?: getView(context, getQuote(context), cardSide)
      }
      views.hugQuoteCard(context, R.id.large_widget_quote,
        appWidgetManager.getAppWidgetOptions(appWidgetId), square = true)
      appWidgetManager.updateAppWidget(appWidgetId, views)
    }
  }

  /**
   * Builds a quote card from a QuoteV1. Any other Quote type leaves text and author null and adds
   * no deep link, so a tap just opens LauncherActivity.
   */
  fun getView(context: Context, quote: Quote, cardSide: Float): RemoteViews {
    val quoteText: String?
    val author: String?
    val quoteV1 = quote as? QuoteV1
    quoteText = quoteV1?.quote
    author = quoteV1?.author

    val intent = Intent(context, LauncherActivity::class.java)
    quoteV1?.let {
      intent.putExtra("deep_link", DeepLink.QuoteDeepLink(it).url("QuoteLargeWidgetProvider").toString())
    }
    val widgetPendingIntent = PendingIntent.getActivity(context,
      REQUEST_CODE_QUOTE_WIDGET, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

    return getRemoteView (context, quoteText, author, widgetPendingIntent, cardSide)
  }

  /**
   * Mirror of getView for QuoteV2. Request code 1 keeps its PendingIntent separate from the one
   * shared by the V1 and challenge cards.
   */
  fun getView2(context: Context, quote: Quote, cardSide: Float): RemoteViews {
    val quoteText: String?
    val author: String?
    val quoteV2 = quote as? QuoteV2
    quoteText = quoteV2?.quote
    author = quoteV2?.author

    val intent = Intent(context, LauncherActivity::class.java)
    quoteV2?.let {
      intent.putExtra("deep_link", DeepLink.QuoteDeepLink(it).url("QuoteLargeWidgetProvider").toString())
    }
    val widgetPendingIntent = PendingIntent.getActivity(context,
      1, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

    return getRemoteView (context, quoteText, author, widgetPendingIntent, cardSide)
  }

  /**
   * Shared by both quote views. The whole card opens the pending intent, and a null context leaves
   * the author and text sizes at the layout defaults.
   */
  private fun getRemoteView(context: Context?, quoteText: String?, author: String?,
                            pendingIntent: PendingIntent, cardSide: Float): RemoteViews {
    val views = RemoteViews(context?.packageName, R.layout.large_widget_quote)
    views.setTextViewText(R.id.widget_quote_text, quoteText)
    views.setTextViewText(R.id.widget_quote_author, author)
    views.setOnClickPendingIntent(R.id.large_widget_quote, pendingIntent)
    context?.let {
      views.capQuoteAuthorSize(it)
      views.setTextViewTextSize(R.id.widget_quote_text, TypedValue.COMPLEX_UNIT_DIP,
        it.largeQuoteTextSize(quoteText.orEmpty(), cardSide))
    }
    return views
  }

  /**
   * Builds the challenge card with localized brand and call-to-action labels. The whole card opens
   * the challenge deep link.
   */
  private fun getChallengeView(context: Context, title: String, challengeId: String): RemoteViews {
    val intent = Intent(context, LauncherActivity::class.java)
    intent.putExtra("deep_link", DeepLink.Challenge(challengeId).url("QuoteLargeWidgetProvider").toString())
    val widgetPendingIntent = PendingIntent.getActivity(context,
      REQUEST_CODE_QUOTE_WIDGET, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    val views = RemoteViews(context.packageName, R.layout.large_widget_challenge)
    views.setTextViewText(R.id.widget_app_name, context.getLocalizedString(R.string.widget_brand_insight_timer))
    views.setTextViewText(R.id.widget_challenge_title, title)
    views.setTextViewText(R.id.widget_challenge_cta, context.getLocalizedString(R.string.widget_challenge_cta))
    views.setOnClickPendingIntent(R.id.large_widget_challenge, widgetPendingIntent)
    return views
  }

}
