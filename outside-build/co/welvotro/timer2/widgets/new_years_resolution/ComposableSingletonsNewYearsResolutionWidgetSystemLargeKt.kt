/*
 * Builds the large resolution widget layout from stored composable lambdas that refer to one
 * another by name. `lambda-5` opens a centered Column whose body, `lambda-4`, stacks a header
 * image, a 376 by 185 dp Box holding `lambda-2`, and a white rounded label Box holding `lambda-3`,
 * with spacers between them. `lambda-1` only calls NewYearsResolutionWidgetSystemLargeContent, and
 * none of the other lambdas here use it. Each lambda reads the others only when it runs, so the
 * only state they share is these fields.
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
 * Shared composable lambdas of the large New Year's resolution widget.
 */
object `ComposableSingletons$NewYearsResolutionWidgetSystemLargeKt` {
  internal val `lambda-1`: @Composable () -> Unit = {
    NewYearsResolutionWidgetSystemLargeContent()
  }

  /**
   * This is used as Box content, so the add icon and the white caption are drawn on top of each
   * other, and the enclosing Box centers both.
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
        .size(
          width = 70.dp,
          height = 85.dp,
        ),
      style = TextStyle(
        color = ColorProvider(Color.White),
        textAlign = TextAlign.Center,
        fontWeight = FontWeight.Medium,
        fontSize = 20.sp,
      ),
    )
  }

  /**
   * A black 14 sp caption that sits inside the white rounded Box built in `lambda-4`.
   */
  internal val `lambda-3`: @Composable () -> Unit = {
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
   * The fixed heights come to 15 + 30 + 185 + 40 = 270 dp above the label Box. The label Box is as
   * tall as its 14 sp text plus 5 dp of padding above and below. The trailing Spacer has no
   * modifier.
   */
  internal val `lambda-4`: @Composable ColumnScope.() -> Unit = {
    Image(
      provider = ImageProvider(
        resId = R.drawable.ic_additional_resolutions,
      ),
      contentDescription = "Resolution",
      modifier = GlanceModifier
        .size(
          width = 81.dp,
          height = 15.dp,
        ),
    )
    Spacer(
      modifier = GlanceModifier
        .height(30.dp),
    )
    Box(
      modifier = GlanceModifier
        .size(
          width = 376.dp,
          height = 185.dp,
        ),
      contentAlignment = Alignment.Center,
      content = `lambda-2`,
    )
    Spacer(
      modifier = GlanceModifier
        .height(40.dp),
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
      content = `lambda-3`,
    )
    Spacer()
  }

  /**
   * Centers the `lambda-4` stack on both axes within the space the caller gives it.
   */
  internal val `lambda-5`: @Composable () -> Unit = {
    Column(
      verticalAlignment = Alignment.CenterVertically,
      horizontalAlignment = Alignment.CenterHorizontally,
      content = `lambda-4`,
    )
  }
}
