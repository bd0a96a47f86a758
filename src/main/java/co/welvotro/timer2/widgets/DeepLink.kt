package co.welvotro.timer2.widgets

import android.net.Uri
import co.welvotro.timer2.widgets.quote.Quote
import co.welvotro.timer2.widgets.quote.QuoteV2
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * A class to create the deep link that is opened from a widget.
 */
sealed class DeepLink {
  data class QuoteDeepLink(val quote: Quote) : DeepLink() {
    companion object {
      /**
       * Shared by all quote links; Locale.US keeps the yyyy-MM-dd output in fixed digits whatever
       * the device locale.
       */
      val dateFormater = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    }
  }

  object Home : DeepLink()
  object SetIntention : DeepLink()
  object CreateNewYearsResolution : DeepLink()
  data class Challenge(val id: String) : DeepLink()
  data class LogIntentionGoal(val id: String) : DeepLink()
  data class AddIntentionGoals(val category: String? = null) : DeepLink()

  /**
   * Returns the url string value for a deep link depending on the current state
   * present in a DeepLink instance.
   */
  fun url(widgetOrigin: String): String {
    /**
     * The when below is exhaustive over the sealed class, so every branch replaces this empty
     * builder with its own base URI.
     */
    var builder = Uri.Builder()
    /**
     * A list keeps insertion order, so the query string lists the variant's pairs first and
     * widget_origin last.
     */
    val params = mutableListOf<Pair<String, String>>()
    when (this) {
      is Home -> {
        builder = Uri.parse("insight://homepage").buildUpon()
      }
      is QuoteDeepLink -> {
        builder = Uri.parse("insight://quote").buildUpon()
        params += "quote" to quote.quote
        params += "author" to quote.author
        if (quote is QuoteV2) {
          params += "id" to quote.id
          params += "forum_id" to quote.forumId
          params += "visibility_date" to QuoteDeepLink.dateFormater.format(quote.visibilityDate)
        }
      }
      is SetIntention -> {
        builder = Uri.parse("insight://set-intention").buildUpon()
      }
      is CreateNewYearsResolution -> {
        builder = Uri.parse("insight://create-new-years-resolution").buildUpon()
      }
      is Challenge -> {
        builder = Uri.parse("insight://challenge/$id").buildUpon()
      }
      is AddIntentionGoals -> {
        builder = Uri.parse("insight://add-intention-goals").buildUpon()
        // A null category adds no parameter at all.
        if (category != null) {
          params += "category" to category
        }
      }
      is LogIntentionGoal -> {
        builder = Uri.parse("insight://log-intention-goal").buildUpon()
        params += "intention_id" to id
      }
    }
    params += "widget_origin" to widgetOrigin
    params.forEach { builder.appendQueryParameter(it.first, it.second) }
    return builder.build().toString()
  }
}
