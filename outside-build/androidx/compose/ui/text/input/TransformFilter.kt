/*
 * Applies one of four fixed display transformations chosen by index: index 0 defers to
 * VisualTransformation.Companion.a, and the others insert a separator after the third character,
 * add spaces between groups of four, or put a plus sign in front. Each branch builds its display
 * text here and takes its offset mapping from a separate class.
 */
package androidx.compose.ui.text.input

import androidx.compose.ui.text.AnnotatedString

import com.stripe.android.ui.core.elements.BsbConfig
import com.stripe.android.ui.core.elements.`BsbConfig$visualTransformation$1$2`
import com.stripe.android.ui.core.elements.IbanConfig
import com.stripe.android.ui.core.elements.`IbanConfig$visualTransformation$1$2`
import com.stripe.android.uicore.elements.PhoneNumberFormatter
import com.stripe.android.uicore.elements.`PhoneNumberFormatter$UnknownRegion$visualTransformation$1$1`

import strings.StringConcat

class TransformFilter(val index: Int) : VisualTransformation {

    override fun filter(text: AnnotatedString): TransformedText {
        when (index) {
            0 -> return VisualTransformation.Companion.a(text)
            1 -> {
                val range = BsbConfig.h
                val builder = StringBuilder()

                var count = 0
                for (char in text.text) {
                    builder.append(char)
                    // count is the zero-based position, so " - " follows only the third character:
                    // "123456" shows as "123 - 456", "123" as "123 - ", and two or fewer
                    // characters stay unchanged.
                    if (count == 2) {
                        builder.append(" - ")
                    }
                    count++
                }

                return TransformedText(AnnotatedString(builder.toString()), `BsbConfig$visualTransformation$1$2`())
            }
            2 -> {
                val list = IbanConfig.g
                val builder = StringBuilder()

                var count = 0
                for (char in text.text) {
                    builder.append(char)
                    // A space follows positions 3, 7 and so on up to 31, so at most eight spaces
                    // appear. A length that is a multiple of four, up to 32, gets a trailing
                    // space, and characters past the 32nd run on ungrouped.
                    if (count % 4 == 3 && count < 33) {
                        builder.append(" ")
                    }
                    count++
                }

                return TransformedText(AnnotatedString(builder.toString()), `IbanConfig$visualTransformation$1$2`())
            }
            else -> {
                // Any index other than 0, 1 or 2 lands here, so "4412" shows as "+4412".
                val codes = PhoneNumberFormatter.UnknownRegion.h
                return TransformedText(
                    AnnotatedString(StringConcat.concat("+", text.text)),
                    `PhoneNumberFormatter$UnknownRegion$visualTransformation$1$1`()
                )
            }
        }
    }
}
