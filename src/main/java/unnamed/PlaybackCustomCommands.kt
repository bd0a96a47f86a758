/*
 * Defines the four notification buttons in enum order, each built once when the enum initializes.
 */
package unnamed

import android.os.Bundle
import androidx.media3.session.CommandButton
import androidx.media3.session.SessionCommand

/**
 * The notification's custom buttons; each carries the session command whose action
 * InsightMediaSessionService.onCustomCommand matches.
 */
enum class PlaybackCustomCommands(val customAction: String, icon: Int, displayName: String) {
    PREVIOUS("co.welvotro.insightplayer.PREVIOUS", CommandButton.ICON_PREVIOUS, "Previous"),
    REWIND("co.welvotro.insightplayer.REWIND", CommandButton.ICON_SKIP_BACK, "Rewind"),
    NEXT("co.welvotro.insightplayer.NEXT", CommandButton.ICON_NEXT, "Next"),
    FORWARD("co.welvotro.insightplayer.FORWARD", CommandButton.ICON_SKIP_FORWARD, "Forward");

    /**
     * The action string becomes the SessionCommand's custom action with empty extras, so a press
     * carries only the action; icon and displayName are constructor parameters used here and not
     * kept as properties.
     */
    val customCommandButton: CommandButton = CommandButton.Builder(icon)
        .setDisplayName(displayName)
        .setSessionCommand(SessionCommand(customAction, Bundle.EMPTY))
        .build()
}
