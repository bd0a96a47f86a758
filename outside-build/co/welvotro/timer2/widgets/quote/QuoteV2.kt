package co.welvotro.timer2.widgets.quote

import java.util.Date

import unnamed.JsonName

/**
 * Every field is required; quote and author are read from message and quote_author_name.
 */
data class QuoteV2(
    @field:JsonName("id") val id: String,
    @field:JsonName("forum_id") val forumId: String,
    @field:JsonName("message") override val quote: String,
    @field:JsonName("quote_author_name") override val author: String,
    @field:JsonName("visibility_date") val visibilityDate: Date
) : Quote
