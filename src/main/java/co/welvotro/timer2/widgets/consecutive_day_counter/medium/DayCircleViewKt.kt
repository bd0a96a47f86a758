/*
 * Renders one day circle of the consecutive-day row. First, it turns the day's flags and logging
 * state into three decisions: which background drawable to use, whether the day is today's stroked
 * box, and whether to show a warning mark. It then puts either a "?" or "!" mark, a tick icon, or
 * the first letter of the weekday inside the circle. After the circle comes a fixed gap, so
 * callers can place circles side by side. Two private helpers format the weekday letter in the
 * widget's locale and check whether a date falls on the current day.
 */
package co.welvotro.timer2.widgets.consecutive_day_counter.medium

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.glance.ColorFilter
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.size
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import co.welvotro.insight_timer_prod_flutter.R
import co.welvotro.timer2.widgets.consecutive_day_counter.SessionLoggingState
import co.welvotro.timer2.widgets.fixedSp
import co.welvotro.timer2.widgets.getLocalizedString
import co.welvotro.timer2.widgets.getWidgetLocaleValue
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

// Session logging state affects the view's background, border and in-box content:
// 1. Day of the week value or the tick icon
// 2. The "?" during onboarding or "!" for awaiting states
@Composable
internal fun DayCircleView(
    isFuture: Boolean,
    loggingState: SessionLoggingState?,
    isDuringOnboarding: Boolean,
    date: LocalDateTime,
    circleDiameter: Dp = 26.dp,
) {
    // The context is used to resolve colours and strings and to size fonts.
    val context = LocalContext.current

    val colorNeutralLight = Color(context.getColor(R.color.neutral000))

    // Box
    val circleBackground: Int = when {
        // Onboarding is checked first, so it shows red no matter what the logging state is.
        isDuringOnboarding -> R.drawable.day_background_red400
        // With no state, future days get the session background and past or current days get the
        // empty one.
        loggingState == null -> {
            if (isFuture) {
                R.drawable.day_background_session
            } else {
                R.drawable.day_background_empty
            }
        }

        // The two afternoon and evening waiting states get warning colours, orange then red.
        loggingState == SessionLoggingState.AWAITING_SESSION_BETWEEN_3PM_AND_7PM -> R.drawable.day_background_orange400
        loggingState == SessionLoggingState.AWAITING_SESSION_AFTER_7PM -> R.drawable.day_background_red400
        loggingState == SessionLoggingState.DAY_COMPLETE -> R.drawable.day_background_mid_green300
        // These states, and any state not listed, fall back to the same future-or-empty rule as a
        // null state.
        loggingState in listOf(
            SessionLoggingState.NO_SESSIONS_LOGGED,
            SessionLoggingState.AWAITING_SESSION_BEFORE_3PM,
            SessionLoggingState.MISSED_1_DAY,
            SessionLoggingState.MISSED_2_TO_6_DAYS,
            SessionLoggingState.MISSED_7_TO_29_DAYS,
            SessionLoggingState.MISSED_30_PLUS_DAYS,
        ) -> {
            if (isFuture) {
                R.drawable.day_background_session
            } else {
                R.drawable.day_background_empty
            }
        }
        else -> {
            if (isFuture) {
                R.drawable.day_background_session
            } else {
                R.drawable.day_background_empty
            }
        }
    }

    // This is true only for past or current days that are still awaiting a session after 3pm. It
    // drives the "!" mark.
    val circleHasDarkerColorThemeStroke: Boolean =
        loggingState != null &&
            !isFuture &&
            (loggingState == SessionLoggingState.AWAITING_SESSION_BETWEEN_3PM_AND_7PM
                || loggingState == SessionLoggingState.AWAITING_SESSION_AFTER_7PM)

    // The stroked background only appears for the current day, and only for these four states. For
    // example, today with AWAITING_SESSION_BEFORE_3PM gets the stroke and a stroke-coloured
    // letter, while MISSED_7_TO_29_DAYS keeps circleBackground.
    val showTodayCircleBox =
        loggingState != null &&
            !isFuture &&
            isToday(date) &&
            (loggingState == SessionLoggingState.NO_SESSIONS_LOGGED ||
                loggingState == SessionLoggingState.AWAITING_SESSION_BEFORE_3PM ||
                loggingState == SessionLoggingState.MISSED_2_TO_6_DAYS ||
                loggingState == SessionLoggingState.MISSED_1_DAY)

    // Checkmark icon
    val checkColor: ColorProvider =
        if (loggingState != null &&
            isToday(date) &&
            isFuture &&
            loggingState == SessionLoggingState.DAY_COMPLETE
        ) {
            // The light tick applies only when the date is today, isFuture is also set, and the
            // day is complete. Every other case uses the tick colour resource.
            ColorProvider(colorNeutralLight)
        } else {
            ColorProvider(R.color.day_circle_session_tick)
        }

    Row {
        // The stroked drawable replaces whatever circleBackground chose whenever
        // showTodayCircleBox holds.
        Box(
            modifier = GlanceModifier
                .size(circleDiameter)
                .background(
                    imageProvider = ImageProvider(
                        if (showTodayCircleBox) R.drawable.day_background_with_stroke else circleBackground
                    )
                ),
            contentAlignment = Alignment.Center
        ) {
            // Content priority inside the circle: first the onboarding "?" or awaiting "!", then a
            // tick for future days, and otherwise the weekday letter.
            if (circleHasDarkerColorThemeStroke || isDuringOnboarding) {
                val textValue = if (isDuringOnboarding) "?" else "!"
                Text(
                    textValue,
                    style = TextStyle(
                        fontSize = context.fixedSp(15f),
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        color = ColorProvider(colorNeutralLight)
                    )
                )
            } else if (isFuture) {
                // The tick is drawn at 10 by 6 dp and tinted with checkColor, so one drawable
                // serves both tick colours.
                Image(
                    provider = ImageProvider(R.drawable.ic_tick),
                    contentDescription = getLocalizedString(context, R.string.widget_brand_insight_timer),
                    modifier = GlanceModifier.size(10.dp, 6.dp),
                    colorFilter = ColorFilter.tint(checkColor)
                )
            } else {
                // The letter is coloured with the stroke colour on today's boxed circle and with
                // the empty-letter colour otherwise.
                val day = dayFormatted(context, date)
                Text(
                    day,
                    style = TextStyle(
                        fontSize = context.fixedSp(11f),
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        color = ColorProvider(
                            if (showTodayCircleBox) {
                                R.color.day_circle_today_stroke
                            } else {
                                R.color.day_circle_empty_letter
                            }
                        )
                    )
                )
            }
        }
        // The 6 dp trailing gap spaces this circle from the next one when they are placed in a
        // row.
        Spacer(modifier = GlanceModifier.size(6.dp, 0.dp))
    }
}

/**
 * "E" gives the short weekday name in the widget locale, and only its first character is kept. In
 * English, Monday gives "Mon" and then "M", and both Tuesday and Thursday give "T".
 */
private fun dayFormatted(
    context: Context,
    date: LocalDateTime
) = date.format(DateTimeFormatter.ofPattern("E", getWidgetLocaleValue(context)))
    .take(n = 1)

/**
 * The date is compared to the current system-zone date-time on year, day of month and day of year,
 * so the time of day is ignored and any time on the current calendar day counts as today.
 */
private fun isToday(date: LocalDateTime) =
    LocalDateTime.now().let {
        date.year == it.year &&
            date.dayOfMonth == it.dayOfMonth &&
            date.dayOfYear == it.dayOfYear
    }
