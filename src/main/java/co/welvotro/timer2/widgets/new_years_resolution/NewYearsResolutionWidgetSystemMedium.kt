/*
 * Draws the medium New Year's resolution home-screen widget as a Glance composable: a black,
 * rounded box of fixed size 364 by 165dp. Tapping it starts LauncherActivity with a deep link and
 * an origin tag. A second composable draws the same box without the tap action, and the preview
 * uses it so that no Context is needed.
 */
package co.welvotro.timer2.widgets.new_years_resolution

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.action.clickable
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.size
import androidx.glance.preview.ExperimentalGlancePreviewApi
import androidx.glance.preview.Preview
import co.welvotro.timer2.LauncherActivity
import co.welvotro.timer2.R
import co.welvotro.timer2.widgets.DeepLink

@Composable
fun NewYearsResolutionWidgetSystemMedium(
    context: Context
) {

    // "NewYearsResolutionWidgetMedium" is passed both to the url builder and as the "origin"
    // extra, so the two literals must stay identical.
    val ctaIntent = Intent(context, LauncherActivity::class.java).apply {
        putExtra("deep_link", DeepLink.CreateNewYearsResolution.url("NewYearsResolutionWidgetMedium"))
        putExtra("origin", "NewYearsResolutionWidgetMedium")
    }

    // The size is fixed rather than filled, so the box keeps 364 by 165dp whatever space the host
    // gives. BottomCenter would place children at the bottom edge, but the box has none yet.
    Box(
        contentAlignment = Alignment.BottomCenter,
        modifier = GlanceModifier
            .clickable(actionStartActivity(ctaIntent))
            .cornerRadius(R.dimen.widget_corner_radius)
            .background(Color.Black)
            .size(364.dp, 165.dp)
    ) {
    }
}

/**
 * Uses the same modifiers as the medium widget except clickable, so any style change must be
 * applied to both.
 */
@Composable
fun NewYearsResolutionWidgetSystemMediumContent() {
    Box(
        contentAlignment = Alignment.BottomCenter,
        modifier = GlanceModifier
            .cornerRadius(R.dimen.widget_corner_radius)
            .background(Color.Black)
            .size(364.dp, 165.dp)
    ) {
    }
}

@OptIn(ExperimentalGlancePreviewApi::class)
@Composable
@Preview(
    heightDp = 180,
    widthDp = 350
)
/**
 * Renders the click-free version in a 350 by 180dp frame.
 */
fun PreviewNewYearsResolutionWidgetMedium() {
    NewYearsResolutionWidgetSystemMediumContent()
}
