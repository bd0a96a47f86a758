/*
 * Draws the large New Year's resolution home-screen widget as a Glance composable: a black,
 * rounded box that spans the full width and is 400dp tall. Tapping it starts LauncherActivity with
 * a deep link and an origin tag. A second composable draws the same box without the tap action, so
 * the preview can render it without a Context.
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
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.preview.ExperimentalGlancePreviewApi
import androidx.glance.preview.Preview
import co.welvotro.timer2.LauncherActivity
import co.welvotro.timer2.R
import co.welvotro.timer2.widgets.DeepLink

@Composable
fun NewYearsResolutionWidgetSystemLarge(
    context: Context
) {

    // The same origin string goes into the url built by DeepLink.CreateNewYearsResolution and into
    // the separate "origin" extra, so both literals must change together to keep them matched.
    val ctaIntent = Intent(context, LauncherActivity::class.java).apply {
        putExtra("deep_link", DeepLink.CreateNewYearsResolution.url("NewYearsResolutionWidgetLarge"))
        putExtra("origin", "NewYearsResolutionWidgetLarge")
    }

    // The box has no children, so only the rounded black background shows; its width follows the
    // host while its height is fixed at 400dp.
    Box(
        contentAlignment = Alignment.Center,
        modifier = GlanceModifier
            .clickable(actionStartActivity(ctaIntent))
            .cornerRadius(R.dimen.widget_corner_radius)
            .background(Color.Black)
            .fillMaxWidth()
            .height(400.dp)
    ) {
    }
}

/**
 * Uses the same modifiers as NewYearsResolutionWidgetSystemLarge except clickable, so any change
 * to the look must be made in both.
 */
@Composable
fun NewYearsResolutionWidgetSystemLargeContent() {
    Box(
        contentAlignment = Alignment.Center,
        modifier = GlanceModifier
            .cornerRadius(R.dimen.widget_corner_radius)
            .background(Color.Black)
            .fillMaxWidth()
            .height(400.dp)
    ) {
    }
}

@OptIn(ExperimentalGlancePreviewApi::class)
@Composable
@Preview(
    heightDp = 400,
    widthDp = 320
)
/**
 * Renders the click-free version in a 320 by 400dp frame, which matches the box's 400dp height.
 */
fun PreviewNewYearsResolutionWidgetLarge() {
    NewYearsResolutionWidgetSystemLargeContent()
}
