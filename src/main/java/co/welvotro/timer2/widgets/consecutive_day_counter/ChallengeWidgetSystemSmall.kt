/*
 * Draws the small challenge widget: only the challenge title, centered at a capped 16sp on the
 * challenge background with 12dp padding, and no CTA. Tapping anywhere starts LauncherActivity
 * with the challenge deep link and an origin extra, both tagged "ChallengeWidgetSmall".
 */
package co.welvotro.timer2.widgets.consecutive_day_counter

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.ImageProvider
import androidx.glance.action.clickable
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import co.welvotro.insight_timer_prod_flutter.R
import co.welvotro.timer2.LauncherActivity
import co.welvotro.timer2.widgets.DeepLink
import co.welvotro.timer2.widgets.cappedSp

/**
 * Small variant of the challenge widget.
 */
@Composable
fun ChallengeWidgetSystemSmall(
    context: Context,
    challengeTitle: String,
    challengeId: String
) {
    // Tapping the widget opens the app on the challenge deep link
    val intent = Intent(context, LauncherActivity::class.java)
    // The url() argument and the "origin" extra use the same name, so they stay paired.
    intent.putExtra("deep_link", DeepLink.Challenge(challengeId).url("ChallengeWidgetSmall"))
    intent.putExtra("origin", "ChallengeWidgetSmall")

    // Because the click action is on the full-size outer Box, the whole widget area is the tap
    // target.
    Box(
        modifier = GlanceModifier
            .clickable(actionStartActivity(intent))
            .cornerRadius(R.dimen.widget_corner_radius)
            .background(ImageProvider(R.drawable.challenge_widget_background))
            .padding(12.dp)
            .fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // This Column has no size modifier, so it wraps its content and the Box's center alignment
        // places it in the middle.
        Column(
            verticalAlignment = Alignment.CenterVertically,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Both spacers are 0dp by 0dp and take no space, so the title alone sets the column's
            // size.
            Spacer(GlanceModifier.size(0.dp, 0.dp))

            // Unlike the medium widget, this title has no maxLines or width modifier, so the text
            // is not capped at a set number of lines here.
            Text(
                text = challengeTitle,
                style = TextStyle(
                    color = ColorProvider(Color.White),
                    fontSize = context.cappedSp(16f),
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center
                )
            )

            Spacer(GlanceModifier.size(0.dp, 0.dp))
        }
    }
}
