/*
 * Lists the three widget kinds and maps each to fixed event name strings for its added and removed
 * events; the when expressions must cover every constant, so a new constant needs both strings.
 */
package co.welvotro.timer2.widgets

enum class WidgetType {
    CONSECUTIVE_DAY_COUNTER,
    QUOTE,
    INTENTION;

    fun getAddedEventName(): String {
        return when (this) {
            CONSECUTIVE_DAY_COUNTER -> "consecutive_day_counter_widget_added"
            QUOTE -> "quote_widget_added"
            INTENTION -> "intentions_widget_added"
        }
    }

    fun getRemovedEventName(): String {
        return when (this) {
            CONSECUTIVE_DAY_COUNTER -> "consecutive_day_counter_widget_removed"
            QUOTE -> "quote_widget_removed"
            INTENTION -> "intentions_widget_removed"
        }
    }
}
