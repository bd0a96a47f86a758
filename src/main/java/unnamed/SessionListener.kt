package unnamed

import androidx.media3.session.MediaSessionService
import co.welvotro.insightplayer.players.InsightMediaSessionService

/**
 * The session service's MediaSessionService.Listener. Its body is not in the repo: it keeps the
 * interface's defaults.
 */
class SessionListener(val service: InsightMediaSessionService) : MediaSessionService.Listener
