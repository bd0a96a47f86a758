package co.welvotro.insight_timer_prod_flutter.timer.timer.handler

import io.flutter.plugin.common.EventChannel

/**
 * The timer's event stream to Dart. Events sent while Dart is not listening are dropped.
 */
class StreamHandler : EventChannel.StreamHandler {
    private var eventSink: EventChannel.EventSink? = null

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        eventSink = events
    }

    override fun onCancel(arguments: Any?) {
        eventSink = null
    }

    fun sendEvent(arguments: Map<String, Any?>) {
        eventSink?.success(arguments)
    }
}
