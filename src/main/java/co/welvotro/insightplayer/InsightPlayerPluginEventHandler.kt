/*
 * Sends each event map to the stream handler's current sink, dropping it when no Dart listener is
 * attached.
 */
package co.welvotro.insightplayer

import co.welvotro.insightplayer.handler.StreamHandler
import co.welvotro.insightplayer.interfaces.EventCallback

class InsightPlayerPluginEventHandler(private val streamHandler: StreamHandler?) : EventCallback {

    fun sendEvent(arguments: Map<*, *>) {
        streamHandler?.eventSink?.success(arguments)
    }
}
