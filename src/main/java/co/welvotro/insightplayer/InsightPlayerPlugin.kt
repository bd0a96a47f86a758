/*
 * Connects Flutter's plugin lifecycle to a set of audio players, each reached over its own method
 * channel and event channel. registerPlayer wires a channel pair to a new AudioPlayerService,
 * whose events flow back through an event handler and a stream handler, and stores these pieces in
 * players under the method channel name. Engine attachment hands this plugin to
 * PlayerRegistration, and engine detachment releases every stored service. Activity attachment
 * passes the current activity to each service registered so far.
 */
package co.welvotro.insightplayer

import tasks.PlayerRegistration
import co.welvotro.insightplayer.handler.PlayerMethodCallHandler
import co.welvotro.insightplayer.handler.StreamHandler
import co.welvotro.insightplayer.service.AudioPlayerService
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import java.util.HashMap

/**
 * Main plugin for Insight Player
 */
class InsightPlayerPlugin :
    FlutterPlugin, ActivityAware {

    private val players: MutableMap<String, PlayerData?> = HashMap()

    fun registerPlayer(
        binding: FlutterPluginBinding,
        callMethodName: String,
        callEventName: String,
        backgroundEnabled: Boolean
    ) {
        // A name already present is skipped, so repeating it keeps the first player even if the
        // event name or background flag differ.
        if (!players.containsKey(callMethodName)) {
            val channel = MethodChannel(binding.binaryMessenger, callMethodName)
            val eventChannel = EventChannel(binding.binaryMessenger, callEventName)
            val streamHandler = StreamHandler()
            // Events sent before Dart starts listening are dropped, since the sink stays null
            // until onListen runs.
            eventChannel.setStreamHandler(streamHandler)
            val eventHandler = InsightPlayerPluginEventHandler(streamHandler)
            val audioPlayerService =
                AudioPlayerService(binding.applicationContext, eventHandler, backgroundEnabled)
            channel.setMethodCallHandler(PlayerMethodCallHandler(audioPlayerService))
            players[callMethodName] = PlayerData(
                channel = channel,
                audioPlayerService = audioPlayerService,
                streamHandler = streamHandler,
                eventHandler = eventHandler
            )
        }
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPluginBinding) {
        PlayerRegistration(
            this,
            flutterPluginBinding,
            2
        ).invoke()
    }

    override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
        for (key in players.keys) {
            players[key]?.audioPlayerService?.release()
            players[key]?.channel?.setMethodCallHandler(null)
        }
        // Clearing after release lets a later engine attach register the same names again.
        players.clear()
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
      // Only players registered at this moment get the activity; registerPlayer itself sets none.
      for(key in players.keys){
          players[key]?.audioPlayerService?.activity = binding.activity
      }
    }

    override fun onDetachedFromActivityForConfigChanges() {
    }

    override fun onDetachedFromActivity() {
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }

    companion object {
        private const val DEFAULT_INDEX = 0
    }
}
