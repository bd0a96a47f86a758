package unnamed

import androidx.media3.common.Player
import co.welvotro.insightplayer.players.InsightMediaSessionService

/**
 * The session service's listener on its player. Its body is not in the repo: it listens with
 * Player.Listener's defaults.
 */
class PlayerStateListener(val service: InsightMediaSessionService, val player: Player) : Player.Listener
