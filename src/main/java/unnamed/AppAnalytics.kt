package unnamed

/**
 * Holds the sink that notification actions are sent to (the player's event channel).
 */
object AppAnalytics {
    fun interface EventSink {
        fun send(event: Map<String, Any?>)
    }

    @JvmField
    var eventSink: EventSink? = null
}
