/*
 * Keeps the event sink Flutter supplies when Dart starts listening and clears it on cancel, so
 * senders see null whenever nobody listens.
 */
package co.welvotro.insightplayer.handler

import io.flutter.plugin.common.EventChannel

class StreamHandler : EventChannel.StreamHandler {

    private var _eventSink: EventChannel.EventSink? = null

    val eventSink: EventChannel.EventSink?
        get() = _eventSink

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        _eventSink = events
    }

    override fun onCancel(arguments: Any?) {
        _eventSink = null
    }
}
