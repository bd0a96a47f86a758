package unnamed

import co.welvotro.insightplayer.models.PlayerMeta
import co.welvotro.insightplayer.players.InsightMediaSessionService

/**
 * Reads the service's current PlayerMeta for NotificationControlPlayer.
 */
class ServiceLambda(@JvmField val owner: InsightMediaSessionService, val arity: Int) : () -> PlayerMeta? {
    override fun invoke(): PlayerMeta? = owner.playerMeta
}
