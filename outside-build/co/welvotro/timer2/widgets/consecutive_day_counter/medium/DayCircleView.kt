/*
 * Draws one day of a streak row in a Glance app widget as a 26 dp circle: a background drawable
 * picked from the session flags and logging state, and a glyph on top. The background, the outline
 * override, the warning flag and the tick tint are each worked out on their own, and all of them
 * are read only when the Row is built. Two of them also compare the given time with the current
 * system date. The last two functions here are private helpers for the weekday letter and that
 * date check.
 */
package co.welvotro.timer2.widgets.consecutive_day_counter.medium

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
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
import androidx.glance.text.FontFamily
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import co.welvotro.timer2.widgets.consecutive_day_counter.SessionLoggingState
import colors.ColorResolver
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

@Composable
fun DayCircleView(
    hasSession: Boolean,
    state: SessionLoggingState?,
    hasYesterdayMissedSession: Boolean,
    time: LocalDateTime,
) {
    val circleSize = 26.dp

    val neutral000 = Color(ColorResolver.getColor(LocalContext.current, R.color.neutral_000))
    val gray400 = Color(ColorResolver.getColor(LocalContext.current, R.color.gray_400))

    // The order of branches matters because the first match wins, so a missed session yesterday
    // shows red whatever the state is. Null state, the listed states and any other state all give
    // gray when there is no session and purple when there is one.
    val backgroundColor =
        when {
            hasYesterdayMissedSession -> {
                R.drawable.widget_circle_filled_red
            }

            state == null -> {
                if (!hasSession) R.drawable.widget_circle_filled_gray else R.drawable.widget_circle_filled_purple
            }

            state == SessionLoggingState.AWAITING_SESSION_BETWEEN_3PM_AND_7PM -> {
                R.drawable.widget_circle_filled_yellow
            }

            state == SessionLoggingState.AWAITING_SESSION_AFTER_7PM -> {
                R.drawable.widget_circle_filled_red
            }

            state == SessionLoggingState.DAY_COMPLETE -> {
                R.drawable.widget_circle_filled_green
            }

            // These states have no colour of their own, so they share the gray-or-purple result of
            // the else branch.
            state in
                listOf(
                    SessionLoggingState.NO_SESSIONS_LOGGED,
                    SessionLoggingState.AWAITING_SESSION_BEFORE_3PM,
                    SessionLoggingState.MISSED_1_DAY,
                    SessionLoggingState.MISSED_2_TO_6_DAYS,
                    SessionLoggingState.MISSED_7_TO_29_DAYS,
                    SessionLoggingState.MISSED_30_PLUS_DAYS,
                ) -> {
                if (!hasSession) R.drawable.widget_circle_filled_gray else R.drawable.widget_circle_filled_purple
            }

            else -> {
                if (!hasSession) R.drawable.widget_circle_filled_gray else R.drawable.widget_circle_filled_purple
            }
        }

    // When this is true, the purple outline replaces the fill chosen above, including the red fill
    // for a missed yesterday. For example, today with no session in MISSED_1_DAY draws an outline,
    // not a gray disc. MISSED_7_TO_29_DAYS and MISSED_30_PLUS_DAYS are left out, so they keep the
    // gray fill.
    val showStroke =
        state != null &&
            !hasSession &&
            time.isToday() &&
            (
                state == SessionLoggingState.NO_SESSIONS_LOGGED ||
                    state == SessionLoggingState.AWAITING_SESSION_BEFORE_3PM ||
                    state == SessionLoggingState.MISSED_2_TO_6_DAYS ||
                    state == SessionLoggingState.MISSED_1_DAY
            )

    // Unlike the outline, this does not check the date, so any day without a session in the
    // 3pm-to-7pm or after-7pm state is flagged.
    val shouldShowWarning =
        state != null &&
            !hasSession &&
            (
                state == SessionLoggingState.AWAITING_SESSION_BETWEEN_3PM_AND_7PM ||
                    state == SessionLoggingState.AWAITING_SESSION_AFTER_7PM
            )

    // The icon is tinted neutral_000 only for today's completed day with a session. Every other
    // day that has a session gets the gray_400 tint.
    val tickColor =
        if (state != null &&
            time.isToday() &&
            hasSession &&
            (state == SessionLoggingState.DAY_COMPLETE)
        ) {
            ColorProvider(neutral000)
        } else {
            ColorProvider(gray400)
        }

    Row() {
        Box(
            modifier =
                GlanceModifier
                    .size(circleSize)
                    .background(
                        ImageProvider(
                            if (showStroke) {
                                R.drawable.widget_circle_stroke_purple
                            } else {
                                backgroundColor
                            },
                        ),
                    ),
            contentAlignment = Alignment.Center,
        ) {
            // Only one glyph is drawn, in this order: "?" for a missed yesterday, "!" for the
            // afternoon or evening warning, the insight icon when a session exists, and otherwise
            // the weekday letter.
            if (shouldShowWarning || hasYesterdayMissedSession) {
                // Show ! or ? for warning states
                Text(
                    text = if (hasYesterdayMissedSession) "?" else "!",
                    style =
                        TextStyle(
                            color = ColorProvider(neutral000),
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center,
                            fontFamily = FontFamily.SansSerif,
                        ),
                )
            } else if (hasSession) {
                // Show icon for regular states
                Image(
                    provider = ImageProvider(R.drawable.icn_sm_insight_black_purple),
                    contentDescription = "Insight Timer",
                    modifier = GlanceModifier.size(width = 10.dp, height = 6.dp),
                    colorFilter = ColorFilter.tint(tickColor),
                )
            } else {
                Text(
                    text = time.dayFormatted(),
                    style =
                        TextStyle(
                            color = ColorProvider(neutral000),
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center,
                        ),
                )
            }
        }
        // This trailing 6 dp gap separates this circle from the next one when several are placed
        // side by side.
        Spacer(GlanceModifier.size(width = 6.dp, height = 0.dp))
    }
}

/**
 * The "E" pattern gives the short weekday name in the device locale, and only its first character
 * is kept. In English, Tuesday gives "Tue" and then "T", so Tuesday and Thursday show the same
 * letter.
 */
private fun LocalDateTime.dayFormatted(): String {
    val formatter = DateTimeFormatter.ofPattern("E", Locale.getDefault())
    val dayName = this.format(formatter)
    return dayName.take(1)
}

/**
 * Year plus dayOfYear already identify the calendar date, so the time of day is ignored. The
 * system clock is read again on each call, and this composable calls it up to twice.
 */
private fun LocalDateTime.isToday(): Boolean {
    val now = LocalDateTime.now()
    return this.year == now.year &&
        this.dayOfMonth == now.dayOfMonth &&
        this.dayOfYear == now.dayOfYear
}
