/*
 * Builds the medium resolution widget layout from stored composable lambdas that nest inside one
 * another. `lambda-6` opens a centered Column that runs `lambda-5`, which adds a 9 dp top spacer
 * and a 326 by 163 dp Box holding `lambda-4`. That Box draws the add icon and, on top of it, a
 * Column (`lambda-3`) with the caption text and the white label pill from `lambda-2`. Unlike the
 * large layout, the caption and the pill share one column over the icon, rather than the pill
 * sitting below the icon area. `lambda-1` only calls NewYearsResolutionWidgetSystemMediumContent.
 */
package co.welvotro.timer2.widgets.new_years_resolution

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.ColumnScope
import androidx.glance.layout.Spacer
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import co.welvotro.timer2.R

/**
 * Shared composable lambdas of the medium New Year's resolution widget.
 */
object `ComposableSingletons$NewYearsResolutionWidgetSystemMediumKt` {
  internal val `lambda-1`: @Composable () -> Unit = {
    NewYearsResolutionWidgetSystemMediumContent()
  }

  /**
   * A black 14 sp caption placed inside the white pill that `lambda-3` builds.
   */
  internal val `lambda-2`: @Composable () -> Unit = {
    Text(
      text = "Set your Resolution",
      style = TextStyle(
        color = ColorProvider(Color.Black),
        textAlign = TextAlign.Center,
        fontWeight = FontWeight.Medium,
        fontSize = 14.sp,
      ),
    )
  }

  /**
   * The 25 dp spacer pushes the 70 by 74 dp caption area down, and the pill follows right after it
   * with no gap.
   */
  internal val `lambda-3`: @Composable ColumnScope.() -> Unit = {
    Spacer(
      modifier = GlanceModifier
        .height(25.dp),
    )
    Text(
      text = "In 2026 I will...",
      modifier = GlanceModifier
        .size(
          width = 70.dp,
          height = 74.dp,
        ),
      style = TextStyle(
        color = ColorProvider(Color.White),
        textAlign = TextAlign.Center,
        fontWeight = FontWeight.Medium,
        fontSize = 20.sp,
      ),
    )
    Box(
      modifier = GlanceModifier
        .background(Color.White)
        .padding(
          horizontal = 10.dp,
          vertical = 5.dp,
        )
        .cornerRadius(R.dimen.screen_card_radius),
      contentAlignment = Alignment.Center,
      content = `lambda-2`,
    )
  }

  /**
   * Both children go into the Box of `lambda-5`, so the Column is laid over the icon and centered
   * with it.
   */
  internal val `lambda-4`: @Composable () -> Unit = {
    Image(
      provider = ImageProvider(
        resId = R.drawable.ic_add,
      ),
      contentDescription = "Resolution",
    )
    Column(
      verticalAlignment = Alignment.CenterVertically,
      horizontalAlignment = Alignment.CenterHorizontally,
      content = `lambda-3`,
    )
  }

  /**
   * Gives the icon and its overlay a fixed 326 by 163 dp area, with both centered inside it.
   */
  internal val `lambda-5`: @Composable ColumnScope.() -> Unit = {
    Spacer(
      modifier = GlanceModifier
        .height(9.dp),
    )
    Box(
      modifier = GlanceModifier
        .size(
          width = 326.dp,
          height = 163.dp,
        ),
      contentAlignment = Alignment.Center,
      content = `lambda-4`,
    )
  }

  /**
   * Centers the `lambda-5` stack on both axes within the space the caller gives it.
   */
  internal val `lambda-6`: @Composable () -> Unit = {
    Column(
      verticalAlignment = Alignment.CenterVertically,
      horizontalAlignment = Alignment.CenterHorizontally,
      content = `lambda-5`,
    )
  }
}
