/*
 * Maps each counter display state to colours as ARGB ints. NONE and NORMAL carry no colour, while
 * the other states resolve to orange or red.
 */
package co.welvotro.timer2.widgets.consecutive_day_counter

import android.graphics.Color

enum class ConsecutiveViewState {
    NONE,
    NORMAL,
    WARNING,
    ERROR,
    QUESTION_MARK;

    val forYouTextColor: Int?
        get() {
            return when (this) {
                NONE -> null
                NORMAL -> null
                WARNING -> Color.parseColor("#FFA500")
                ERROR -> Color.parseColor("#FF0000")
                QUESTION_MARK -> Color.parseColor("#FF0000")
            }
        }

    /**
     * Unlike forYouTextColor, the uncoloured states return 0 rather than null, and 0 is fully
     * transparent black as an ARGB int.
     */
    val color: Int
        get() {
            return when (this) {
                NONE -> 0
                NORMAL -> 0
                WARNING -> Color.parseColor("#FFA500")
                ERROR -> Color.parseColor("#FF0000")
                // Color.RED is the same opaque red that ERROR parses from "#FF0000".
                QUESTION_MARK -> Color.RED
            }
        }
}
