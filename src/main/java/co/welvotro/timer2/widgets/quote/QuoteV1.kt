/*
 * Gson reads quote text and author from "quote" and "author", both defaulting to empty.
 */
package co.welvotro.timer2.widgets.quote

import com.google.gson.annotations.SerializedName

data class QuoteV1(
    @field:SerializedName("quote") override val quote: String = "",
    @field:SerializedName("author") override val author: String = ""
) : Quote
