/*
 * Draws a preview of a medium challenge widget: a rounded blue card of fixed size whose centred
 * column holds the given title and, under it, a magenta pill with the call-to-action text. The two
 * preview functions call the same composable with a short title and a long one. The long one shows
 * how wrapping looks inside the fixed card.
 */
package co.welvotro.timer2.widgets.consecutive_day_counter.medium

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
import androidx.glance.layout.Spacer
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.preview.ExperimentalGlancePreviewApi
import androidx.glance.preview.Preview
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import co.welvotro.insight_timer_prod_flutter.R
import co.welvotro.timer2.widgets.challenge.ChallengeWidgetHelper
import co.welvotro.timer2.widgets.fixedSp

// The challenge id is accepted for parity with the real widget but not shown
@Composable
fun ChallengeWidgetSystemMediumPreview(
    text: String,
    challengeId: String,
) {
    // Glance's context is needed twice, for fixed-size font conversion through fixedSp and for
    // looking up the call-to-action string.
    val context = LocalContext.current
    // The card's corner radius comes from a shared dimension resource, and its size is fixed at
    // 350 by 180 dp with 26 dp padding on every side, so long titles have to fit within that box.
    Box(
        modifier = GlanceModifier
            .cornerRadius(R.dimen.widget_corner_radius)
            .background(ColorProvider(Color(0xFF1E5983)))
            .padding(horizontal = 26.dp, vertical = 26.dp)
            .size(350.dp, 180.dp),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            verticalAlignment = Alignment.Vertical.CenterVertically,
            horizontalAlignment = Alignment.Horizontal.CenterHorizontally,
        ) {
            Text(
                text = text,
                style = TextStyle(
                    color = ColorProvider(Color.White),
                    fontSize = context.fixedSp(20f),
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center
                )
            )
            // Zero width and 23 dp height, so this only adds a vertical gap between the title and
            // the pill.
            Spacer(
                modifier = GlanceModifier.size(0.dp, 23.dp)
            )
            // The background colour and the 20 dp corner radius, with padding around the text,
            // turn this box into a pill that hugs its label.
            Box(
                modifier = GlanceModifier
                    .background(ColorProvider(Color.Magenta))
                    .cornerRadius(20.dp)
                    .padding(horizontal = 15.dp, vertical = 8.dp)
            ) {
                // The label is not passed in as a parameter; it is fetched at render time from the
                // helper, using the context.
                Text(
                    text = ChallengeWidgetHelper.getChallengeCta(context),
                    style = TextStyle(
                        color = ColorProvider(Color.White),
                        fontSize = context.fixedSp(14f),
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center
                    )
                )
            }
        }
    }
}

/**
 * This preview uses a short title that should fit on one or two lines.
 */
@OptIn(ExperimentalGlancePreviewApi::class)
@Preview
@Composable
fun PreviewChallengeWidgetMedium() {
    ChallengeWidgetSystemMediumPreview(
        "Join the 30-Day Meditation Challenge",
        "preview-challenge-id"
    )
}

/**
 * This preview uses a long title to check how the text wraps and pushes against the pill inside
 * the fixed card height.
 */
@OptIn(ExperimentalGlancePreviewApi::class)
@Preview
@Composable
fun PreviewChallengeWidgetMediumLongTitle() {
    ChallengeWidgetSystemMediumPreview(
        "Join the 30-Day Mindfulness and Self-Care Challenge for Better Sleep",
        "preview-challenge-id"
    )
}
