/*
 * Widget helpers for two jobs: setting or cancelling a daily repeating alarm that broadcasts a
 * given intent, and choosing a quote to show. Quotes come from JSON lists cached in the
 * quotes_cache folder of the Flutter files directory. getQuote picks a random entry for the widget
 * language, then for English, then falls back to string resources. getQuoteV2 works only for
 * English and returns the entry whose visibility date is today, trying the latest file before the
 * plain one. Read or parse errors are logged and count as no quote.
 */
package co.welvotro.timer2.widgets

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import co.welvotro.insight_timer_prod_flutter.R
import co.welvotro.timer2.widgets.quote.Quote
import co.welvotro.timer2.widgets.quote.QuoteV1
import co.welvotro.timer2.widgets.quote.QuoteV2
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import io.flutter.util.PathUtils
import java.io.File
import java.util.Calendar
import java.util.Date
import timber.log.Timber

internal const val EXTRA_QUOTE: String = "quote"
internal const val EXTRA_AUTHOR: String = "author"
internal const val EXTRA_ORIGIN: String = "origin"
internal const val EXTRA_ID: String = "id"
internal const val EXTRA_DEEP_LINK: String = "deep_link"
internal const val EXTRA_FORUM_ID: String = "forum_id"
internal const val EXTRA_VISIBILITY_DATE: String = "visibility_date"

private const val HOUR_MIDNIGHT = 0
private const val HOUR_NOON = 12
private const val HOUR_EVENING = 18

internal const val ACTION_SCHEDULED_UPDATE = "co.welvotro.SCHEDULED_UPDATE"

fun scheduleUpdate(context: Context?, intent: Intent) {
  context ?: return
  val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
  if (alarmManager != null) {
    // Request code 0 with FLAG_UPDATE_CURRENT means a matching intent reuses the same
    // PendingIntent, so scheduling again replaces the alarm instead of adding one, and
    // cancelSchedule cancels it by building the same match.
    val pendingIntent = PendingIntent.getBroadcast(
      context,
      0,
      intent,
      PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )
    val calendar = Calendar.getInstance()
    // The nearest of the next 00:00:01, 12:00:01 and 18:00:01; at 13:30, noon has passed and moves
    // to tomorrow, so 18:00:01 today wins.
    val triggerAtMillis = minOf(
      getDateMillis(calendar, HOUR_MIDNIGHT),
      minOf(
        getDateMillis(calendar, HOUR_NOON),
        getDateMillis(calendar, HOUR_EVENING)
      )
    )
    // Inexact, so the system may shift each firing; it repeats daily from the chosen time only.
    alarmManager.setInexactRepeating(
      AlarmManager.RTC_WAKEUP,
      triggerAtMillis,
      AlarmManager.INTERVAL_DAY,
      pendingIntent
    )
  }
}

fun cancelSchedule(context: Context?, intent: Intent) {
  context ?: return
  val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
  if (alarmManager != null) {
    val pendingIntent = PendingIntent.getBroadcast(
      context,
      0,
      intent,
      PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )
    alarmManager.cancel(pendingIntent)
  }
}

/**
 * A fresh Calendar set to hour:00:01 today moves to the next day if that is before the given time,
 * so the result is never in the past.
 */
private fun getDateMillis(calendar: Calendar, hour: Int): Long {
  return Calendar.getInstance().apply {
    set(Calendar.HOUR_OF_DAY, hour)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 1)
    set(Calendar.MILLISECOND, 0)
    if (before(calendar)) {
      add(Calendar.DAY_OF_YEAR, 1)
    }
  }.timeInMillis
}

private fun getLocale(context: Context?): String {
  return context?.getWidgetLanguageCode() ?: "en"
}

/**
 * The English retry is skipped when the locale already is English, so that file is not read twice.
 */
fun getQuote(context: Context): Quote {
  val locale = getLocale(context)
  return getQuoteForLocale(context, locale)
    ?: (if (locale != "en") getQuoteForLocale(context, "en") else null)
    ?: getWelcomeQuoteFallback(context)
}

private fun getQuoteForLocale(context: Context, locale: String): QuoteV1? {
  val fileStr = "${PathUtils.getFilesDir(context)}/quotes_cache/quotes_$locale.json"
  val jsonFile = File(fileStr)
  return try {
    if (jsonFile.exists()) {
      val json = jsonFile.readText()
      val gsonBuilder = GsonBuilder()
      gsonBuilder.setLenient()
      val list: List<QuoteV1> = gsonBuilder.create().fromJson(json, object : TypeToken<List<QuoteV1>>() {}.type)
      // A random pick on each call; an empty list gives null, and the caller moves on to the next
      // source.
      list.shuffled().firstOrNull()
    } else {
      null
    }
  } catch (e: Exception) {
    Timber.e(e)
    null
  }
}

fun getQuoteV2(context: Context?): Quote? {
  if (context == null) return null
  val locale = getLocale(context)
  return getQuoteV2ForLocale(context, locale)
}

private fun getQuoteV2ForLocale(context: Context, locale: String): QuoteV2? {
  if (!isV2Language(locale)) return null

  // Both sides are cut to midnight, so any time on the same calendar day matches.
  val today = timeToMidnight(Date()) ?: Date()

  val files = listOf(
    "quotes_v2_${locale}_latest.json",
    "quotes_v2_${locale}.json"
  )

  // The return leaves the whole function at the first file that has a quote for today.
  files.forEach { file ->
    val quote = getQuoteV2FromCacheFile(context, file, today)
    if (quote != null) return quote
  }

  return null
}

private fun getQuoteV2FromCacheFile(context: Context, fileName: String, today: Date): QuoteV2? {
  val fileStr = "${PathUtils.getFilesDir(context)}/quotes_cache/$fileName"
  val jsonFile = File(fileStr)
  return try {
    if (jsonFile.exists()) {
      val json = jsonFile.readText()
      val gsonBuilder = GsonBuilder()
      gsonBuilder.setLenient()
      val list: List<QuoteV2> = gsonBuilder.create().fromJson(json, object : TypeToken<List<QuoteV2>>() {}.type)
      list.find {
        timeToMidnight(it.visibilityDate)?.compareTo(today) == 0
      }
    } else {
      null
    }
  } catch (e: Exception) {
    Timber.e(e)
    null
  }
}

private fun isV2Language(locale: String): Boolean {
  return locale == "en"
}

// Fallback quote taken from the localized resources when no cached quote is available.
private fun getWelcomeQuoteFallback(context: Context): QuoteV1 {
  return QuoteV1(
    quote = getLocalizedString(context, R.string.quote),
    author = getLocalizedString(context, R.string.author)
  )
}

// Same date with the time of day reset to 00:00:00.000.
private fun timeToMidnight(date: Date?): Date? {
  if (date == null) return null
  return Calendar.getInstance().apply {
    time = date
    set(Calendar.HOUR_OF_DAY, 0)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
  }.time
}
