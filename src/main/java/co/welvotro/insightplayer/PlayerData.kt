/*
 * Groups the channel, service, stream handler and event handler built for one player, so
 * detachment can release them together.
 */
package co.welvotro.insightplayer

import co.welvotro.insightplayer.handler.StreamHandler
import co.welvotro.insightplayer.service.AudioPlayerService
import io.flutter.plugin.common.MethodChannel

data class PlayerData(
    val channel: MethodChannel?,
    val audioPlayerService: AudioPlayerService?,
    val streamHandler: StreamHandler?,
    val eventHandler: InsightPlayerPluginEventHandler?,
)
