package co.welvotro.timer2.widgets

import android.content.Context
import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.glance.GlanceModifier
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.fillMaxWidth
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import co.welvotro.insight_timer_prod_flutter.R
import co.welvotro.timer2.widgets.consecutive_day_counter.ConsecutiveDayCounterModel
import co.welvotro.timer2.widgets.consecutive_day_counter.SessionLoggingState
import co.welvotro.timer2.widgets.consecutive_day_counter.currentSessionLoggingState
import co.welvotro.timer2.widgets.intention.IntentionWidgetState
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Widget size, as logged with the widget added and removed events. */
enum class WidgetSize(val eventAttribute: String) {
    SMALL("small"),
    MEDIUM("medium"),
    LARGE("large"),
}

@Volatile
private var localizedWidgetContext: CachedLocaleContext? = null

/** The locale the widgets are drawn in: the app's current locale. */
fun getWidgetLocaleValue(context: Context): Locale =
    context.resources.configuration.locales[0] ?: Locale.getDefault()

fun Context.getWidgetLanguageCode(): String = getWidgetLocaleValue(this).language

fun getWidgetFontScale(context: Context): Float = context.widgetFontScale

/** A context whose resources use the widget locale, kept until the locale tag changes. */
private fun Context.localizedWidgetContext(): Context {
    val locale = getWidgetLocaleValue(this)
    val tag = locale.toLanguageTag()
    localizedWidgetContext?.let { if (it.tag == tag) return it.context }
    val configuration = Configuration(resources.configuration).apply { setLocale(locale) }
    val localized = applicationContext.createConfigurationContext(configuration)
    localizedWidgetContext = CachedLocaleContext(tag, localized)
    return localized
}

fun Context.clearLocalizedWidgetContextCache() {
    localizedWidgetContext = null
}

fun Context.getLocalizedString(id: Int): String = localizedWidgetContext().getString(id)

@JvmName("getLocalizedStringOf")
fun getLocalizedString(context: Context, id: Int): String = context.getLocalizedString(id)

private fun Context.getLocalizedQuantityString(id: Int, count: Int): String =
    localizedWidgetContext().resources.getQuantityString(id, count, count)

/** Title of the medium consecutive-day widget, for example "4 days in a row". */
fun Context.getConsecutiveDayTitle(days: UInt): String =
    getLocalizedQuantityString(R.plurals.widget_consecutive_day_title, days.toInt())

/** The streak line of the consecutive-day widgets, chosen by the session logging state. */
fun getSessionStatusMessage(context: Context, model: ConsecutiveDayCounterModel): String =
    context.getLocalizedString(
        when (model.currentSessionLoggingState()) {
            SessionLoggingState.NO_SESSIONS_LOGGED -> R.string.widget_status_no_sessions
            SessionLoggingState.AWAITING_SESSION_BEFORE_3PM -> R.string.widget_status_awaiting
            SessionLoggingState.AWAITING_SESSION_BETWEEN_3PM_AND_7PM -> R.string.widget_status_awaiting_afternoon
            SessionLoggingState.AWAITING_SESSION_AFTER_7PM -> R.string.widget_status_awaiting_evening
            SessionLoggingState.DAY_COMPLETE -> R.string.widget_status_day_complete
            SessionLoggingState.MISSED_1_DAY -> R.string.widget_status_missed_one_day
            SessionLoggingState.MISSED_2_TO_6_DAYS -> R.string.widget_status_missed_days
            SessionLoggingState.MISSED_7_TO_29_DAYS,
            SessionLoggingState.MISSED_30_PLUS_DAYS -> R.string.widget_status_missed_long
        }
    )

fun getAdditionalActivitiesText(context: Context, count: Int): String =
    context.getLocalizedQuantityString(R.plurals.widget_additional_activities, count)

/** The link under the intention: all done, today's activities, or adding activities. */
fun Context.intentionBottomLinkText(state: IntentionWidgetState): String {
    val completion = state.todaysCompletionStatus
    return when {
        completion != null -> getLocalizedQuantityString(R.plurals.widget_activities_completed, completion.first)
        state.todaysActivities.isNotEmpty() ->
            getLocalizedQuantityString(R.plurals.widget_activities_today, state.todaysActivities.size)
        else -> getLocalizedString(R.string.widget_add_activities)
    }
}

@JvmName("intentionBottomLinkTextOf")
fun intentionBottomLinkText(context: Context, state: IntentionWidgetState): String =
    context.intentionBottomLinkText(state)

/**
 * The set-intention prompt; its highlighted part is marked with asterisks. When the prompt does
 * not fit on one line at this width and size, or [breakBeforeHighlight] is set, the highlighted
 * part starts a new line.
 */
fun Context.getSetIntentionForTodayText(
    widthDp: Float,
    fontSize: Float,
    breakBeforeHighlight: Boolean = false,
): String {
    val text = getLocalizedString(R.string.widget_set_intention_for_today)
    return if (breakBeforeHighlight || !textFits(text.replace("*", ""), fontSize, widthDp, 1)) {
        text.replace(" *", "\n*")
    } else {
        text
    }
}

@JvmName("getSetIntentionForTodayTextOf")
fun getSetIntentionForTodayText(
    context: Context,
    widthDp: Float,
    fontSize: Float,
    breakBeforeHighlight: Boolean = false,
): String = context.getSetIntentionForTodayText(widthDp, fontSize, breakBeforeHighlight)

/**
 * Draws [text] line by line; the parts between asterisks use [highlightStyle]. With [fillRows]
 * each line spans the full width, otherwise the lines wrap their content.
 */
@Composable
fun HighlightedWidgetText(
    text: String,
    style: TextStyle,
    highlightStyle: TextStyle,
    modifier: GlanceModifier = GlanceModifier,
    fillRows: Boolean = true,
) {
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        text.split("\n").forEach { line ->
            Row(
                modifier = if (fillRows) GlanceModifier.fillMaxWidth() else GlanceModifier,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                line.split("*").forEachIndexed { index, part ->
                    if (part.isNotEmpty()) {
                        Text(part, style = if (index % 2 == 1) highlightStyle else style)
                    }
                }
            }
        }
    }
}

/** A "yyyy-MM-dd" date at local midnight, or null when the text does not parse. */
fun convertStringToDate(text: String): Date? =
    runCatching { SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(text) }.getOrNull()
