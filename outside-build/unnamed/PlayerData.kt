package unnamed

import io.flutter.plugin.common.MethodChannel

/**
 * PlayerData helper class
 */
data class PlayerData(
    val channel: MethodChannel,
    val audioPlayerService: AudioPlayerService,
    val streamHandler: StreamHandlerWrapper,
    val eventHandler: AnalyticsLogger
)
