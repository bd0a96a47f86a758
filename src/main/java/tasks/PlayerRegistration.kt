package tasks

import co.welvotro.insightplayer.InsightPlayerPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin

/**
 * The registration that InsightPlayerPlugin.onAttachedToEngine makes: one player playing through
 * the media session service and one playing in the background.
 */
class PlayerRegistration(
    private val plugin: InsightPlayerPlugin,
    private val binding: FlutterPlugin.FlutterPluginBinding,
    private val arity: Int,
) : () -> Unit {
    override fun invoke() {
        plugin.registerPlayer(binding, "$FOREGROUND/methodChannel", "$FOREGROUND/eventChannel", false)
        plugin.registerPlayer(binding, "$BACKGROUND/methodChannel", "$BACKGROUND/eventChannel", true)
    }

    companion object {
        const val FOREGROUND = "plugins.fenbevo.co/insight_player"
        const val BACKGROUND = "plugins.fenbevo.co/insight_player_background"
    }
}
