/*
 * Draws the small New Year's resolution home-screen widget as a Glance composable: a black,
 * rounded, 180dp square. Tapping it starts LauncherActivity with a deep link and an origin tag. A
 * second composable draws the same square without the tap action, so the preview can render it
 * without a Context.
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
fun NewYearsResolutionWidgetSystemSmall(
    context: Context
) {

    // "NewYearsResolutionWidgetSmall" feeds both the url builder and the "origin" extra, so the
    // two must change together.
    val ctaIntent = Intent(context, LauncherActivity::class.java).apply {
        putExtra("deep_link", DeepLink.CreateNewYearsResolution.url("NewYearsResolutionWidgetSmall"))
        putExtra("origin", "NewYearsResolutionWidgetSmall")
    }

    // size(180.dp) sets width and height alike, giving a fixed square. The empty box shows only
    // its background.
    Box(
        contentAlignment = Alignment.Center,
        modifier = GlanceModifier
            .clickable(actionStartActivity(ctaIntent))
            .cornerRadius(R.dimen.widget_corner_radius)
            .background(Color.Black)
            .size(180.dp)
    ) {
    }
}

/**
 * Uses the same modifiers as the small widget except clickable, so any look change must be made in
 * both.
 */
@Composable
fun NewYearsResolutionWidgetSystemSmallContent() {
    Box(
        contentAlignment = Alignment.Center,
        modifier = GlanceModifier
            .cornerRadius(R.dimen.widget_corner_radius)
            .background(Color.Black)
            .size(180.dp)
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
 * Renders the click-free 180dp square inside a 350 by 180dp preview frame.
 */
fun PreviewNewYearsResolutionWidgetSmall() {
    NewYearsResolutionWidgetSystemSmallContent()
}
