/*
 * Enumerates bell identifiers in lowercase, including no_sound and vibrate entries.
 */
package co.welvotro.insight_timer_prod_flutter.timer.utils

enum class BellId {
    zhada,
    no_sound,
    basu,
    dengze,
    gong,
    kangse,
    ombu,
    sakya,
    shurong,
    wood_block,
    vibrate;
}
