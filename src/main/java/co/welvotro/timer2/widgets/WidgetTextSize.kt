/*
 * Estimates how widget text wraps and sizes it against the system font scale. A greedy word-wrap
 * estimate feeds textFits and textHeight, which callers and largeQuoteTextSize use to shrink text
 * until it fits. The sp helpers divide by the font scale to cancel the system's own sp scaling, so
 * the chosen size, capped at 1.25x, is what shows.
 */
package co.welvotro.timer2.widgets

import android.content.Context
import android.util.TypedValue
import android.widget.RemoteViews
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import co.welvotro.insight_timer_prod_flutter.R
import kotlin.math.ceil
import kotlin.math.min

internal const val MAX_WIDGET_FONT_SCALE = 1.25f
internal const val AVERAGE_CHAR_WIDTH_EM = 0.5f

private const val MIN_WIDGET_TEXT_SCALE = 0.85f
private const val FIT_CHAR_WIDTH_EM = 0.55f
private const val LINE_HEIGHT_EM = 1.25f

internal val Context.widgetFontScale: Float
    get() = resources.configuration.fontScale

// Rough line count estimate: words are wrapped greedily using a fixed per-character width.
private fun textLines(text: String, size: Float, width: Float): Int {
    val charWidth = size * FIT_CHAR_WIDTH_EM
    val words = text.split(' ').filter { it.isNotEmpty() }
    // Starts at one line even for empty or all-space text. Example: size 20 and width 100 give
    // charWidth 11; "hello" (55) starts line one, then 55+11+55=121 exceeds 100, so "world" wraps
    // and the result is 2.
    var lines = 1
    var lineWidth = 0f
    for (word in words) {
        val wordWidth = word.length * charWidth
        if (lineWidth > 0f && lineWidth + charWidth + wordWidth <= width) {
            lineWidth += charWidth + wordWidth
        } else {
            if (lineWidth > 0f) lines++
            lines += ceil(wordWidth / width).toInt().coerceAtLeast(1) - 1
            lineWidth = wordWidth % width
        }
    }
    return lines
}

internal fun textFits(text: String, size: Float, width: Float, maxLines: Int): Boolean {
    return textLines(text, size, width) <= maxLines
}

internal fun textHeight(text: String, size: Float, width: Float, maxLines: Int): Float {
    // Lines beyond maxLines are not counted; each line is 1.25 times the size, so 2 lines at size
    // 20 give 50.
    return min(textLines(text, size, width), maxLines) * size * LINE_HEIGHT_EM
}

// Steps the scale down from the system font scale; prefers a scale where both height and text fit,
// then one where only the height fits, else the minimum scale.
internal fun Context.fittedTextScale(
    availableHeight: Float,
    contentHeight: (Float) -> Float,
    textFits: (Float) -> Boolean = { true }
): Float {
    // Steps of 0.05 down from the current font scale, with 0.001 of slack so float drift still
    // lets 0.85 itself be tried; a font scale under 0.85 yields no candidates and returns the
    // minimum.
    val scales = generateSequence(widgetFontScale) { it - 0.05f }
        .takeWhile { it >= MIN_WIDGET_TEXT_SCALE - 0.001f }
    return scales.firstOrNull { contentHeight(it) <= availableHeight && textFits(it) }
        ?: scales.firstOrNull { contentHeight(it) <= availableHeight }
        ?: MIN_WIDGET_TEXT_SCALE
}

internal fun Context.cappedDp(size: Float): Float {
    return size * min(widgetFontScale, MAX_WIDGET_FONT_SCALE)
}

internal fun Context.cappedSp(size: Float): TextUnit {
    // At font scale 1.5, size 14 caps to 17.5, and dividing by 1.5 gives 11.67 sp, which the
    // system's sp scaling brings back to about 17.5.
    return (cappedDp(size) / widgetFontScale).sp
}

internal fun Context.scaledSp(size: Float, scale: Float): TextUnit {
    return (size * scale / widgetFontScale).sp
}

internal fun Context.fixedSp(size: Float): TextUnit {
    return (size / widgetFontScale).sp
}

internal fun Context.consumeWidgetFontScaleChange(): Boolean {
    val prefs = getSharedPreferences("widget_text_size", Context.MODE_PRIVATE)
    val current = widgetFontScale
    // True on the first call and whenever the scale differs from the stored one, which is then
    // saved; the same scale again returns false.
    if (prefs.contains("font_scale") && prefs.getFloat("font_scale", current) == current) {
        return false
    }
    prefs.edit().putFloat("font_scale", current).apply()
    return true
}

internal fun RemoteViews.capQuoteAuthorSize(context: Context) {
    setTextViewTextSize(
        R.id.widget_quote_author,
        TypedValue.COMPLEX_UNIT_DIP,
        context.cappedDp(14f)
    )
}

internal fun Context.largeQuoteTextSize(
    quote: String,
    cardSide: Float
): Float {
    val textWidth = cardSide - 64f
    val availableTextHeight = textWidth - 32f - 7f - 14f - cappedDp(14f) * LINE_HEIGHT_EM
    // Drops one unit at a time while the quote needs more than 8 lines or overflows the height
    // left after padding and one capped author line. The loop stops once size is 13 or less, so a
    // start of 18.6 ends at 12.6.
    var size = 20f * widgetFontScale
    while (
        size > 13f &&
        (
            !textFits(quote, size, textWidth, 8) ||
                textHeight(quote, size, textWidth, 8) > availableTextHeight
        )
    ) {
        size -= 1f
    }
    return size
}
