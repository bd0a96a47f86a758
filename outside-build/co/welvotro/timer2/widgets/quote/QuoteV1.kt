package co.welvotro.timer2.widgets.quote

import unnamed.JsonName

/**
 * Both fields default to empty strings, so it can be constructed without arguments.
 */
data class QuoteV1(
    @field:JsonName("quote") override val quote: String = "",
    @field:JsonName("author") override val author: String = ""
) : Quote
