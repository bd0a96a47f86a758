/*
 * Builds the small resolution widget from two stored composable lambdas. `lambda-3` makes a fixed
 * 201 by 99 dp centered Box whose content, `lambda-2`, lays a short white caption over the add
 * icon. This layout has no label pill and no outer Column. `lambda-1` only calls
 * NewYearsResolutionWidgetSystemSmallContent.
 */
package co.welvotro.timer2.widgets.new_years_resolution

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.size
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import co.welvotro.timer2.R

/**
 * Shared composable lambdas of the small New Year's resolution widget.
 */
object `ComposableSingletons$NewYearsResolutionWidgetSystemSmallKt` {
  internal val `lambda-1`: @Composable () -> Unit = {
    NewYearsResolutionWidgetSystemSmallContent()
  }

  /**
   * size(50.dp) makes the caption area a 50 dp square, narrower than the 70 dp width in the other
   * layouts, and the font is 14 sp rather than 20 sp.
   */
  internal val `lambda-2`: @Composable () -> Unit = {
    Image(
      provider = ImageProvider(
        resId = R.drawable.ic_add,
      ),
      contentDescription = "Resolution",
    )
    Text(
      text = "In 2026 I will...",
      modifier = GlanceModifier
        .size(50.dp),
      style = TextStyle(
        color = ColorProvider(Color.White),
        textAlign = TextAlign.Center,
        fontWeight = FontWeight.Medium,
        fontSize = 14.sp,
      ),
    )
  }

  /**
   * Alignment.Center centers both the icon and the caption in the Box, so they share one center
   * point.
   */
  internal val `lambda-3`: @Composable () -> Unit = {
    Box(
      modifier = GlanceModifier
        .size(
          width = 201.dp,
          height = 99.dp,
        ),
      contentAlignment = Alignment.Center,
      content = `lambda-2`,
    )
  }
}
