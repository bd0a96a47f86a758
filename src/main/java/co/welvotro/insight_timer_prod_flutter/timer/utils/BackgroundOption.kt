/*
 * Enumerates four background options, with CUSTOM last at ordinal three.
 */
package co.welvotro.insight_timer_prod_flutter.timer.utils

enum class BackgroundOption {
    BLACK,
    OCEAN,
    STARS,
    CUSTOM
}
