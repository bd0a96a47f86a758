package co.welvotro.insight_timer_prod_flutter.timer.timer.interfaces

/**
 * Receives the timer's events ({event_type, value}) for the Dart event stream.
 */
interface EventCallback {
    fun sendEvent(arguments: Map<String, Any?>)
}
