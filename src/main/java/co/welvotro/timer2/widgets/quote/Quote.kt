/*
 * Defines a quote as two non-null strings: its text and its author.
 */
package co.welvotro.timer2.widgets.quote

interface Quote {
    val quote: String
    val author: String
}
