package co.welvotro.timer2.widgets

import android.appwidget.AppWidgetManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.widget.RemoteViews
import androidx.compose.runtime.Composable
import androidx.glance.GlanceModifier
import androidx.glance.LocalSize
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.fillMaxSize
import co.welvotro.insight_timer_prod_flutter.R

const val MEDIUM_CARD_HEIGHT = 165f

// Centres the content vertically and horizontally inside the whole cell.
@Composable fun CenteredInCell(
  content: @Composable () -> Unit
) {
  Box(modifier = GlanceModifier.fillMaxSize(), contentAlignment = Alignment.Center) {
    content()
  }
}

// The larger of the two heights, capped at the widget height ([LocalSize]).
@Composable fun cardHeight(minHeightDp: Float, desiredHeightDp: Float): Float {
  return maxOf(minHeightDp, desiredHeightDp).coerceAtMost(LocalSize.current.height.value)
}

// The shorter of the widget's min width and max height, or 300 when the options carry no size.
fun Bundle.quoteCardSide(): Float {
  val minWidth = getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
  val maxHeight = getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)
  val smallestSide = minOf(minWidth, maxHeight)
  return when {
    smallestSide > 0 -> smallestSide.toFloat()
    else -> 300F
  }
}

// On API 31+ fixes the card's height: square cards take the widget width, others the medium card
// height, scaled by the widget font scale (except the large quote card) and capped at the widget
// height.
fun RemoteViews.hugQuoteCard(
  context: Context,
  cardId: Int,
  widthDp: Float,
  heightDp: Float,
  square: Boolean
) {
  // setViewLayoutHeight needs API 31, and zero sizes leave the layout height as it is.
  val isApi31OnwardsWidget = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
  val hasWidgetInfo = widthDp > 0 && heightDp > 0
  if (!isApi31OnwardsWidget || !hasWidgetInfo) {
    return
  }
  val cardSide = if (square) widthDp else MEDIUM_CARD_HEIGHT
  // A font scale below 1 never shrinks the card; a 165 card at scale 1.2 becomes 198, then is
  // capped at the widget height.
  val scaledCardSide = cardSide * if (cardId != R.id.large_widget_quote) maxOf(getWidgetFontScale(context), 1f) else 1f
  val cardHeightDp = minOf(scaledCardSide, heightDp)
  setViewLayoutHeight(cardId, cardHeightDp, android.util.TypedValue.COMPLEX_UNIT_DIP)
}

// Sizes the card from the widget's min width and max height options.
fun RemoteViews.hugQuoteCard(
  context: Context,
  cardId: Int,
  options: Bundle,
  square: Boolean
) {
  // Absent options read as 0, which skips resizing.
  val widthDp = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH).toFloat()
  val heightDp = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT).toFloat()
  hugQuoteCard(context, cardId, widthDp, heightDp, square)
}
