package co.welvotro.insight_timer_prod_flutter.timer.timer.handler

/**
 * Which bell sequence a sound belongs to, and so which completion call Dart gets.
 */
enum class TypeOfSound {
    STARTING,
    INTERVAL,
    ENDING
}
