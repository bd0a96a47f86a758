/*
 * Draws the medium challenge home-screen widget with Glance. A full-size box with the challenge
 * background holds a centered column: the challenge title, a 23dp gap, and a call-to-action label
 * inside a bordered box. Tapping the widget starts LauncherActivity with an intent that carries
 * the challenge deep link and an origin tag, both labelled "ChallengeWidgetMedium". Font sizes go
 * through cappedSp. The composable keeps no state, so every call rebuilds the intent and layout
 * from its three arguments.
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
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import co.welvotro.insight_timer_prod_flutter.R
import co.welvotro.timer2.LauncherActivity
import co.welvotro.timer2.widgets.DeepLink
import co.welvotro.timer2.widgets.cappedSp
import co.welvotro.timer2.widgets.challenge.ChallengeWidgetHelper

@Composable
fun ChallengeWidgetSystemMedium(
    context: Context,
    challengeTitle: String,
    challengeId: String
) {
    val neutralColor = Color(context.getColor(R.color.neutral300))

    // Tapping the widget opens the app on the challenge deep link
    val intent = Intent(context, LauncherActivity::class.java)
    // The name passed to url() matches the "origin" extra below, so both mark the medium widget as
    // the source. Keep the two strings the same when changing either one.
    intent.putExtra("deep_link", DeepLink.Challenge(challengeId).url("ChallengeWidgetMedium"))
    intent.putExtra("origin", "ChallengeWidgetMedium")

    // The click action is on this outer Box, so a tap anywhere on the widget fires the intent, not
    // just a tap on the CTA label.
    Box(
        modifier = GlanceModifier
            .clickable(actionStartActivity(intent))
            .cornerRadius(R.dimen.widget_corner_radius)
            .background(ImageProvider(R.drawable.challenge_widget_background))
            .padding(horizontal = 26.dp, vertical = 26.dp)
            .fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // The Column fills the padded area and centers its children both ways. The title's
        // fillMaxWidth with maxLines = 3 lets a long title wrap across the full width and cuts it
        // off after three lines.
        Column(
            modifier = GlanceModifier.fillMaxSize(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Challenge Title
            Text(
                text = challengeTitle,
                modifier = GlanceModifier.fillMaxWidth(),
                style = TextStyle(
                    color = ColorProvider(Color.White),
                    fontSize = context.cappedSp(20f),
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center
                ),
                maxLines = 3
            )

            // Spacer
            Spacer(modifier = GlanceModifier.height(23.dp))

            // CTA Button
            Box(
                modifier = GlanceModifier
                    .background(ImageProvider(R.drawable.challenge_button_border))
                    .padding(horizontal = 15.dp, vertical = 8.dp)
            ) {
                // The CTA text comes from ChallengeWidgetHelper.getChallengeCta. This label has no
                // click action of its own, so a tap on it is handled by the outer Box.
                Text(
                    text = ChallengeWidgetHelper.getChallengeCta(context),
                    style = TextStyle(
                        color = ColorProvider(Color.White),
                        fontSize = context.cappedSp(14f),
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center
                    )
                )
            }
        }
    }
}
