/*
 * Draws a fixed-size Glance card for a small challenge widget: a rounded blue 180dp box that
 * centers one column holding the title in white medium-weight text. The two preview functions at
 * the end pass sample titles into this same card. The JvmName annotation puts these top-level
 * functions in the class ConsecutiveDayCounterSmallWidgetKt instead of one named after this file.
 */
@file:JvmName("ConsecutiveDayCounterSmallWidgetKt")

package co.welvotro.timer2.widgets.consecutive_day_counter.small

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.LocalContext
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import co.welvotro.insight_timer_prod_flutter.R
import co.welvotro.timer2.widgets.fixedSp

@Suppress("ktlint:standard:filename")
@Composable
fun ChallengeWidgetSystemSmallPreview(title: String, challengeId: String) {
    // fixedSp is an extension on Context, so the current Glance context is read here before the
    // layout is built.
    val context = LocalContext.current
    // The padding comes after the background in this chain, so the 12dp inset takes on the card
    // color.
    Box(
        modifier =
            GlanceModifier
                .cornerRadius(R.dimen.widget_corner_radius)
                .background(Color(0xFF1E5983))
                .padding(12.dp)
                .size(180.dp),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // TextAlign.Start aligns lines within the text itself, while the surrounding Column
            // centers the text block in the card.
            Text(
                text = title,
                style =
                    TextStyle(
                        fontSize = context.fixedSp(15f),
                        color = ColorProvider(color = Color.White),
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Start,
                    ),
            )
        }
    }
}

@Composable
fun PreviewChallengeWidgetSmall() {
    // Renders the shared card with a sample title for previewing.
    ChallengeWidgetSystemSmallPreview(
        title = "Join the 30-Day Meditation Challenge",
        challengeId = "preview-challenge-id",
    )
}

@Composable
fun PreviewChallengeWidgetSmallLongTitle() {
    ChallengeWidgetSystemSmallPreview(
        title = "30-Day Mindfulness Challenge",
        challengeId = "preview-challenge-id",
    )
}
