package unnamed

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import androidx.core.text.HtmlCompat

/** Text from the server's HTML, and spans that make its links and labels tappable. */
object HtmlFormatter {

    @JvmStatic
    fun fromHtml(html: String): Spanned = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)

    /** The plain text of an HTML string (entities decoded, tags dropped), for a format argument. */
    @JvmStatic
    fun format(html: String?): String = if (html == null) "" else fromHtml(html).toString().trim()

    /**
     * Each link of [source] calls [clickableSpan] with its URL instead of opening it, drawn in
     * [contentTextColor] (underlined if [underline]); up to [endTrimPadding] trailing blank
     * characters (the line breaks HTML leaves after its last block) are cut off.
     */
    fun withClickableLinks(
        source: CharSequence,
        clickableSpan: (String) -> Unit,
        contentTextColor: Int,
        underline: Boolean,
        endTrimPadding: Int
    ): CharSequence {
        val text = SpannableStringBuilder(source)
        for (link in text.getSpans(0, text.length, URLSpan::class.java)) {
            val start = text.getSpanStart(link)
            val end = text.getSpanEnd(link)
            text.removeSpan(link)
            text.setSpan(TextClick(link.url, clickableSpan, contentTextColor, underline), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        var trimmed = 0
        while (trimmed < endTrimPadding && text.isNotEmpty() && text[text.length - 1].isWhitespace()) {
            text.delete(text.length - 1, text.length)
            trimmed++
        }
        return text
    }

    /** [label] inside [text] calls [onClick] with the label when tapped, drawn in [color]. */
    @JvmStatic
    fun withClickableSpan(text: CharSequence, onClick: (String) -> Unit, color: Int, label: String): CharSequence =
        span(text, label, TextClick(label, onClick, color, false))

    /** As [withClickableSpan], underlined as a link. */
    @JvmStatic
    fun withLinkSpan(text: CharSequence, onClick: (String) -> Unit, color: Int, label: String): CharSequence =
        span(text, label, TextClick(label, onClick, color, true))

    private fun span(text: CharSequence, label: String, click: TextClick): CharSequence {
        val result = SpannableStringBuilder(text)
        val start = text.indexOf(label)
        if (start >= 0) {
            result.setSpan(click, start, start + label.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return result
    }

    private class TextClick(
        private val value: String,
        private val onClick: (String) -> Unit,
        private val color: Int,
        private val underline: Boolean
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            onClick(value)
        }

        override fun updateDrawState(paint: TextPaint) {
            paint.color = color
            paint.isUnderlineText = underline
        }
    }
}
