/*
 * Gson maps message and quote_author_name onto Quote's text and author, keeping id, forum_id and
 * visibility_date alongside.
 */
package co.welvotro.timer2.widgets.quote

import java.util.Date

import com.google.gson.annotations.SerializedName

data class QuoteV2(
    @field:SerializedName("id") val id: String,
    @field:SerializedName("forum_id") val forumId: String,
    @field:SerializedName("message") override val quote: String,
    @field:SerializedName("quote_author_name") override val author: String,
    @field:SerializedName("visibility_date") val visibilityDate: Date
) : Quote
