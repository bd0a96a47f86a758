/*
 * Bridges the timer service to Flutter over three channels on one Dart executor: a method channel
 * whose handler drives the service, an event channel that carries service events back, and an
 * event channel for call-state updates. setUpChannel must run before any events can flow, because
 * sendEvent drops its arguments while no stream handler exists. The plugin serves as the service's
 * EventCallback, so service events pass through sendEvent to the current StreamHandler.
 */
package co.welvotro.insight_timer_prod_flutter.timer

import android.app.Activity
import co.welvotro.insight_timer_prod_flutter.timer.timer.handler.CallStateStreamHandler
import co.welvotro.insight_timer_prod_flutter.timer.timer.handler.StreamHandler
import co.welvotro.insight_timer_prod_flutter.timer.timer.handler.TimerMethodCallHandler
import co.welvotro.insight_timer_prod_flutter.timer.timer.interfaces.EventCallback
import co.welvotro.insight_timer_prod_flutter.timer.timer.service.FenbeVoPlayerService
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel

class FenbeVoPlayerPlugin : EventCallback {
    private var fenbeVoPlayerService: FenbeVoPlayerService? = null
    private var timerChannel: MethodChannel? = null

    private var streamHandler: StreamHandler? = null
    private var callStateStreamHandler: CallStateStreamHandler? = null

    companion object {
        private const val channelName = "timer"
        private const val eventStream = "fenbeVoPlayerService/stream"
        private const val callStateEventStream = "fenbeVoCallState"
    }

    private fun setCallStateChannel(context: Activity, messenger: BinaryMessenger) {
        // The call-state handler is built once, with the first activity, and later setups reuse
        // it, unlike the event stream handler.
        if (callStateStreamHandler == null) {
            callStateStreamHandler = CallStateStreamHandler(context)
        }

        EventChannel(messenger, callStateEventStream).setStreamHandler(
            callStateStreamHandler
        )
    }

    private fun setEventChannel(messenger: BinaryMessenger) {
        // Every setup replaces the handler with a fresh one, so sendEvent always targets the
        // stream registered most recently.
        streamHandler = StreamHandler()
        EventChannel(messenger, eventStream).setStreamHandler(streamHandler)
    }

    fun dispose() {
        // Only the service is disposed; the channels and the service reference stay, so a later
        // setUpChannel reuses this same service instance.
        fenbeVoPlayerService?.dispose()
    }

    override fun sendEvent(arguments: Map<String, Any?>) {
        streamHandler?.sendEvent(arguments)
    }

    fun setUpChannel(context: Activity, flutterView: DartExecutor) {
        timerChannel = MethodChannel(flutterView, channelName)
        setEventChannel(flutterView)
        setCallStateChannel(context, flutterView)
        // The service is created only once. Later setups keep its state and just point it at the
        // new activity and callback; every setup hands it to a handler on the new channel.
        if (fenbeVoPlayerService == null) {
            fenbeVoPlayerService = FenbeVoPlayerService(context, this)
        } else {
            fenbeVoPlayerService?.setActivity(context)
            fenbeVoPlayerService?.setMethodInvokeCallBack(this)
        }
        timerChannel?.setMethodCallHandler(
            TimerMethodCallHandler(
                context,
                fenbeVoPlayerService!!,
                timerChannel
            )
        )
    }
}
