/*
 * Looks up an enum constant by its exact name and returns null instead of throwing when no
 * constant matches.
 */
package co.welvotro.insight_timer_prod_flutter.timer.utils

@Suppress("NOTHING_TO_INLINE")
inline fun <reified T: Enum<T>> enumValueOfOrNull(name: String): T? =
    try {
        enumValueOf<T>(name)
    } catch (e: IllegalArgumentException) {
        null
    }
