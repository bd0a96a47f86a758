/*
 * Collects key-value pairs into a new mutable map, keeping argument order.
 */
@file:JvmName("ConstantsKt")

package co.welvotro.insight_timer_prod_flutter.timer.utils

inline fun buildStreamArgument(vararg arguments: Pair<String, Any?>): Map<String, Any?> {
    val map = mutableMapOf<String, Any?>()
    // A repeated key keeps its last value.
    arguments.forEach { (key, value) ->
        map[key] = value
    }
    return map
}
